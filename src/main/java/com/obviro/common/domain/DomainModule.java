/*
 * Module that reads the SezPoz index for classes annotated with Service or Repository. For each
 * one it binds the interface named by the annotation's value to the annotated implementation
 * class.
 */
package com.obviro.common.domain;

import com.obviro.common.binder.AbstractModule;
import com.obviro.common.binder.Module;
import net.java.sezpoz.Index;
import net.java.sezpoz.IndexItem;

import org.apache.log4j.Logger;

@Module
public class DomainModule extends AbstractModule
{
	
	private final static Logger LOG = Logger.getLogger( DomainModule.class );
	
	@Override
	protected void configure() 
	{
	    // Only the annotation value and the class name are read from each entry; bind loads both
	    // classes by name.
	    for (IndexItem<Service, ?> service : Index.load( Service.class, Void.class ) )
	    {
	    	bind( service.annotation().value().getName(), service.className() );
	    }

	    for (IndexItem<Repository, ?> repo : Index.load( Repository.class, Void.class ) )
	    {
	    	bind( repo.annotation().value().getName(), repo.className() );
	    }
	}
	
	@SuppressWarnings("unchecked")
	private <I, C extends I> void bind( String interfaceType, String implType )
	{
		try 
		{
			Class<I> interfaceClazz = ( Class<I> ) Class.forName( interfaceType );
			Class<C> implClazz = ( Class<C> ) Class.forName( implType );
			
			bind( interfaceClazz ).to( implClazz );
		} 
		catch (Throwable e)
		{
			LOG.error( String.format( "Failed to load binding for type=%1$s, impl=%2$s", 
					                  interfaceType, implType ), e );
		}		
	}
}
