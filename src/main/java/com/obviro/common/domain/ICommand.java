package com.obviro.common.domain;

//
// The command interface defines a method that is looked up
// 
// 1. All handlers much receive the command regardless of where
// 2. If it is remote a specific channel is used.
// 3. Queuing is a natural aspect
//
public interface ICommand extends IMessage 
{
	//
	// The implementation can be used for finding associated handlers
	//
}
