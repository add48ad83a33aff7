package com.pelrolio.sap;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.bapi.BAPI;
import com.pelrolio.sap.jco.JCO;
import com.pelrolio.sap.logging.LogManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base class for all SAP objects.  
 * 
 **/
abstract public class SAPObject implements SAPObjectI
{
	/** The user. */
	protected User _user = null;
    
	/** The last update. */
	public String LastUpdate = "";
	
	/** The push message guid. */
	public String PushMessageGUID = "";
	
	/** The user id. */
	public String UserID = "";
	
	/** The user email. */
	public String UserEmail = "";
	
	/** The error string. */
	public String ErrorString = "";
	
	/** The geometry. */
	public String Geometry = "";
	
	/** The geometry object type. */
	public String GeometryObjectType = "";
	
	/** The geometry object key. */
	public String GeometryObjectKey = "";
	
	/** The is geometry new. */
	public boolean IsGeometryNew = false;
	
	/** The trans info. */
	public TransactionInfo transInfo = new TransactionInfo();
	
	/** The logger. */
	protected com.pelrolio.sap.logging.Logger _log = LogManager.getLogger(this.getClass().getName());
	
	/**
	 * Default constructor.
	 */
	public SAPObject()
	{	
	}// end 
	
	/**
	 * Instantiates a new SAP object.
	 *
	 * @param u 
	 */
	public SAPObject(User u)
	{	
		// The user is held by reference, not copied.
		_user = u;
	}// end 
	
	/**
	 * Instantiates a new SAP object.
	 *
	 * @param obj 
	 */
	public SAPObject(SAPObject obj)
	{	
		// Every field is copied through its setter, so any rule a setter applies also runs here.
		setUser(obj.getUser());
		setLastUpdate(obj.getLastUpdate());
		setPushMessageGUID(obj.getPushMessageGUID());
		// setUserID passes the value through Server's name mapping again, so the copy holds the
		// mapped form of the source's UserID.
		setUserID(obj.getUserID());
		setUserEmail(obj.getUserEmail());
		setErrorString(obj.getErrorString());
		// Geometry is still "" at this point, so the append in setGeometry leaves the copy equal
		// to the source value.
		setGeometry(obj.getGeometry());
		setGeometryObjectType(obj.getGeometryObjectType());
		setGeometryObjectKey(obj.getGeometryObjectKey());
		setIsGeometryNew(obj.isIsGeometryNew());
		// Both objects share the same TransactionInfo instance afterwards, so a change made
		// through one is seen by the other.
		setTransactionInfo(obj.getTransactionInfo());
	}// end 
	
	/**
	 * Removes the leading zeros. Delegates to 
	 * com.pelrolio.sap.ConversionUtility.
	 *
	 * @param str 
	 * @return   The str without leading zeroes
	 */
	public static String removeLeadingZeros(String str)
	{		
		return ConversionUtility.removeLeadingZeros(str);
	}// end removeLeadingZeros()
	
	/* (non-Javadoc)
	 * @see com.pelrolio.sap.SAPObjectI#getID()
	 */
	abstract public String getID();
	
	/**
	 * Gets the gUID.
	 *
	 * @return   the gUID
	 */
	public String getGUID()
	{		
		return "";
	}// end getGUID()
	
	/* (non-Javadoc)
	 * @see com.pelrolio.sap.SAPObjectI#setNotes(com.pelrolio.sap.jco.JCO.Table)
	 */
	abstract public void setNotes(JCO.Table notesTable) throws Exception;
	
	/* (non-Javadoc)
	 * @see com.pelrolio.sap.SAPObjectI#setProperties(com.pelrolio.sap.jco.JCO.Table)
	 */
	abstract public void setProperties(JCO.Table tbl) throws Exception;
	
