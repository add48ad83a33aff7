package com.pelrolio.sap.component.requisition.bapi;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.ConversionUtility;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.User;
import com.pelrolio.sap.bapi.BAPI;
import com.pelrolio.sap.component.requisition.object.Requisition;
import com.pelrolio.sap.component.requisition.object.RequisitionItem;
import com.pelrolio.sap.jco.JCO;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This is the BAPI used to add a new requisition.
 * It takes a <code>Requisition</code> object as input. The header text is
 * written to IT_REQ_HEADER_TEXT, the items to IT_REQ_ITEMS and
 * IT_REQ_ITEM_TEXT, and the number of the created requisition is read
 * from EV_PURCHASEREQ and set on the <code>Requisition</code> object.
 */
public class RequisitionAddBAPI extends BAPI {
	protected Requisition requisition = null;
	/**
	 * Header text is cut into rows of at most this many characters before it goes into TDLINE.
	 */
	protected final int MAX_CHARACTERS_PER_ROW=132;
	/**
	 * Constructor 
	 * @param u The User object that represents the user currently logged in to this session.
	 * @param lu The last update time
	 */
	public RequisitionAddBAPI(User u, GregorianCalendar lu) throws AgentryException {
		super(u, lu);
	}
	/**
	 * Generic BAPI constructor
	 * @param u The User object that represents the user currently logged in to this session.
	 * @param lu The last update time
	 * @param shortClassName Short class name passed to the base BAPI
	 */
	public RequisitionAddBAPI(User u, GregorianCalendar lu, String shortClassName) throws AgentryException {
		super(u, lu, shortClassName);
	}
	/**
	 * Custom BAPI Constructor
	 * @param backend Backend passed to the base BAPI
	 * @param u The User object that represents the user currently logged in to this session
	 * @param lu The last update time
	 */
	public RequisitionAddBAPI(String backend, User u, GregorianCalendar lu) throws AgentryException {
		super(backend, u, lu);
	}
	/**
	 * Constructor used for a single object call
	 * @param u User object used to authorize JCO calls
	 * @param sapObject SAPObject used for function calls
	 */
	public RequisitionAddBAPI(User u, SAPObject sapObject) throws Exception {
		super(u, new GregorianCalendar());
		// requisition is only set by this constructor. With the other constructors, init and
		// setParameters need it assigned first. A SAPObject that is not a Requisition fails this
		// cast with ClassCastException.
		requisition = (Requisition)sapObject;
	}
	public void init() throws Exception{
		// Must run before setParameters, which reads every value from the populated requisition.
		requisition.setProperties(_user, this);
	}
	/** @see BAPI.setParameters */
	@Override
	public void setParameters(SAPObject obj) throws Exception 
	{
		super.setCommonParameters(obj);
		setRequisitionData();
		setRequisitionItems();
	}	
	
