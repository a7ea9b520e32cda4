package com.obviro.common.domain;

import net.java.sezpoz.Indexable;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Any message handler that needs to be indexed needs to be annotated with this
 *
 */
@Target( ElementType.TYPE )
@Retention( value = RetentionPolicy.SOURCE )
@Indexable
@Documented
public @interface MessageHandler
{
    Class<? extends IMessage> value();
}
