package com.obviro.common.domain;

public interface IEntity<T> 
{
    //
    // this can be changed to a hashcode impl
    //
    boolean isIdenticalTo(T other);
}
