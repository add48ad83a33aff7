package com.pelrolio.sap;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.BusinessLogicException;
import com.pelrolio.sap.logging.LogManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import org.ini4j.Ini;
import org.ini4j.InvalidFileFormatException;
import org.ini4j.Profile;

/**
 * The <code>ConfigManager</code> class is responsible for reading ini configuration files, retrieving values from the configuration, and
 * adding/updating properties in the in-memory configuration.
 */
public class ConfigManager
{
	protected static final com.pelrolio.sap.logging.Logger _log = LogManager
			.getLogger(ConfigManager.class.getName());

	/**
	 * Storage for the last modified value of each loaded ini file, keyed by file name.
	 */
	protected Hashtable<String, Long> _iniLastModified = new Hashtable<String, Long>();

	/**
	 * Contains config sections and their configuration settings. The updates happen in memory only.
	 */
	protected Hashtable<String, ConfigObject> _sapConfig = new Hashtable<String, ConfigObject>();

	/**
	 * A reference to the current Server object instance.
	 */
	protected Server _server = null;

	/**
	 * With this constructor _server stays null, so getIni and the ini readers cannot locate a file
	 * and end in an AgentryException.
	 */
	public ConfigManager()
	{
	}

	/**
	 * Constructor taking a reference to the Server object.
	 */
	public ConfigManager(Server myServer)
	{
		_server = myServer;
	}

	/**
	 * Constructor taking an already retrieved sap config.
	 */
	public ConfigManager(Hashtable<String, ConfigObject> sapConfig)
	{
		// Only the table is new. The ConfigObject values are the caller's own instances, so a
		// property change made through setSection(ConfigSection, ConfigProperty) is visible to
		// both managers.
		cloneSAPConfig(sapConfig);
	}

	/**
	 * Copies the sections of the given sap configuration into this config manager.
	 */
	private void cloneSAPConfig(Hashtable<String, ConfigObject> sapConfig)
	{
		Set<String> sections = sapConfig.keySet();
		for (Iterator<String> i = sections.iterator(); i.hasNext();)
		{
			String sectionName = i.next();
			_sapConfig.put(sectionName, sapConfig.get(sectionName));

		}
	}

	/**
	 * This method first determines if the given path points to a valid file, then creates a <code>Ini</code> object based on that file.
	 *
	 * @param pathToFile
	 *            the relative or absolute path to a file
	 * @return an <code>Ini</code> representation of the given file
	 * @throws AgentryException
	 *             thrown if the given file cannot be found, if the file cannot be loaded, or if it has an invalid format
	 */
	public Ini getIni(String pathToFile) throws AgentryException
	{
		_log.entry();

		// The path stays empty until getCanonicalPath succeeds, so a failure before that reports
		// no path.
		String f = "";
		String encoding = "";
		Ini iniObj = new Ini();
		FileInputStream fis = null;
		UnicodeReader ureader = null;

		try
		{
			File file = _server.findConfigurationFile(pathToFile);
			f = file.getCanonicalPath();

			// find out what encoding is being used in the ini file
			fis = new FileInputStream(file);
			ureader = new UnicodeReader(fis);
			// The encoding name is used only in the INVALID_ENCODING_INI message. The Ini itself
			// reads from the same reader.
			encoding = getIniFileEncoding(ureader);

			// try to load the ini with the given encoding
			iniObj = new Ini(ureader);

			// The key is pathToFile exactly as passed, not the canonical path.
			// checkPropertiesFileUpdate must be called with that same string, or it finds no
			// entry.
			_iniLastModified.put(pathToFile, new Long(file.lastModified()));
			_log.debug(Ex12nManager.getMessage("USING_INI", new Object[] { f }));
		}
		catch (FileNotFoundException fnfe)
		{
			// The catch order matters. FileNotFoundException and InvalidFileFormatException must
			// come before the general Exception handler, or they would be reported as
			// UNEXPECTED_ERR_LOAD.
			throw new BusinessLogicException(Ex12nManager.getMessage("CANNOT_FIND_INI",
					new Object[] { f }));
		}
		catch (InvalidFileFormatException iffe)
		{
			throw new BusinessLogicException(Ex12nManager.getMessage(
					"INVALID_ENCODING_INI", new Object[] { f, encoding }));
		}
		catch (Exception e)
		{
			_log.error(e.getMessage(), e);
			throw new AgentryException(Ex12nManager.getMessage("UNEXPECTED_ERR_LOAD",
					new Object[] { pathToFile }), e);
		}
		catch (Throwable ie)
		{
			_log.debug(ie.getMessage(), ie);
			String className = ie.getClass().getName();
			if (className.equalsIgnoreCase("java.lang.NoClassDefFoundError"))
			{
				throw new AgentryException(Ex12nManager.getMessage("ERR_INI4J",
						new Object[] { pathToFile }));
			}
			else
			{
				String msg = className + ": " + ie.getMessage();
				// A throwable without a message gets the ATTEMPTING_TO_LOAD text rather than
				// "ClassName: null".
				if (ie.getMessage() == null)
				{
					throw new AgentryException(Ex12nManager.getMessage(
							"ATTEMPTING_TO_LOAD", new Object[] { className, pathToFile }));
				}

				throw new AgentryException(msg);
			}
		}
		finally
		{
			// Both streams are closed on every path, including the early return and every throw.
			Server.safeClose(fis);
			Server.safeClose(ureader);
		}

		_log.exit(iniObj);
		return iniObj;
	}

