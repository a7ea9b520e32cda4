package com.obviro.common.domain;

//
// Command side includes business logic where queries only return useful information
//
// 1. This may include cqrs
// 2.  [Client] -> [Query] -> [Materialized View] -> [Event Handler] -> [Domain Events] -> [Aggregate] <- [Command] <- [Client]
//
public interface IReadModelService
{

}
