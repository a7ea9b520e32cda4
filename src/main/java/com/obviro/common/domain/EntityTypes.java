/*
 * Reflection helpers for natural-keyed entities. They collect the property names declared by @Key
 * along the class hierarchy, resolve each name to a no-argument accessor, and cache the accessor
 * array per class; deProxy maps a Hibernate proxy back to its entity class.
 */
package com.obviro.common.domain;

import java.beans.Introspector;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.hibernate.proxy.HibernateProxy;

/**
 * Used to manipulate types
 *
 */
public class EntityTypes
{
	/**
	 * Shared by all threads. Two first calls for the same class may both build the array, and the
	 * later put replaces it with one built the same way.
	 */
	@SuppressWarnings("rawtypes")
    private static Map<Class<? extends NaturalKeyedEntity<?>>, Method[]> entityKeyAccessors =
		new ConcurrentHashMap<Class<? extends NaturalKeyedEntity<?>>, Method[]>();

	/*
	 * If object extends a hibernate proxy de-proxy it
	 */
	public static Class<?> deProxy( Object object )
	{
		// A Hibernate proxy is generated as a subclass of the entity, so its superclass is the
		// entity type.
		return ( object instanceof HibernateProxy ) ? object.getClass().getSuperclass() : object.getClass();
	}

	/*
	 * This will locate or return key accessors. 
	 * Given a key property - look for matching method
	 */
	public static Method[] keyAccessorsFor( Class<? extends NaturalKeyedEntity<?>> entityType )
	{

		Method[] keyAccessors = entityKeyAccessors.get( entityType );

		if ( keyAccessors != null )
		{
			return keyAccessors;
		}
		else
		{
			List<String> keyProperties = keyPropertiesFor( entityType );

			if ( keyProperties.isEmpty() )
			{
				throw new IllegalStateException( entityType.getName() + " or one of its superclasses " +
					"must be annotated with " + Key.class );
			}
			else
			{
				keyAccessors = new Method[ keyProperties.size() ];

				for ( int i = 0; i < keyProperties.size(); i++ )
				{
					keyAccessors[ i ] = EntityTypes.accessorMethodFor( entityType, keyProperties.get( i ) );

					if ( keyAccessors[ i ] == null )
					{
						throw new IllegalStateException( "This class must define one accessor for each key property" );
					}
				}

				entityKeyAccessors.put( entityType, keyAccessors );

				return keyAccessors;
			}
		}
	}

    /*
     * Matches similar property names to its not required to provide method for every field
     */
	static Method accessorMethodFor( Class<? extends NaturalKeyedEntity<?>> entityType, String propertyName )
	{
		// Walks from the given class up to, but not including, NaturalKeyedEntity, so subclass
		// methods are found before inherited ones. Within one class, getDeclaredMethods has no
		// defined order.
		for ( Class<?> clazz = entityType; ( clazz != NaturalKeyedEntity.class ); clazz = clazz.getSuperclass() )
		{
			Method[] methods = clazz.getDeclaredMethods();

			for ( int i = 0; i < methods.length; i++ )
			{
				if ( methods[ i ].getParameterTypes().length == 0 )
				{
					String methodName = methods[ i ].getName();

					if ( methodName.equals( propertyName ) )
					{
						return methods[ i ];
					}
					else if ( methodName.startsWith( "get" ) )
					{
						// Names are matched after Introspector.decapitalize: getCode and isCode
						// both match code, while getURL matches URL, not url.
						if ( Introspector.decapitalize( methodName.substring( 3 ) ).equals( propertyName ) )
						{
							return methods[ i ];
						}
					}
					else if ( methodName.startsWith( "is" ) )
					{
						if ( Introspector.decapitalize( methodName.substring( 2 ) ).equals( propertyName ) )
						{
							return methods[ i ];
						}
					}
				}
			}
		}

		return null;
	}

    /*
     * Generic add properties,  relies on key annotation
     */
	public static List<String> keyPropertiesFor( Class<? extends NaturalKeyedEntity> entityType )
	{
		List<String> keyProperties = new ArrayList<String>();
		readKeyProperties( entityType, keyProperties );
		return keyProperties;
	}

	static void readKeyProperties( Class<? extends NaturalKeyedEntity> entityType, List<String> keyProperties )
	{
		// Recursing before reading the annotation puts superclass keys first: a base annotated
		// @Key("a") with a subclass annotated @Key("b") yields [a, b].
		if ( entityType != NaturalKeyedEntity.class )
		{
			readKeyProperties( ( Class<? extends NaturalKeyedEntity> ) entityType.getSuperclass(), keyProperties );
		}

		// Key is not @Inherited, so getAnnotation sees only the annotation declared on this class,
		// and each level adds its keys once.
		Key key = entityType.getAnnotation( Key.class );

		if ( key != null )
		{
			keyProperties.addAll( Arrays.asList( key.value() ) );
		}
	}
}