	/**
	 * This method searches the given .ini file for the value to the given property name, under the given section name.
	 *
	 * @param sectionName
	 *            the section under which the property is contained
	 * @param propertyName
	 *            the name of the property to retrieve
	 * @param pathToFile
	 *            the relative or absolute path to the ini file to be read
	 * @return a string containing the value of the property, or an empty string if the section is not found/empty
	 * @throws AgentryException
	 *             thrown if the file cannot be found, if the file cannot be loaded, or if the file has an invalid format
	 */
	public String getIniPropertyValue(String sectionName, String propertyName,
			String pathToFile) throws AgentryException
	{
		_log.entry();

		String f = "";
		String encoding = "";
		FileInputStream fis = null;
		UnicodeReader ureader = null;

		try
		{
			File file = _server.findConfigurationFile(pathToFile);
			f = file.getCanonicalPath();

			// find out what encoding is being used in the ini file
			fis = new FileInputStream(file);
			ureader = new UnicodeReader(fis);
			encoding = getIniFileEncoding(ureader);

			// try to load the ini with the given encoding
			Ini iniObj = new Ini(ureader);

			Hashtable<String, String> iniSection = getIniSection(iniObj, sectionName);
			if (iniSection != null && iniSection.size() > 0)
			{
				// This returns null, not "", when the section exists and has entries but lacks the
				// property. The empty string comes only from a missing or empty section.
				return _log.exit(iniSection.get(propertyName));
			}
		}
		catch (FileNotFoundException fnfe)
		{
			throw new BusinessLogicException(Ex12nManager.getMessage("CANNOT_FIND_INI",
					new Object[] { f }));
		}
		catch (InvalidFileFormatException iffe)
		{
			throw new BusinessLogicException(Ex12nManager.getMessage(
					"INVALID_ENCODING_INI", new Object[] { f, encoding }));
		}
		catch (Throwable ie)
		{
			_log.error(ie.getMessage(), ie);
			String className = ie.getClass().getName();
			if (className.equalsIgnoreCase("java.lang.NoClassDefFoundError"))
			{
				throw new AgentryException(Ex12nManager.getMessage("ERR_INI4J",
						new Object[] { pathToFile }));
			}
			else
			{
				String msg = className + ": " + ie.getMessage();
				if (ie.getMessage() == null)
				{
					throw new AgentryException(Ex12nManager.getMessage(
							"ATTEMPTING_TO_LOAD", new Object[] { className, pathToFile }));
				}

				throw new AgentryException(msg);
			}
		}
		finally
		{
			Server.safeClose(fis);
			Server.safeClose(ureader);
		}

		return _log.exit("");
	}

