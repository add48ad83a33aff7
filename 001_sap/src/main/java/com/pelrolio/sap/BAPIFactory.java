package com.pelrolio.sap;

import com.pelrolio.sap.bapi.BAPI;

import java.util.Hashtable;

/**
 * A factory for creating BAPIs; labels are registered from [BAPI_CLASS] and [REQUIRED_BAPI_CLASS_MAPPING].
 */
public class BAPIFactory
{
	/** The registered classes. */
	protected static Hashtable<String, String> _bapis = new Hashtable<String, String>();

	/**
	 * Checks that the class exists and registers it under the label.
	 */
	public static boolean validateClass(String label, String className) throws Exception
	{
		Class.forName(className);
		register(label, className);
		return true;
	}

	public static void register(String label, String className)
	{
		_bapis.put(label, className);
	}

	/**
	 * Creates the BAPI registered for the label (or named by it) through the constructor with exactly the given types.
	 */
	public static BAPI create(String label, Class<?>[] types, Object[] args) throws Exception
	{
		String className = _bapis.get(label);
		if (className == null)
		{
			className = label;
		}
		return (BAPI) Class.forName(className).getConstructor(types).newInstance(args);
	}
}
