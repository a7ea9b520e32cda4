/*
 * Base for enum flag sets like AttributeProp, whose value() yields a long.
 */
package com.obviro.transport.attributes;

import com.obviro.common.pattern.IValueEnum;

public interface IAttributeProperty extends IValueEnum<Long> {
	
	
}