	/**
	 * Returns a copy of the section's entries, or an empty table when the section is absent. An
	 * unreadable or missing file throws instead.
	 */
	public Hashtable<String, String> getIniProperies(String sectionName, String propertyName,
			String pathToFile) throws AgentryException
	{
		_log.entry();

		String f = "";
		String encoding = "";
		FileInputStream fis = null;
		UnicodeReader ureader = null;

		try
		{
			File file = _server.findConfigurationFile(pathToFile);
			f = file.getCanonicalPath();

			// find out what encoding is being used in the ini file
			fis = new FileInputStream(file);
			ureader = new UnicodeReader(fis);
			encoding = getIniFileEncoding(ureader);

			// try to load the ini with the given encoding
			Ini iniObj = new Ini(ureader);

			Hashtable<String, String> iniSection = getIniSection(iniObj, sectionName);
			return iniSection;
		}
		catch (FileNotFoundException fnfe)
		{
			throw new BusinessLogicException(Ex12nManager.getMessage("CANNOT_FIND_INI",
					new Object[] { f }));
		}
		catch (InvalidFileFormatException iffe)
		{
			throw new BusinessLogicException(Ex12nManager.getMessage(
					"INVALID_ENCODING_INI", new Object[] { f, encoding }));
		}
		catch (Throwable ie)
		{
			_log.error(ie.getMessage(), ie);
			String className = ie.getClass().getName();
			if (className.equalsIgnoreCase("java.lang.NoClassDefFoundError"))
			{
				throw new AgentryException(Ex12nManager.getMessage("ERR_INI4J",
						new Object[] { pathToFile }));
			}
			else
			{
				String msg = className + ": " + ie.getMessage();
				if (ie.getMessage() == null)
				{
					throw new AgentryException(Ex12nManager.getMessage(
							"ATTEMPTING_TO_LOAD", new Object[] { className, pathToFile }));
				}

				throw new AgentryException(msg);
			}
		}
		finally
		{
			Server.safeClose(fis);
			Server.safeClose(ureader);
		}
	}

	/**
	 * Add all of the sections and properties of an ini object to the ConfigManager hashtable.
	 */
	public void addSections(Ini iniObj) throws AgentryException
	{
		_log.entry();

		if (iniObj == null)
		{
			throw new AgentryException(Ex12nManager.getMessage("COULD_NOT_ADD_SECTIONS"));
		}
		try
		{
			// Each section is stored by its ini name and replaces any section already held under
			// that name.
			Set<String> sections = iniObj.keySet();
			for (Iterator<String> i = sections.iterator(); i.hasNext();)
			{
				String sectionName = i.next();
				addSection(sectionName, getIniSection(iniObj, sectionName));
			}
		}
		catch (Exception e)
		{
			_log.error(e.getMessage(), e);
			throw new AgentryException(Ex12nManager.getMessage("CAUGHT_EXEPTION_CONFIG",
					new Object[] { e.toString() }));
		}

		_log.exit();
	}

	/**
	 * Returns the given section of the given ini object.
	 *
	 * @param iniObj
	 *            the ini object to be read
	 * @param sectionName
	 *            the name of the section to return
	 * @return a hashtable copy of the section's properties
	 */
	public static Hashtable<String, String> getIniSection(Ini iniObj, String sectionName)
			throws AgentryException
	{
		Profile.Section iniSection = iniObj.get(sectionName);
		if (iniSection == null)
		{
			return new Hashtable<String, String>();
		}

		// The result is a copy, so changing it does not alter the Ini object.
		Hashtable<String, String> h = new Hashtable<String, String>(iniSection);
		return h;
	}

