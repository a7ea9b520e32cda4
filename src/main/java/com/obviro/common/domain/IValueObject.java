/*
 * Serializable value type whose equality with another T is judged by isEqualTo.
 */
package com.obviro.common.domain;

import java.io.Serializable;

public interface IValueObject<T> 
    extends Serializable 
{
    boolean isEqualTo( T other );
}
