/*
 * Base for value objects compared by field contents. The fields that ValueObjectTypes lists for
 * the runtime class are read reflectively, in the same order, for equals, hashCode and toString.
 */
package com.obviro.common.domain;

import java.lang.reflect.Field;

import javax.persistence.Transient;

import org.apache.commons.lang.builder.ToStringBuilder;

public abstract class AbstractValueObject<T extends AbstractValueObject<T>> implements IValueObject<T> {

	private static final long serialVersionUID = 1L;
	
    @Transient	
	private Field[] fields;
	
    /**
     * Field initializers run before the constructor body, so type already holds the unproxied
     * runtime class when the constructor asks for its fields.
     */
    @Transient	
	private Class<? extends AbstractValueObject<T>> type =
		( Class<? extends AbstractValueObject<T>> ) EntityTypes.deProxy( this );

	public AbstractValueObject()
	{
		this.fields = ValueObjectTypes.fieldsFor( this.type );
	}

	/**
	 * Final, so the rule is fixed for all subclasses: only objects of exactly the same unproxied
	 * class are compared, and then field by field through isEqualTo.
	 */
	@Override
	public final boolean equals( Object other )
	{

		if ( this == other )
		{
			return true;
		}
		else if ( other == null || !this.type.equals( EntityTypes.deProxy( other ) ) )
		{
			return false;
		}
		else
		{
			return isEqualTo( ( T ) other );
		}

	}

	@Override
	public int hashCode()
	{
		try
		{

			// Folds field hashes as h*37+fieldHash, starting from 17. Two fields hashing to 1 and
			// 2 give (17*37+1)*37+2 = 23312, and null fields add 0.
			int hashCode = 17;

			for ( int i = 0; i < fields.length; i++ )
			{
				Object value = fields[ i ].get( this );

				hashCode = hashCode * 37 + ( value == null ? 0 : value.hashCode() );
			}

			return hashCode;
		}
		catch ( Exception e )
		{
			return 0;
		}
	}

	public boolean isEqualTo( T other )
	{
		if ( other == null )
		{
			return false;
		}
		else
		{
			AbstractValueObject<T> otherValueObject = other;

			if ( this.fields.length != otherValueObject.fields.length )
			{
				return false;
			}
			else
			{
				try
				{

					for ( int i = 0; i < fields.length; i++ )
					{
						Object value = fields[ i ].get( this );
						Object otherValue = otherValueObject.fields[ i ].get( other );

						if ( value == null ? otherValue != null : !value.equals( otherValue ) )
						{
							return false;
						}
					}

					return true;
				}
				catch ( Exception e )
				{
					return false;
				}
			}
		}
	}

	@Override
	public String toString()
	{
		try
		{
			ToStringBuilder builder = new ToStringBuilder( this );

			for ( int i = 0; i < fields.length; i++ )
			{
				builder.append( fields[ i ].getName(), fields[ i ].get( this ) );
			}

			return builder.toString();
		}
		catch ( Exception e )
		{
			return this.type.toString();
		}
	}
}
