/*
 * Lists the delete actions that an OnDelete annotation can request; CASCADE is the only one.
 */
package com.obviro.core.persistence;

public enum OnDeleteAction {

	CASCADE;
}
