package com.obviro.common.domain;

//
// A message may be published synchronosly within a logical aggregate boundary
// or to other aggregates using another channel
//
// 1. All handlers much receive the message regardless of where
// 2. If it is remote a specific channel is used.
//
public interface IMessage 
{
	//
	// The implementation can be used for finding associated handlers
	//
}