	/**
	 * Searches the given properties collection for the value with the given name, and returns that value.
	 *
	 * @param iniObj
	 *            the ini object to be searched
	 * @param sectionName
	 *            the section to search for the property
	 * @param propertyName
	 *            the name of the property to retrieve
	 * @return the value of the property, or an empty string if the property is not found/has no value
	 */
	public static String getIniSection(Ini iniObj, String sectionName,
			String propertyName) throws AgentryException
	{
		// A missing section or a missing property both give "", never null.
		Profile.Section iniSection = iniObj.get(sectionName);
		if (iniSection == null)
		{
			return "";
		}

		String value = iniSection.fetch(propertyName);
		return ((value != null) ? value : "");
	}

	/**
	 * adds all properties to a section in the ConfigManager hashtable.
	 *
	 * @param sectionName
	 *            the name of the section; the section is stored in the ConfigManager hashtable under this name, replacing any existing one.
	 * @param iniSection
	 *            hashtable of the properties to be added.
	 */
	public void addSection(String sectionName, Hashtable<String, String> iniSection)
			throws AgentryException
	{
		_log.entry();

		try
		{
			ConfigSection newSection = new ConfigSection();
			newSection.setSectionName(sectionName);
			if (iniSection != null && iniSection.size() > 0)
			{
				Set<String> properties = iniSection.keySet();
				for (Iterator<String> i = properties.iterator(); i.hasNext();)
				{
					ConfigProperty newProperty = new ConfigProperty();
					String name = i.next();
					newProperty.setName(name);
					newProperty.setValue(iniSection.get(name));
					// The key is lowercased for case-insensitive lookup, while the property keeps
					// its original name. getSectionPropertyValues reports the original name.
					newSection.setProperty(name.toLowerCase(), newProperty);
				}
			}
			// This replaces any section of the same name, including its scope.
			_sapConfig.put(sectionName, newSection);
		}
		catch (Exception e)
		{
			_log.error(e.getMessage(), e);
			throw new AgentryException(Ex12nManager.getMessage("CAUGHT_EXEPTION_CONFIG",
					new Object[] { e.toString() }));
		}
		finally
		{
			_log.exit();
		}

	}

	/**
	 * adds a property to a section in the ConfigManager hashtable.
	 *
	 * @param sectionName
	 *            the name of the section; if the section is not already in the ConfigManager hashtable, then it will be added.
	 * @param newPropertyName
	 *            the name of the new property.
	 * @param newPropertyValue
	 *            the value of the new property.
	 */
	public void addSection(String sectionName, String newPropertyName,
			String newPropertyValue) throws AgentryException
	{
		_log.entry();

		try
		{
			ConfigSection newSection = new ConfigSection();
			newSection.setSectionName(sectionName);

			ConfigProperty newProperty = new ConfigProperty();
			newProperty.setName(newPropertyName);
			newProperty.setValue(newPropertyValue);
			newSection.setProperty(sectionName, newProperty);
			// If the section is already stored, newSection is dropped and only this property is
			// put into the stored section. Otherwise newSection is stored as built.
			setSection(newSection, newProperty);
		}
		catch (Exception e)
		{
			_log.error(e.getMessage(), e);
			throw new AgentryException(Ex12nManager.getMessage("CAUGHT_EXEPTION_CONFIG",
					new Object[] { e.toString() }));
		}

		_log.exit();
	}

	public void addSection(String sectionName, String newPropertyName,
			String[] newPropertyValues) throws AgentryException
	{
		try
		{
			ConfigSection newSection = new ConfigSection();
			newSection.setSectionName(sectionName);

			ConfigProperty newProperty = new ConfigProperty();
			newProperty.setName(newPropertyName);
			// The array is stored as given, not copied, so later changes the caller makes to it
			// show up here.
			newProperty.setValues(newPropertyValues);
			newSection.setProperty(sectionName, newProperty);
			setSection(newSection, newProperty);
		}
		catch (Exception e)
		{
			Logger logger = new Logger(Server.getSAPServer(), "addSection", Logger.DEBUG);
			logger.printStackTrace(e);
			throw new AgentryException(Ex12nManager.getMessage("CAUGHT_EXEPTION_CONFIG",
					new Object[] { e.toString() }));
		}
	}

