package com.pelrolio.sap;

import java.io.IOException;
import java.text.MessageFormat;

/**
 * Externalized texts: messages (with a language override, e.g. messages_de), constants and
 * BAPI field name constants (with the BAPI override, e.g. S4HANA), read from the .properties
 * resources in com/pelrolio/sap. All static, usable before the server is up.
 */
public class Ex12nManager
{
	protected static final String RESOURCE_PATH = "com/pelrolio/sap/";
	/**
	 * Loaded in the static initialiser. A missing resource throws ExceptionInInitializerError, and
	 * every later use of the class then fails with NoClassDefFoundError.
	 */
	protected static final HierarchyProperties _messages = load("messages");
	protected static final HierarchyProperties _constants = load("constants");
	protected static final HierarchyProperties _bapiConstants = load("bapi");
	/**
	 * Static and shared by every user, so setBapiOverride changes every later BAPI field name
	 * lookup.
	 */
	protected static String _bapiOverride = "";

	private static HierarchyProperties load(String name)
	{
		try
		{
			return new HierarchyProperties(RESOURCE_PATH + name);
		}
		catch (IOException e)
		{
			throw new ExceptionInInitializerError(e);
		}
	}

	public static String getMessage(String key)
	{
		return getMessage(key, null, null);
	}

	public static String getMessage(String key, Object[] args)
	{
		return getMessage(key, null, args);
	}

	public static String getMessage(String key, String language)
	{
		return getMessage(key, language, null);
	}

	/**
	 * @return the text of the key in the given language (falling back to the base texts),
	 *         with the arguments filled in; the key itself if there is no text
	 */
	public static String getMessage(String key, String language, Object[] args)
	{
		// The language is lowercased, so "DE" and "de" find the same texts.
		String text = _messages.getProperty(key, language == null ? "" : language.toLowerCase());
		if (text == null)
		{
			return key;
		}
		// Without arguments the text is returned untouched. With arguments MessageFormat rules
		// apply, so a literal quote must be written as two.
		return args == null ? text : MessageFormat.format(text, args);
	}

	public static String getConstant(String key)
	{
		return _constants.getProperty(key, "");
	}

	/**
	 * @return the BAPI field name for the key: <SimpleClassName>.<key> of the class or a superclass,
	 *         else the key itself; under the current BAPI override
	 */
	public static String getBAPIConstant(Class<?> jclass, String key)
	{
		// The most specific entry wins: the class's own, then each superclass up to Object, then
		// the bare key.
		for (Class<?> c = jclass; c != null; c = c.getSuperclass())
		{
			String value = _bapiConstants.getProperty(c.getSimpleName() + "." + key, _bapiOverride);
			if (value != null)
			{
				return value;
			}
		}
		String value = _bapiConstants.getProperty(key, _bapiOverride);
		return value == null ? key : value;
	}

	public static void setBapiOverride(String override)
	{
		_bapiOverride = override;
	}
}