	public void setRequisitionData() throws Exception{
		JCO.Table reqHeaderTbl = getTable("IT_REQ_HEADER_TEXT");
		// Null or empty header text gives an empty list, so no header rows are appended.
		ArrayList<String> splitHeaderText = splitString(requisition.getHeaderText(), MAX_CHARACTERS_PER_ROW);
		for (String headerTextLine : splitHeaderText){
			reqHeaderTbl.appendRow();
			setValue(reqHeaderTbl, "TDLINE", headerTextLine);
		}
	}
	public void setRequisitionItems() throws Exception{
		JCO.Table reqItemsTbl = getTable("IT_REQ_ITEMS");
		JCO.Table reqItemTextTbl = getTable("IT_REQ_ITEM_TEXT");
		String tempDate = "";
		RequisitionItem[] items = requisition.getRequisitionItems();
		for(RequisitionItem item : items){
			// appendRow moves the table cursor to the new row, so it has to come before the
			// setValue calls for that item.
			reqItemsTbl.appendRow();
			
			setValue(reqItemsTbl, "PREQ_NAME", _user.getPersNo());
			// Header-level values such as request date and document type are repeated on every
			// item row. An empty date leaves PREQ_DATE unset rather than sending a blank.
			tempDate = requisition.getRequestDate().trim();
			if(!tempDate.equals("")){
				// The value already has the "MM/dd/yyyy" shape that Requisition.setProperties
				// produces.
				tempDate = ConversionUtility.agentryDatetoSAPDate(requisition.getRequestDate(), "MM/dd/yyyy", _user.getTimeZone());
				setValue(reqItemsTbl, "PREQ_DATE", tempDate);
			}
			setValue(reqItemsTbl, "DOC_TYPE", requisition.getRequisitionType());
			setValue(reqItemsTbl, "PREQ_ITEM", item.getItemNumber());
			setValue(reqItemsTbl, "CREATED_BY", _user.getPersNo());
			setValue(reqItemsTbl, item.getFieldName(this.getClass(), "TRANSACTION.MATERIAL"), item.getMaterial());
			setValue(reqItemsTbl, "SHORT_TEXT", item.getDescription());
			setValue(reqItemsTbl, "PLANT", item.getPlant());
			setValue(reqItemsTbl, "STORE_LOC", item.getStorageLocation());
			setValue(reqItemsTbl, "QUANTITY", item.getQuantity());
			setValue(reqItemsTbl, "UNIT", item.getUom());
			tempDate = item.getDeliveryDate().trim();
			if(!tempDate.equals("")){
				tempDate = ConversionUtility.agentryDatetoSAPDate(item.getDeliveryDate(), "MM/dd/yyyy", _user.getTimeZone());
				setValue(reqItemsTbl, "DELIV_DATE", tempDate);
			}
			setValue(reqItemsTbl, "PUR_GROUP", item.getPurchasingGroup());
			setValue(reqItemsTbl, "ITEM_CAT", item.getItemCategory());
			setValue(reqItemsTbl, "DES_VENDOR", item.getDesiredVendor());
			setValue(reqItemsTbl, "FIXED_VEND", item.getFixedVendor());
			setValue(reqItemsTbl, "PURCH_ORG", item.getPurchasingOrg());
			setValue(reqItemsTbl, "BATCH", item.getBatch());
			//set req item text table
			reqItemTextTbl.appendRow();
			setValue(reqItemTextTbl, "PREQ_ITEM", item.getItemNumber());
			setValue(reqItemTextTbl, "TEXT_LINE", item.getDescription());
		}
	}
	
	/** @see BAPI.processResults */
	public ArrayList<SAPObject> processResults() throws AgentryException 
	{
		// out is never assigned, so the method always returns null. The created number reaches the
		// caller through requisition.setID.
		ArrayList<SAPObject> out = null;
		_log.entry();
		try 
		{
			String requisitionID = _exports.getString("EV_PURCHASEREQ");
			requisition.setID(requisitionID);
			_log.debug("Created requisition {}", new Object[]{requisitionID});
		} 
		catch (Exception e) 
		{
			_user.rethrowException(e, true);
		} 
		return _log.exit(out);
	}
	
	/** Splits text into lines of at most maxLength characters, breaking at whitespace */
	public ArrayList<String> splitString(String data, int maxLength) 
	{
	    ArrayList<String> splitStringList = new ArrayList<String>();
	    if (data != null)
	    {
	    	// \G anchors each match where the previous one ended. \s* drops leading whitespace,
	    	// and the lookahead makes every chunk end before whitespace or at the end of the text.
	    	// For example, ("ab cd ef", 5) gives "ab cd" and "ef". DOTALL lets a chunk contain
	    	// line breaks. A run of more than maxLength non-space characters stops matching, and
	    	// the text from there on is not returned.
	    	Pattern p = Pattern.compile("\\G\\s*(.{1," + maxLength + "})(?=\\s|$)", Pattern.DOTALL);
	    	Matcher m = p.matcher(data);
	    	while (m.find()) 
	    	{
	    		splitStringList.add(m.group(1));
	    	}
	    }
	    return splitStringList;
	 }
}