	/**
	 * Returns all of the sections in the current ConfigManager hashtable of ini properties.
	 *
	 * @return Set of Strings, names of all sections defined.
	 */
	public Set<String> getSections()
	{
		// Hashtable.keySet is a live view. Removing from it removes sections from the
		// configuration.
		return _sapConfig.keySet();
	}

	/**
	 * Is called to retrieve a section's scope. If the section is contained in the ConfigManager hashtable, then the scope
	 * string will be returned, otherwise an empty string.
	 */
	public String getSectionScope(ConfigSection Section)
	{
		String Scope = "";

		// Only the name of the argument is used. A stored section whose scope was never set yields
		// null, not "".
		if (_sapConfig.containsKey(Section.getSectionName()))
		{
			// Every value in _sapConfig must be a ConfigSection. A plain ConfigObject stored
			// through the constructor or getSAPConfigs makes this cast throw.
			ConfigSection CurrentSection = (ConfigSection) _sapConfig.get(Section.getSectionName());
			Scope = CurrentSection.getScope();
		}

		return Scope;
	}

	/**
	 * Replaces a section's property with a new one given that the section's existing property list is contained in the ConfigManager hashtable.
	 * Otherwise the given section is added with the new property.
	 *
	 * @param Section
	 *            The class representing the new section to be updated.
	 * @param NewProperty
	 *            the new property to replace the old property.
	 */
	public void setSection(ConfigSection Section, ConfigProperty NewProperty)
	{
		if (_sapConfig.containsKey(Section.getSectionName()))
		{
			ConfigSection OldSection = (ConfigSection) _sapConfig.get(Section
					.getSectionName());
			// The stored section is changed in place, so every holder of that instance sees the
			// new property.
			OldSection.setProperty(NewProperty.getName().toLowerCase(), NewProperty);
			_sapConfig.put(OldSection.getSectionName(), OldSection);
		}
		else
		{
			Section.setProperty(NewProperty.getName().toLowerCase(), NewProperty);
			_sapConfig.put(Section.getSectionName(), Section);
		}
	}

	/**
	 * adds a section in to the ConfigManager hashtable of ini sections.
	 *
	 * @param Section
	 *            The section to be added or replaced.
	 */
	public void setSection(ConfigSection Section)
	{
		_sapConfig.put(Section.getSectionName(), Section);
	}

	/**
	 * Used to retrieve a sections hashtable of property data given the string representing the section name to whose hashtable is being requested. This
	 * function is passed the string representing the section name to be used as the key to the hashtable.
	 *
	 * @param sectionName
	 *            String - A string representing the sections name.
	 * @return sectionProperties Hashtable A hashtable of the section's data.
	 */
	public Hashtable<String, ConfigObject> getSectionProperties(String sectionName)
	{
		if (_sapConfig.containsKey(sectionName)) // if the requested section is in the
		// config manager hashtable:
		{
			ConfigSection CurrentSection = (ConfigSection) _sapConfig.get(sectionName);
			// This returns the section's live table, not a copy.
			return CurrentSection.getProperties();
		}

		return new Hashtable<String, ConfigObject>();
	}

	/**
	 * Used to retrieve a sections hashtable of property data given the string representing the section name to whose hashtable is being requested in the
	 * form of string values as opposed to configProperty objects. This function is passed the string representing the section name to be used as the key
	 * to the hashtable.
	 *
	 * @param sectionName
	 *            String - A string representing the sections name.
	 * @return Hashtable A hashtable of the section's data.
	 */
	public Hashtable<String, String> getSectionPropertyValues(String sectionName)
	{
		Hashtable<String, ConfigObject> sectionProperties = getSectionProperties(sectionName);

		Hashtable<String, String> sectionPropertyValues = new Hashtable<String, String>();
		if (sectionProperties != null && sectionProperties.size() > 0)
		{
			Set<String> properties = sectionProperties.keySet();

			for (Iterator<String> i = properties.iterator(); i.hasNext();)
			{
				String key = i.next();
				ConfigProperty property = (ConfigProperty) sectionProperties.get(key);

				// This uses the last value of each property and trims both name and value. A
				// property with no values, or with a null value, makes this throw.
				sectionPropertyValues
						.put(property.getName().trim(), property.getValue().trim());
			}

			return sectionPropertyValues;
		}

		return new Hashtable<String, String>();
	}

