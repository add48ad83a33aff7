/*
 * Key-value session store for tests whose keys are lower-cased on write and on read. It also
 * evaluates "flunky" placeholders written in double angle brackets. evalFlunky tries the known
 * forms in order: collection size, table name, last-update flag and timestamp, a work-order key,
 * and four timestamp reformats that read a property through the linked user. Callers set the table
 * name, last-update fields, collection names and user beforehand. The size form answers only for
 * collections registered through addDefinedCollectionName.
 */
package com.pelrolio.sap;

import java.text.ParseException;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TestSessionData extends com.pelrolio.agentry.test.TestSessionData
{
	private static final long serialVersionUID = 1L;
protected String _tableName = "";
  protected boolean _lastUpdateValid = false;
  protected GregorianCalendar _lastUpdate;
  protected User _user;
  protected HashSet<String> _definedCollections;
  
  /**
   * Small demo that stores three keys and prints each one back.
   */
  public static void main(String[] args)
  {
	  TestSessionData testSessionData = new TestSessionData();
	  testSessionData.setProperty("transaction.storeroom", "CENTRAL");
	  System.out.println("transaction.storeroom = " + testSessionData.getProperty("transaction.storeroom"));
	  testSessionData.setProperty("transaction.itemnum", "560-00");
	  System.out.println("transaction.itemnum = " + testSessionData.getProperty("transaction.itemnum"));
	  testSessionData.setProperty("transaction.binnum", "A1A");
	  System.out.println("transaction.binnum = " + testSessionData.getProperty("transaction.binnum"));
  }
  
  public TestSessionData()
  {
    _sessionData = "";
    _definedCollections = new HashSet<String>();
  }

  public void setTableName(String tableName)
  {
    _tableName = tableName;
  }

  public void setLastUpdateValid(boolean valid)
  {
    _lastUpdateValid = valid;
  }

  public void setLastUpdate(GregorianCalendar cal)
  {
    _lastUpdate = cal;
  }
  
  public void addDefinedCollectionName(String collectionName)
  {
  	_definedCollections.add(collectionName);
  }

  /**
   * Lower-cases the key so it matches the lower-cased keys written by setProperty.
   */
  @Override
  public String getString(String key)
  {
		return getProperty(key.toLowerCase());
  }
  
  @Override
  public boolean getBoolean(String key)
  {
    // Any value other than "true", ignoring case, gives false, and so does a missing key.
    return Boolean.parseBoolean(getString(key));
  }

  public synchronized Object setProperty( String key, String value )
  {
	  return put(key.toLowerCase(), value);
  }
  
  protected String evalFlunky(String flunkyString)
  {
    // the known flunky variants are checked one by one; a flunky string that
    // matches none of them yields an empty string rather than the string unchanged
    if(flunkyString.matches("^<<\\s*size.*>>"))
    {
		// Splits on single whitespace characters, so "<<size sap>>" gives two tokens. Extra spaces
		// give more tokens, and the string then falls through to the empty result.
		String[] tokens = flunkyString.split("\\s");
		// should be in the form <<size MyCollection>>, where MyCollection is at index 1 
		if(tokens.length == 2)
		{
			HashSet<String> uniqueKeys = new HashSet<String>();
			// Strips the trailing ">>" from the collection-name token.
			String collectionName = tokens[1].split(">>$")[0];
			collectionName = collectionName.toLowerCase();
			if(!isDefined(collectionName))
			{
				return "no flunky found " + collectionName;
			}
			Enumeration<?> keys = propertyNames();
			// collect the unique keys (e.g. sap.1, sap.2) that are members of the collection name passed in
			while(keys.hasMoreElements())
			{
				String key = keys.nextElement().toString().toLowerCase();
				if(key.startsWith(collectionName))
				{
					String tail = key.substring(collectionName.length());  // should be something like .1.awd.value
					String[] tailTokens = tail.split("\\.");               // now it is separated like [0]                 |"" 
					                                                       //                          [1]                 |1
					                                                       //                          [2]                 |awd
					                                                       //                          [3]                 |value
					if(tailTokens.length > 1)
					{
						uniqueKeys.add(tailTokens[1]);                     // assuming there is a 1, 2, 3, etc, this gives us the unique collection IDs
					}
				}
			}
			// return the size of the set of unique keys
			int size = uniqueKeys.size();
			// Example: for collection "sap", the keys "sap.1.awd.value", "sap.1.x" and "sap.2.awd"
			// have second tail segments 1, 1 and 2, so the result is "2".
			return new Integer(size).toString();
		}
    }
    else if(flunkyString.matches("^<<name>>"))
    {
       return(_tableName);
    }
    else if(flunkyString.matches("^<<LastUpdateValid>>"))
    {
      // Yields "true" or "false".
      return(new Boolean(_lastUpdateValid).toString());
    }
    else if(flunkyString.matches("^(<<lastUpdate\\s.*)"))
    {
      String lastUpdt = "";
      // The result stays empty when the timestamp is marked invalid or cannot be formatted.
      if(_lastUpdateValid )
      {
        try
        {
          //set the date
          lastUpdt = ConversionUtility.getTimeStampAsString(_lastUpdate,"MM/dd/yyyy HH:mm:ss");
        }
        catch (ParseException pe)
        {
        }
      }

      return(lastUpdt);
    }
    else if(flunkyString.equals("<<WO.LocalWONum>>"))
    {
      // getString lower-cases the key before the lookup.
      return getString("WO.LocalWONum");
    }
    //parses property name following < < and gets formated value
    else if(flunkyString.matches("(.*)\\ format=\"%Y%m%d\""))
    {
    	String patternString = "\\ format=\"%Y%m%d\"";
    	String formatFrom = "yyyyMMdd HHmmss";
    	String formatTo = "yyyyMMdd";
    	// Each format branch removes its own suffix to leave the property name, then converts that
    	// property from "yyyyMMdd HHmmss" to the branch's target pattern.
    	return parseTimeStampProperty(flunkyString, patternString,  formatFrom, formatTo );
    }
    else if(flunkyString.matches("(.*)\\ format=\"%Y%m%d %H%M%S\""))
    {
    	String patternString = "\\ format=\"%Y%m%d %H%M%S\"";
    	String formatFrom = "yyyyMMdd HHmmss";
    	String formatTo = "yyyyMMddHHmmss";
      	return parseTimeStampProperty(flunkyString, patternString, formatFrom, formatTo);
    }
    else if(flunkyString.matches("(.*)\\ format=\"%H%M%S\""))
    {
    	String patternString = "\\ format=\"%H%M%S\"";
    	String formatFrom = "yyyyMMdd HHmmss";
    	String formatTo = "HHmmss";
      	return parseTimeStampProperty(flunkyString, patternString, formatFrom, formatTo);
    }
    else if(flunkyString.matches("(.*)\\ format=\"%m/%d/%Y %H:%M:%S\""))
    {
    	String patternString = "\\ format=\"%m/%d/%Y %H:%M:%S\"";
    	String formatFrom = "yyyyMMdd HHmmss";
    	String formatTo = "MM/dd/yyyy HH:mm:ss";
      	return parseTimeStampProperty(flunkyString,  patternString, formatFrom, formatTo);
    }
    // Reached by any unrecognized string and by a size form with the wrong token count.
    return (new String(""));
  }
  
  /**
   * Compares the name, ignoring case, against the names registered with addDefinedCollectionName.
   */
  private boolean isDefined(String collectionName)
  {
  	for(String colName : _definedCollections)
  	{
  		if(colName.equalsIgnoreCase(collectionName))
  		{
  			return true;
  		}
  	}
  	return false;
  }
  
  
  /**
   * Deletes every match of the suffix pattern to get the property name, reads that property from
   * _user, and reformats it in the user's time zone. A parse failure yields "". _user must be set
   * through setUser first, as both TestUser constructors do.
   */
  protected String parseTimeStampProperty(String flunkyString, String patternStrForDelete, String formatFrom, String formatTo )
  {
  	Pattern p = Pattern.compile( patternStrForDelete );
  	Matcher m = p.matcher( flunkyString );
  	final String propertyName = m.replaceAll("");
  	

  	final String val = _user.getString( propertyName );
  	final TimeZone tz = _user.getTimeZone();
  	try
  	{
  		final GregorianCalendar cal = ConversionUtility.getTimeStampFromString(val, formatFrom, tz);
  		String formatted = ConversionUtility.getTimeStampAsString(cal, formatTo, tz);
  		return formatted;
  	}
  	catch (final ParseException e)
  	{
  	}
  	return "";
  }

public User getUser() {
	return _user;
}

public void setUser(User _user) {
	this._user = _user;
}
}