	/**
	 * Sets the properties.
	 *
	 * @param u 
	 * @param b 
	 * @throws Exception the exception
	 */
	public void setProperties(User u, BAPI b) throws Exception {

	}// end setProperties()
	
	
	/**
	 * Gets the long text.
	 *
	 * @param objType 
	 * @param objKey 
	 * @param notesTable 
	 * @return   the long text
	 * @throws Exception the exception
	 */
	public String getLongText(String objType, String objKey, JCO.Table notesTable) throws Exception
	{		
		String str = "";
		
		// A null table gives an empty string rather than an error.
		if ( notesTable == null )
		{
			return str;
		}
		
		// see if line break needed		
		boolean firstLine = true;

		// Rows belonging to other objects are skipped, so one notes table can carry text for
		// several objects.
		for( int i = 0; i < notesTable.getNumRows(); ++i )
		{
			notesTable.setRow(i);
			
			String thisObjType = notesTable.getString("OBJTYPE");
			String rawObjKey = notesTable.getString("OBJKEY");
			// Only the table key goes through removeLeadingZeros, while objKey is compared as
			// given, so the caller must pass it in that same form.
			String thisObjKey = removeLeadingZeros(rawObjKey);
			
			// if input objType and objKey match, retrieve data 
			if ( thisObjType.equalsIgnoreCase(objType) &&
				 thisObjKey.equalsIgnoreCase(objKey) )
			{
				String formatFlag = notesTable.getString("TDFORMAT");
				
				// The first matching line never starts with a break, whatever its TDFORMAT. A
				// later line starts a new line only when its trimmed TDFORMAT is "*", and is
				// joined directly otherwise. For example "AB"(*), "CD"(blank), "EF"(*) gives "AB"
				// + "CD" + "\nEF" = "ABCD\nEF".
				if ( firstLine )
				{
					str += notesTable.getString("TDLINE");
				}
				else if ( formatFlag.trim().equals("*") )
				{ 
					str += '\n' + notesTable.getString("TDLINE");
				}
				else
				{
					str += notesTable.getString("TDLINE");
				}
				
				if ( firstLine ) firstLine = false;
			}
		}

		// Each '\n' added above comes back as CR LF.
		return replaceNewLineInText(str);
	}// end getLongText()
	
	/**
	 * Replace new line in text.
	 *
	 * @param text 
	 * @return   the string
	 */
	public String replaceNewLineInText(String text)
	{
        char CR = (char)0x0D;   // Carriage Return
        char LF = (char)0x0A;   // Line Feed
        String CRLF = Character.toString(CR) + Character.toString(LF);
        String Find = Character.toString(LF);
        
        // Every LF is replaced, including one already preceded by CR. "a\nb" becomes "a\r\nb".
        return text.replaceAll(Find, CRLF);
    }
	
	/**
	 * Sets the long text.
	 *
	 * @param longText 
	 * @param objType 
	 * @param objKey 
	 * @param notesTable 
	 * @throws Exception the exception
	 */
	public void setLongText(String longText, String objType, String objKey, JCO.Table notesTable) throws Exception
	{		
		_log.entry();
				
		// For null or empty text the table is left untouched and is never dereferenced.
		if ( longText != null && longText.length() > 0 )
		{
			// Each element holds a text line at [0] and its format flag at [1].
			String[][] notesArray = ConversionUtility.longTextToArray(longText, 72);
			// New rows go after the existing ones, so earlier rows are kept. With 3 existing rows
			// and 2 new lines, rows 3 and 4 are written.
			int tblCount = notesTable.getNumRows();
			notesTable.appendRows(notesArray.length);
			for( int i = 0; i < notesArray.length; ++i )
			{
				notesTable.setRow( i + tblCount);
				// These column names differ from the TDLINE and TDFORMAT columns read by
				// getLongText, so this table has a different layout.
				JCO.setValue( notesTable, "OBJTYPE", objType);
				JCO.setValue( notesTable, "OBJKEY", objKey );
				JCO.setValue( notesTable, "TEXT_LINE", notesArray[i][0]);
				JCO.setValue( notesTable, "FORMAT_COL", notesArray[i][1]);
			}
		}
		

		_log.exit();
	}// end setLongText()
	
	/**
	 * Sets the filters. Does nothing by default.
	 *
	 * @param bapi 
	 * @throws Exception the exception
	 */
	public void setFilters(BAPI bapi) throws Exception
	{		
	}// end setFilters()
	
	/**
	 * Sets the table parameters.
	 *
	 * @param bapi 
	 * @throws Exception the exception
	 */
	public void setTableParameters(BAPI bapi) throws Exception
	{       
	}// end setTableParameters()
	