	/**
	 * Return the a property from within a given section, given the section and the property's name.
	 *
	 * @param sectionName
	 *            ConfigSection - The section.
	 * @param propertyName
	 *            String - The property's name.
	 * @return ConfigProperty - A property class instance representing the properties data. type: ConfigProperty.
	 */
	public ConfigProperty getProperty(ConfigSection sectionName, String propertyName)
	{
		if (_sapConfig.containsKey(sectionName.getSectionName()))
		{
			ConfigSection CurrentSection = (ConfigSection) _sapConfig.get(sectionName.getSectionName());
			// Names are matched in lower case, so "Host" and "HOST" find the same property.
			return CurrentSection.getProperty(propertyName.toLowerCase());
		}

		return null;
	}

	/**
	 * Return the a property from within a given section, given the sections name and the property's name as strings.
	 *
	 * @param sectionName
	 *            String - The section's name.
	 * @param propertyName
	 *            String - The property's name.
	 * @return ConfigProperty - A property class instance representing the properties data. type: ConfigProperty.
	 */
	public ConfigProperty getProperty(String sectionName, String propertyName)
	{
		if (_sapConfig.containsKey(sectionName))
		{
			ConfigSection CurrentSection = (ConfigSection) _sapConfig.get(sectionName);
			return CurrentSection.getProperty(propertyName.toLowerCase());
		}

		return null;
	}

	/**
	 * Used to determine if a given property is contained in a given section, given the name of the section and property.
	 *
	 * @param sectionName
	 *            String - The section's name.
	 * @param propertyName
	 *            String - The property's name.
	 * @return Boolean - true when the property is contained within the given section.
	 */
	public boolean containsProperty(String sectionName, String propertyName)
	{
		if (_sapConfig.containsKey(sectionName))
		{
			ConfigSection CurrentSection = (ConfigSection) _sapConfig.get(sectionName);
			return CurrentSection.containsKey(propertyName.toLowerCase());
		}

		return false;
	}

	/**
	 * Return the a property's value from within a given section, given the sections name and the property's name as strings.
	 *
	 * @param sectionName
	 *            String - The section's name.
	 * @param propertyName
	 *            String - The property's name.
	 * @return String - the property's value, or an empty string if the property is not found.
	 */
	public String getPropertyValue(String sectionName, String propertyName)
	{
		ConfigProperty p = getProperty(sectionName, propertyName.toLowerCase());

		if (p != null)
		{
			// This is the most recently added value. It throws if the property has no values.
			return p.getValue();
		}
		return "";
	}

	public String[] getPropertyValues(String sectionName, String propertyName)
	{
		ConfigProperty p = getProperty(sectionName, propertyName.toLowerCase());

		if (p != null)
		{
			return p.getValues();
		}
		// Unlike getPropertyValue, a missing property yields null rather than an empty result.
		return null;
	}

	/**
	 * Used to determine if a given property is active or not given the section and the property's name. When it is active, it is currently enabled. The
	 * properties active status is a setting that can be set with the ConfigProperty.setActiveFlag() function.
	 *
	 * @param sectionName
	 *            ConfigSection - The section.
	 * @param propertyName
	 *            String - The property's name.
	 * @return Boolean - true when the property is active within the given section.
	 */
	public boolean isPropertyActive(ConfigSection sectionName, String propertyName)
	{
		ConfigProperty p = getProperty(sectionName, propertyName.toLowerCase());

		if (p != null)
		{
			return p.isActiveFlag();
		}

		return false;
	}

