package com.obviro.common.domain;

/**
 * Marks aggregate roots that repositories may be typed on.
 */
public interface IAggregateRoot<T>
{
	//
	// The interface can be used to force delegation for persistence
	//
}
