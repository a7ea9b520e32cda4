/*
 * Supplies an identifier; Keys.keyFor uses it in place of toString.
 */
package com.obviro.common.domain;

public interface IKeyed<T>
{
	T id();
}