	/* (non-Javadoc)
	 * @see com.pelrolio.sap.SAPObjectI#asString()
	 */
	public String asString() throws Exception
	{
		String str = "";
		
		@SuppressWarnings("unchecked")
		Class c = this.getClass();
		// getDeclaredFields lists only fields declared by the runtime class itself, not those
		// inherited from SAPObject, and in no guaranteed order.
		Field[] fld = c.getDeclaredFields();
		for( int i = 0; i < fld.length; ++i )
		{
			// The separator is added even for fields that are later skipped, so the output can
			// hold empty segments, e.g. "a=1||b=2".
			if( i != 0 )
			{
				str += "|";
			}
			
			try
			{
				// A String field holding null prints as "name=null".
				int fldMods = fld[i].getModifiers();
				if( !Modifier.isStatic(fldMods))
					str += fld[i].getName() + "=" + (String)fld[i].get(this);	
			}
			catch ( Exception e)
			{  
				// fields that are not accessible strings are skipped
			}
		}
		
		return str;
	}// end asString()
	
	/**
	 * Gets the user.
	 *
	 * @return   the user
	 */
	public User getUser() 
	{ 
		return (_user); 
	}// end getUser()
	
	/**
	 * Sets the user.
	 *
	 * @param user 
	 */
	public void setUser( User user ) 
	{ 
		_user = user; 
	}// end setUser()
	
	/**
	 * Checks if is local object.
	 *
	 * @param propertyValue 
	 * @param globalName 
	 * @return   true, if is local object
	 * @throws AgentryException the agentry exception
	 * @deprecated  Use isLocalObject(String) instead.
	 */
	@Deprecated
    public boolean isLocalObject (String propertyValue, String globalName ) throws AgentryException {

        // Throws both when there is no user and when the prefix is empty. The one-argument
        // overload returns false for an empty prefix instead.
        if ( _user != null )
		{       			
            String localPrefix = _user.getString(globalName);
			
			if ( localPrefix.length() > 0 )
			{
				return propertyValue.startsWith(localPrefix);
			}
		}

        throw new AgentryException( Ex12nManager.getMessage( "SAPOBJECT_ERROR", new Object[]{globalName} ));
    }// end isLocalObject()
	
	
	/**
	 * Checks if is local object.
	 *
	 * @param propertyValue 
	 * @return   true, if is local object
	 * @throws AgentryException the agentry exception
	 */
 public boolean isLocalObject (String propertyValue) throws AgentryException { 
	  
	  // An empty prefix means no value counts as local; only a missing user is an error.
	  if ( _user != null ) {
		String localPrefix = _user.getString(Global.getLocalPrefix()); 
		
		if ( localPrefix.length() > 0 ) {
			return propertyValue.startsWith(localPrefix); 
		}
		else
			return false;
	   } 
	   
	   throw new AgentryException( Ex12nManager.getMessage( "SAPOBJECT_ERROR" )); 
	  
	 }// end isLocalObject()
	
	/**
	 * Gets the last update.
	 *
	 * @return   the last update
	 */
	public String getLastUpdate()
	{
		return LastUpdate;
	}// end getLastUpdate()

	/**
	 * Sets the last update.
	 *
	 * @param lastUpdate 
	 */
	public void setLastUpdate(String lastUpdate) 
	{
		LastUpdate = lastUpdate;
	}// end setLastUpdate()

	/**
	 * Gets the push message guid.
	 *
	 * @return   the push message guid
	 */
	public String getPushMessageGUID()
	{
		return PushMessageGUID;
	}// end getPushMessageGUID()

	/**
	 * Sets the push message guid.
	 *
	 * @param messageGUID 
	 */
	public void setPushMessageGUID(String messageGUID) 
	{
		PushMessageGUID = messageGUID;
	}// end setPushMessageGUID()

	/**
	 * Gets the user id.
	 *
	 * @return   the user id
	 */
	public String getUserID()
	{
		return UserID;
	}// end getUserID()

