package com.obviro.common.domain;

//
// Not persisted, does not need to implement object identity
//
// 1. If service requires state. pass in the entity objects and work with it.
// 2. Solve domain problems:
// 	- Using aggregates - dragging them in and bringing back specific types
// 	- Example payment processing 
//
public interface IDomainService
{
    
}
