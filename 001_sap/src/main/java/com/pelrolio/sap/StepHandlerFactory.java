package com.pelrolio.sap;

import java.util.Hashtable;

/**
 * A factory for creating step handlers; labels are registered from [STEPHANDLER].
 */
public class StepHandlerFactory
{
	/** The registered classes. */
	protected static Hashtable<String, String> _handlers = new Hashtable<String, String>();

	/**
	 * Checks that the class exists and registers it under the label.
	 */
	public static boolean validateClass(String label, String className) throws Exception
	{
		Class.forName(className);
		_handlers.put(label, className);
		return true;
	}

	/**
	 * @return the class registered for the label, or the label itself if none is registered
	 */
	public static String getClassName(String label)
	{
		String className = _handlers.get(label);
		return className == null ? label : className;
	}

	/**
	 * Creates a step handler through the constructor with exactly the given types.
	 */
	public static StepHandler create(String className, Class<?>[] types, Object[] args) throws Exception
	{
		return (StepHandler) Class.forName(className).getConstructor(types).newInstance(args);
	}
}
