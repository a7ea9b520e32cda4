package com.obviro.common.domain;

//
// Not persisted, does not need to implement object identity
//
// 1. Assist in solving other domains
// 2. Follow Java 7 FileSystem SPI approach.  
// The domains and ecosystem is updated to have the interfaces.
//
public interface IInfrastructureService
{

}
