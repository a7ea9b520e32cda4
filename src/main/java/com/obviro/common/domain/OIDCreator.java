/*
 * Builds and parses OIDs of the form entityType:SimpleClassName::id. The id comes from AddressGen,
 * and the entity type is NA when the class has no @EntityType.
 */
package com.obviro.common.domain;

import com.obviro.common.utility.AddressGen;

/**
 * Creates OIDs of the form entityType:className::id
 *
 */
public class OIDCreator
{
    public static final String OID_FORMAT = "%s:%s::%s";
    public static final String NO_ENTITY_TYPE = "NA";
    
    public synchronized static String generate(Class<?> clazz) {
        String id = AddressGen.generateId();
        
        // see if there is a type identifier on the class
        if( clazz.isAnnotationPresent( EntityType.class ) )
        {
            EntityType et = clazz.getAnnotation( EntityType.class );
            
            // A class com.x.Order annotated @EntityType("ord") yields ord:Order:: followed by the
            // generated id.
            return String.format( 
                OID_FORMAT, 
                et.value(), 
                getClassName( clazz.getName() ), 
                id );
        }
        else
        {
			return String.format(
				OID_FORMAT, 
				NO_ENTITY_TYPE, 
				getClassName( clazz.getName() ), 
				id );                    
        }                
        
    }
    
    public static String classNameFromOid(String oid)
    {
        return valueForIndex( oid, 1 );
    }

    public static String entityTypeFromOid(String oid)
    {
        return valueForIndex( oid, 0 );
    }
    
    /**
     * Splitting on single colons turns NA:Order::abc into [NA, Order, , abc], so index 0 is the
     * entity type and index 1 the class name. A null or colon-free OID returns null.
     */
    private static String valueForIndex(String oid, int index)
    {
        if( oid != null && oid.indexOf( ":" ) > -1 )
        {
            String [] segments = oid.split( ":" );
            
            if( segments.length > index )
            {
                return segments[ index ];
            }    
        }
        
        return null;
    }
    
    public static String getClassName( String entityClass )
    {
        // Keeps only the text after the last dot, so com.x.Outer$Inner becomes Outer$Inner.
        if( entityClass != null && entityClass.indexOf( '.' ) > -1 )
        {
            return entityClass.substring( entityClass.lastIndexOf( '.' ) + 1 );
        }
        else
        {
            return entityClass;
        }
    }
}
