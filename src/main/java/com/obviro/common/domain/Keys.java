/*
 * Helpers that turn mixed objects into composite keys, either as one string or as a flat list.
 */
package com.obviro.common.domain;

import java.util.ArrayList;
import java.util.List;

public final class Keys
{
	private Keys(){}

	public static String keyFor( Object... mixed )
	{
		StringBuilder builder = new StringBuilder();
		boolean appended = false;

		for ( Object object : mixed )
		{
			// Nulls are skipped without a separator, so keyFor("a", null, x) with x.id() returning
			// 5 gives "a|5". No arguments give an empty string.
			if ( appended && object != null )
			{
				builder.append( "|" );
			}

			if ( object != null )
			{
				if ( object instanceof IKeyed )
				{
					builder.append( ( ( IKeyed<?> ) object ).id() );
				}
				else
				{
					builder.append( object.toString() );
				}

				appended = true;
			}
		}

		return builder.toString();
	}

	public static List<Object> of( Object... mixed )
	{
		List<Object> key = new ArrayList<Object>();

		for ( Object object : mixed )
		{
			// Entities expand into their own flattened key list, and single-value objects into
			// their wrapped value.
			if ( object instanceof NaturalKeyedEntity<?> )
			{
				key.addAll( ( ( NaturalKeyedEntity<?> ) object ).key() );
			}
			else if ( object instanceof SingleValueObject<?, ?> )
			{
				key.add( ( ( SingleValueObject<?, ?> ) object ).value() );
			}
			else
			{
				key.add( object );
			}
		}

		return key;
	}
}
