/*
 * Base entity whose identity is its natural key. The constructor resolves accessors for the @Key
 * properties through EntityTypes, and it throws IllegalStateException if none are declared or a
 * property has no accessor. equals, hashCode, key and toString all invoke those accessors in the
 * same order.
 */
package com.obviro.common.domain;

import com.obviro.common.function.IFunction;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.apache.commons.lang.builder.ToStringBuilder;

@MappedSuperclass
public class NaturalKeyedEntity<T extends NaturalKeyedEntity<T>> implements IEntity<T>
{
	@Transient
	private Method[] keyAccessors;

	/**
	 * Initialized before the constructor body runs, so the accessor lookup is keyed on the
	 * unproxied runtime class.
	 */
	@Transient    	
	private Class<? extends NaturalKeyedEntity<T>> type =
		( Class<? extends NaturalKeyedEntity<T>> ) EntityTypes.deProxy( this );

	public final static IFunction<NaturalKeyedEntity<?>, List<Object>> TO_KEY =
		new IFunction<NaturalKeyedEntity<?>, List<Object>>() {
			public List<Object> apply( NaturalKeyedEntity<?> from ) {
				return from.key();
			}
		};

	public NaturalKeyedEntity()
	{
		keyAccessors = EntityTypes.keyAccessorsFor( type );
	}

	@Override
	public boolean equals( Object other )
	{
		if ( this == other )
		{
			return true;
		}
		else if ( other == null || !type.equals( EntityTypes.deProxy( other ) ) )
		{
			return false;
		}
		else
		{
			return isIdenticalTo( ( T ) other );
		}
	}

	@Override
	public int hashCode()
	{
		try
		{
			// Uses the same fold as value objects, 17 then h*37+hash, over the key values; a
			// reflective failure yields 0.
			int hashCode = 17;

			for ( int i = 0; i < keyAccessors.length; i++ )
			{
				Object key = keyAccessors[ i ].invoke( this, ( Object[] ) null );

				hashCode = hashCode * 37 + ( key == null ? 0 : key.hashCode() );
			}

			return hashCode;
		}
		catch ( Exception e )
		{
			return 0;
		}
	}

	public boolean isIdenticalTo( T other )
	{
		if ( other == null )
		{
			return false;
		}
		else
		{
			NaturalKeyedEntity<T> otherKeyEntity = other;

			if ( keyAccessors.length != otherKeyEntity.keyAccessors.length )
			{
				return false;
			}
			else
			{
				try
				{

					for ( int i = 0; i < keyAccessors.length; i++ )
					{
						Object key = keyAccessors[ i ].invoke( this, ( Object[] ) null );
						Object otherKey = otherKeyEntity.keyAccessors[ i ].invoke( other, ( Object[] ) null );

						if ( key == null ? otherKey != null : !key.equals( otherKey ) )
						{
							return false;
						}
					}

					return true;
				}
				catch ( Exception e )
				{
					// An accessor that throws makes the two entities unequal instead of
					// propagating the exception.
					return false;
				}
			}
		}
	}

	public List<Object> key()
	{
		List<Object> key = new ArrayList<Object>();
		key( key );
		return key;
	}

	/**
	 * Appends key values depth-first: a property that is itself a natural-keyed entity adds its
	 * own key, so a key of (customer with key [7], number 3) flattens to [7, 3]. If an accessor
	 * fails, the exception is swallowed and the list keeps the values added so far.
	 */
	void key( List<Object> key )
	{
		try
		{
			for ( int i = 0; i < keyAccessors.length; i++ )
			{
				Object property = keyAccessors[ i ].invoke( this, ( Object[] ) null );

				if ( property instanceof NaturalKeyedEntity )
				{
					( ( NaturalKeyedEntity ) property ).key( key );
				}
				else if ( property instanceof SingleValueObject )
				{
					key.add( ( ( SingleValueObject ) property ).value() );
				}
				else
				{
					key.add( property );
				}
			}
		}
		catch ( Exception e ) { }
	}

	public String toString()
	{
		try
		{
			ToStringBuilder builder = new ToStringBuilder( this );

			for ( int i = 0; i < keyAccessors.length; i++ )
			{
				builder.append( keyAccessors[ i ].getName(), keyAccessors[ i ].invoke( this, ( Object[] ) null ) );
			}

			return builder.toString();
		}
		catch ( Exception e )
		{
			return type.toString();
		}
	}
}