	/**
	 * Sets the user id.
	 *
	 * @param userID 
	 */
	public void setUserID(String userID) 
	{
		// The stored value is the mapped name, so getUserID need not return what was passed in.
		UserID = Server.getSAPServer().getAgentryName(userID);
	}// end setUserID()

	
	/**
	 * Gets the user email.
	 *
	 * @return   the user email
	 */
	public String getUserEmail()
	{
		return UserEmail;
	}// end getUserEmail()

	/**
	 * Sets the user email.
	 *
	 * @param userEmail 
	 */
	public void setUserEmail(String userEmail)
	{
		UserEmail = userEmail;
	}// end setUserEmail()

	/**
	 * Gets the error string.
	 *
	 * @return   the error string
	 */
	public String getErrorString()
	{
		return ErrorString;
	}// end getErrorString()

	/**
	 * Sets the error string.
	 *
	 * @param errorString 
	 */
	public void setErrorString(String errorString)
	{
		ErrorString = errorString;
	}// end setErrorString()

	/**
	 * Gets the geometry.
	 *
	 * @return   the geometry
	 */
	public String getGeometry()
	{
		return Geometry;
	}// end getGeometry()

	
	/**
	 * Gets the geometry object type.
	 *
	 * @return   the geometry object type
	 */
	public String getGeometryObjectType()
	{
		return GeometryObjectType;
	}// end getGeometryObjectType()

	/**
	 * Sets the geometry object type.
	 *
	 * @param geometryObjectType 
	 */
	public void setGeometryObjectType(String geometryObjectType)
	{
		GeometryObjectType = geometryObjectType;
	}// end setGeometryObjectType()

	/**
	 * Gets the geometry object key.
	 *
	 * @return   the geometry object key
	 */
	public String getGeometryObjectKey()
	{
		return GeometryObjectKey;
	}// end getGeometryObjectKey()

	/**
	 * Sets the geometry object key.
	 *
	 * @param geometryObjectKey 
	 */
	public void setGeometryObjectKey(String geometryObjectKey)
	{
		GeometryObjectKey = geometryObjectKey;
	}// end setGeometryObjectKey()

	/**
	 * Appends the geometry unless it is already contained.
	 *
	 * @param geometry 
	 */
	public void setGeometry(String geometry)
	{
		// Appends rather than replaces, and a null Geometry counts as empty. With "AB",
		// setGeometry("B") changes nothing and setGeometry("C") gives "ABC". An empty argument
		// never changes the value.
		String geo =  (Geometry == null) ? "" : Geometry;
     if (!geo.contains(geometry)) {			
			Geometry = geo + geometry;	
	     }
	}// end setGeometry()

	/**
	 * Checks if is geometry new.
	 *
	 * @return   true, if is geometry new
	 */
	public boolean isIsGeometryNew()
	{
		return IsGeometryNew;
	}// end isGeometryNew()

	/**
	 * Sets the geometry new.
	 *
	 * @param isGeometryNew 
	 */
	public void setIsGeometryNew(boolean isGeometryNew)
	{
		IsGeometryNew = isGeometryNew;
	}// end setGeometryNew()

	/**
	 * Gets the table field.
	 *
	 * @param tbl 
	 * @param fieldName 
	 * @return   the table field
	 */
	public String getTableField(JCO.Table tbl, String fieldName)
	{	
		// A column the table lacks reads as "" instead of raising an error.
		if( tbl.hasField(fieldName) )
		{
			return tbl.getString(fieldName);
		}
		else
		{
			return "";
		}
	}// end getTableField()
	
	/**
	 * Gets the transaction info.
	 *
	 * @return   the transaction info
	 */
	public TransactionInfo getTransactionInfo()
	{		
		return transInfo;
	}// end getTransactionInfo()

	/**
	 * Sets the transaction info.
	 *
	 * @param transInfo 
	 */
	public void setTransactionInfo(TransactionInfo transInfo) 
	{
		this.transInfo = transInfo;
	}// end setTransactionInfo()
	
	/**
	 * Gets the info record field name.
	 *
	 * @param jclass 
	 * @param key 
	 * @return   the info record field name
	 */
	public String getFieldName(Class<?> jclass, String key )
	{
		return(Ex12nManager.getBAPIConstant(jclass, key));
	}// end getFieldName()
}// end class SAPObject