	/**
	 * Used to determine the type of data stored in a given property given the section and the property's name.
	 *
	 * @param sectionName
	 *            ConfigSection - The section.
	 * @param propertyName
	 *            String - The property's name.
	 * @return String - A string object representing the property's type, or an empty string if the property is not found.
	 */
	public String getPropertyType(ConfigSection sectionName, String propertyName)
	{
		ConfigProperty p = getProperty(sectionName, propertyName.toLowerCase());

		if (p != null)
		{
			return p.getType();
		}

		return "";
	}

	/**
	 * Returns a hashtable of all registered SAP Config sections.
	 *
	 * @return SAPConfigs Hashtable A hashtable of all of the SAP config sections.
	 */
	public Hashtable<String, ConfigObject> getSAPConfigs()
	{
		// This returns the live table. Changes to it change this manager's configuration.
		return _sapConfig;
	}

	/**
	 * Clears the Hashtable of Ini data.
	 */
	public void clear()
	{
		// The recorded modification times in _iniLastModified are kept.
		_sapConfig.clear();
	}

	/**
	 * Compares the date last modified of the given file to the date last modified value stored when the file was loaded.
	 *
	 * @param key
	 *            the name of the file being queried.
	 * @return Boolean - true if the file is newer than the stored date, false otherwise.
	 */
	public boolean checkPropertiesFileUpdate(String key) throws AgentryException
	{
		// get the cached dates and times last modified
		long cachedConfigLastModified = _iniLastModified.get(key).longValue();

		// get the date and time last modified for the cached ini file
		boolean cachedConfigIsStale = false;
		// The key must already have been loaded through getIni, or the lookup above has no entry
		// to unbox. The file is resolved against the working directory, not through
		// findConfigurationFile. If it does not exist there, lastModified is 0 and the result is
		// false.
		File configFile = new File(getFilePath(key));
		// Only a strictly newer time counts. Stored 1000 and now 1500 gives true; equal times give
		// false.
		if (configFile.lastModified() > cachedConfigLastModified)
		{
			cachedConfigIsStale = true;
		}

		return cachedConfigIsStale;
	}

	/**
	 * Returns the full path and file name of the given file, relative to the current working directory.
	 *
	 * @param fileName
	 *            - string representing the file name.
	 * @return pathAndFileName - a string representing the fully qualified path and file name.
	 */
	public static String getFilePath(String fileName) throws AgentryException
	{
		_log.entry();

		String iniFileName = "";
		try
		{
			File dir = new File(".");
			String serverPath = dir.getCanonicalPath();
			// For a working directory /srv/app and "sap.ini" this gives "/srv/app/sap.ini". The
			// name is always appended, even when it is already absolute.
			iniFileName = serverPath + File.separator + fileName;
			return _log.exit(iniFileName);
		}
		catch (FileNotFoundException e)
		{
			throw new BusinessLogicException(Ex12nManager.getMessage("CANNOT_FIND_INI",
					new Object[] { iniFileName }));
		}
		catch (Exception e)
		{
			_log.error(e.getMessage(), e);
			String message = Ex12nManager.getMessage("UNEXPECTED_ERR_LOAD",
					new Object[] { fileName });
			throw new AgentryException(message, e);
		}
	}

	/**
	 * Returns the given ini file's encoding scheme in string form.
	 *
	 * @param reader
	 *            the unicode reader for the input stream
	 * @return the encoding scheme type, with UTF-8, UTF-16 and UTF-32 variants reduced to their base name
	 */
	public static String getIniFileEncoding(UnicodeReader reader) throws Exception
	{
		// The reader may report no encoding, in which case null is returned unchanged.
		String encoding = reader.getEncodingType();
		if (encoding != null)
		{
			// Variants collapse to their family name: "UTF-16LE" becomes "UTF-16" and "UTF-32BE"
			// becomes "UTF-32". Other names pass through unchanged.
			if (encoding.startsWith("UTF-8"))
			{
				encoding = "UTF-8";
			}

			if (encoding.startsWith("UTF-16"))
			{
				encoding = "UTF-16";
			}

			if (encoding.startsWith("UTF-32"))
			{
				encoding = "UTF-32";
			}
		}

		return encoding;
	}
}
