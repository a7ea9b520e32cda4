package com.obviro.common.domain;

import com.obviro.common.binder.Factory;
import com.obviro.common.threads.ExecutorFactory;
import net.java.sezpoz.Index;
import net.java.sezpoz.IndexItem;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;

import org.apache.log4j.Logger;

/**
 * Publishes events to the handlers of the event's class: those given to {@link #registerHandler}
 * and those indexed with {@link MessageHandler}. Each handler is an instance from {@link Factory}.
 * Registrations are shared by all instances of the publisher.
 */
@Service(IEventPublisher.class)
public class EventPublisher implements IEventPublisher
{
	private final static Logger LOG = Logger.getLogger( EventPublisher.class );

	/**
	 * Static, so handlers registered through any publisher instance reach all of them.
	 */
	private final static Map<Class<?>, Set<Class<?>>> REGISTERED = new ConcurrentHashMap<Class<?>, Set<Class<?>>>();

	/** Handlers indexed with MessageHandler, by message class; loaded on first use. */
	private static Map<Class<?>, Set<Class<?>>> indexed;

	private static ExecutorService pool;

	@Override
	public void registerHandler( 
		Class<? extends IMessage> type, 
		Class<? extends IMessageHandler<? extends IMessage>> handler )
	{
		// The lock ensures only one set is created per type, so concurrent registrations are not
		// lost; the lookup outside it needs no lock.
		Set<Class<?>> handlers = REGISTERED.get( type );
		if ( handlers == null )
		{
			synchronized ( REGISTERED )
			{
				handlers = REGISTERED.get( type );
				if ( handlers == null )
				{
					// Copy-on-write, so handlersFor can copy the set while another thread
					// registers; a handler registered twice is kept once.
					handlers = new CopyOnWriteArraySet<Class<?>>();
					REGISTERED.put( type, handlers );
				}
			}
		}
		// Keyed by the exact class. Because publish looks up the event's own class, a handler
		// registered for a supertype is not called.
		handlers.add( handler );
	}

	/**
	 * Calls each handler in this thread; an exception of a handler reaches the caller.
	 */
	@Override
	@SuppressWarnings( { "unchecked", "rawtypes" } )
	public void publish( IDomainEvent event )
	{
		// Registered handlers run before indexed ones, and a class in both runs once. The first
		// exception stops the remaining handlers.
		for ( Class<?> handler : handlersFor( event.getClass() ) )
		{
			( ( IMessageHandler ) Factory.getInstance( handler ) ).handle( event );
		}
	}

	/**
	 * Publishes on a shared pool; a failure is logged.
	 */
	@Override
	public void publishAsync( final IDomainEvent event )
	{
		pool().execute( new Runnable() {
			@Override
			public void run()
			{
				try
				{
					// Only RuntimeException is caught; an Error ends the task in the pool.
					publish( event );
				}
				catch ( RuntimeException e )
				{
					LOG.error( "Failed to publish " + event, e );
				}
			}
		} );
	}

	private static List<Class<?>> handlersFor( Class<?> type )
	{
		Set<Class<?>> handlers = new LinkedHashSet<Class<?>>();
		Set<Class<?>> registered = REGISTERED.get( type );
		if ( registered != null )
		{
			handlers.addAll( registered );
		}
		Set<Class<?>> fromIndex = indexed().get( type );
		if ( fromIndex != null )
		{
			handlers.addAll( fromIndex );
		}
		return new ArrayList<Class<?>>( handlers );
	}

	/**
	 * Synchronized so the index is loaded once; every lookup takes this lock.
	 */
	private static synchronized Map<Class<?>, Set<Class<?>>> indexed()
	{
		if ( indexed == null )
		{
			Map<Class<?>, Set<Class<?>>> handlers = new ConcurrentHashMap<Class<?>, Set<Class<?>>>();
			for ( IndexItem<MessageHandler, ?> item : Index.load( MessageHandler.class, Void.class ) )
			{
				// Throwable is caught, so a handler whose class or annotation value fails to load
				// is logged and the others still load.
				try
				{
					Class<?> type = item.annotation().value();
					Set<Class<?>> forType = handlers.get( type );
					if ( forType == null )
					{
						forType = new LinkedHashSet<Class<?>>();
						handlers.put( type, forType );
					}
					forType.add( Class.forName( item.className() ) );
				}
				catch ( Throwable e )
				{
					LOG.error( "Failed to load message handler " + item.className(), e );
				}
			}
			indexed = handlers;
		}
		return indexed;
	}

	private static synchronized ExecutorService pool()
	{
		if ( pool == null )
		{
			// Created on the first asynchronous publish and never shut down here.
			pool = ExecutorFactory.newCachedThreadPool( "EventPublisher" );
		}
		return pool;
	}
}
