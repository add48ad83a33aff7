package com.pelrolio.sap;

import com.pelrolio.sap.logging.LogManager;

import java.lang.reflect.Constructor;
import java.util.Hashtable;

/**
 * A factory for creating SAPObject objects.
 */
public class SAPObjectFactory 
{ 
	/** The registered classes. */
	protected static Hashtable<String, String> _objects = new Hashtable<String, String>();
	
	/** The Constant _log. */
	protected static final com.pelrolio.sap.logging.Logger _log = LogManager.getLogger(SAPObjectFactory.class.getName());
	
	
	
	/**
	 * Validate class.
	 *
	 * @param label 
	 * @param className 
	 * @return   true, if successful
	 * @throws Exception the exception
	 */
	public static boolean validateClass( String label, String className ) throws Exception
    {        
		// An unknown class throws here before registration, so the method never returns false.
		Class.forName(className);
        register( label, className );
        return true;
    }// end validateClass()
	
	/**
	 * Creates a new SAPObject object.
	 *
	 * @param label 
	 * @return   the sAP object
	 * @throws Exception the exception
	 */
public static SAPObject create( String label ) throws Exception 
	{ 
		// A null or empty label returns null rather than throwing.
		if( label == null || label.equals("") )
		{
			return null; 
		}
		
		String className = getRegisteredClassName(label);
		// A label that is not registered is taken as a fully qualified class name.
		if( className == null )
		{
			// if className can't be found, assume object being instantiated is 
			// provided as a class name
			className = label;	
		}

		Class<?> c = Class.forName(className);
		

		// Needs an accessible no-argument constructor, and the cast fails for a class that is not
		// a SAPObject.
		return (SAPObject)c.newInstance();
	}// end create()
	
	/**
	 * Creates a new SAPObject object.
	 *
	 * @param objectClass 
	 * @param types 
	 * @param params 
	 * @return   the sAP object
	 * @throws Exception the exception
	 */
	public static SAPObject create( String objectClass, Class<?> types[], Object params[] ) throws Exception
	{		
		@SuppressWarnings("unchecked")
		Class c = Class.forName(objectClass);
		
		// With null params the no-argument constructor is used and types is ignored.
		if ( params != null )
		{ 
			Constructor<?> constructor = c.getConstructor(types);		
			return (SAPObject)constructor.newInstance(params);
		}
		else
		{
			return (SAPObject)c.newInstance();
		}
		
	}// end create()
	
	
	/**
	 * Creates a new SAPObject object.
	 *
	 * @param u 
	 * @param objectClass 
	 * @return   the sAP object
	 */
	public static SAPObject create( User u, String objectClass )
	{
		_log.entry();
		
		SAPObject obj;
		try
		{
			// Any failure is logged and gives null, including an empty objectClass, where create
			// returns null and setUser then fails.
			obj = create(objectClass);
			obj.setUser(u);
	
			return obj;
		} 
		catch (Exception e)
		{
			_log.error("error instantiating class {}", objectClass);
			_log.error(e.getMessage(), e);
		}
		
		return null;
	}// end create()
	
			
	/**
	 * Register.
	 *
	 * @param label 
	 * @param pelrolioObjectClassName 
	 */
	public static void register( String label, String pelrolioObjectClassName )
	{
		// Registering a label again replaces its earlier class. Hashtable rejects null keys and
		// null values.
		_objects.put( label, pelrolioObjectClassName );
	}// end register()
	
	/**
	 * Gets the registered class name.
	 *
	 * @param label 
	 * @return   the registered class name
	 */
	public static String getRegisteredClassName( String label )
	{
		return _objects.get( label );
	}// end getRegisteredClassName()
}// end class SAPObjectFactory
