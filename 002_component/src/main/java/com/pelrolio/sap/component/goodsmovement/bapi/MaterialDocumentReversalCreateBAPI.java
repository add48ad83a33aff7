/*
 * Prepares a goods-movement create call for one material document item and, after the call, reads
 * back the number of the posted document. The constructor passes the GM code to the document's
 * setProperties, keeps the code for header and item filling, and takes the document's item.
 * setParameters then fills, in order, the header structure from the object passed in, one row of
 * the item table from the constructor's item, and one serial-number row for each serial number of
 * that item. The GM code decides which order, purchase-order or reservation fields are added to
 * the item row.
 */
package com.pelrolio.sap.component.goodsmovement.bapi;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.Ex12nManager;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.User;
import com.pelrolio.sap.bapi.BAPI;
import com.pelrolio.sap.component.goodsmovement.object.MaterialDocument;
import com.pelrolio.sap.component.goodsmovement.object.MaterialDocumentItem;
import com.pelrolio.sap.jco.JCO;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * This class generates the import parameters for a "Create" call to be executed
 * against SAP, which posts data objects. This operation conforms to the JCO API.
 */
public class MaterialDocumentReversalCreateBAPI extends BAPI {
	protected User                _imUser              = null;
	/**
	 * GM code values; only 01, 02 and 06 are checked in setItemParameters, and the other codes add
	 * no reference fields to the item row.
	 */
	public static final String  GOODS_RECEIPT_FOR_PURCHASE_ORDER = "01" ;
	public static final String  GOODS_RECEIPT_FOR_ORDER = "02" ;
	public static final String  GOODS_ISSUE = "03";
	public static final String  TRANSFER_POSTING = "04";
	public static final String  OTHER_GOODS_RECEIPTS = "05";
	public static final String  REVERSAL_OF_GOODS_MOVEMENT = "06";
	public static final String  SUBCONTRACTING_SUSEQUENT_ADJUSTMENT = "07";
 
	
	
	public MaterialDocument    _materialDocument    = null;
	public MaterialDocumentItem  _materialDocumentItem = null;
	protected int                 _itemCount                    = 0;
	protected int                 _returnDeliveryCount          = 0;
	private String _gmCode = "";

	public MaterialDocumentReversalCreateBAPI(User imUser, GregorianCalendar luTime, MaterialDocument m, String GM_CODE) throws Exception {
		super(imUser, luTime);
		_imUser = imUser;
		_materialDocument = m;
		// The document's properties are set, with the GM code, before its item is fetched and
		// given its own properties.
		_materialDocument.setProperties(_imUser, this, GM_CODE);
		_gmCode = GM_CODE;
		_materialDocumentItem = _materialDocument.getItems();
		_materialDocumentItem.setProperties(_imUser, this);
	}

	/**
	 * Method overridden from base class. It process the results from the SAP
	 * system.
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<SAPObject> processResults() throws AgentryException {
		_log.entry();
		try {
			// Only the posted document number is read and logged; no objects are returned to the
			// caller.
			JCO.Structure head = _exports.getStructure("ES_GOODSMVT_HEADER");
			String matDoc = head.getString("MAT_DOC");
			String message = Ex12nManager.getMessage("MATERIAL_DOC", new Object[] { matDoc });
			_log.debug(message);
		} catch (Exception e) {
			_imUser.rethrowException(e, true);
		}
		return _log.exit(null);
	}

	/**
	 * Method overridden from base class. This sets the import parameters
	 * required by the create call to the BAPI function
	 */
	@Override
	public void setParameters(SAPObject obj) throws AgentryException {
  
		_log.entry();
		try {
			super.setParameters(obj);
			// An argument that is not a MaterialDocument fails this cast, and the exception goes
			// through rethrowException like any other.
			MaterialDocument head = (MaterialDocument)obj;
			
			// The header values come from obj, while the item and serial rows come from the item
			// taken in the constructor.
			setHeaderParameters(head);
			setItemParameters();
			setSrNumParameters();
		} catch (Exception e) {
			_imUser.rethrowException(e, true);
		}
		_log.exit();
	}

	/**
	 * Sets the import header parameters of the BAPI function
	 */
	protected void setHeaderParameters() throws AgentryException {
		try {
			JCO.Structure code = _imports.getStructure("IV_GOODSMVT_CODE");
			JCO.Structure header = _imports.getStructure("IS_GOODSMVT_HEADER");
			setValue(header, "HEADER_TXT", _materialDocument.getHeaderText());
			setValue(header, "PSTNG_DATE", _materialDocument.getPostingDate());
			setValue(header, "DOC_DATE", _materialDocument.getDocumentDate());
			setNonNullValue(header, "REF_DOC_NO_LONG", _materialDocument.getDeliveryNote());
			setValue(code, "GM_CODE", _gmCode);
		} catch (Exception e) {
			_imUser.rethrowException(e, true);
		}
	}
	/**
	 * Sets the Header parameters for the BAPI function
	 */
	protected void setHeaderParameters(MaterialDocument head) throws AgentryException {
		try {
			
			// The GM code goes into its own import structure, separate from the header fields.
			JCO.Structure code = _imports.getStructure("IV_GOODSMVT_CODE");
			JCO.Structure header = _imports.getStructure("IS_GOODSMVT_HEADER");
			setValue(header, "HEADER_TXT", head.getHeaderText());
			setValue(header, "PSTNG_DATE", head.getPostingDate());
			setValue(header, "DOC_DATE", head.getDocumentDate());
			setNonNullValue(header, "REF_DOC_NO_LONG", head.getDeliveryNote());
			setValue(code, "GM_CODE", _gmCode);
		} catch (Exception e) {
			_imUser.rethrowException(e, true);
		}
	}


	/**
	 * Sets the import item parameters of the BAPI function
	 */
	protected void setItemParameters() throws AgentryException {
		try {
			MaterialDocumentItem       item  = _materialDocumentItem;
			JCO.Table items = _tables.getTable("IT_GOODSMVT_ITEM");
			items.appendRow();
			// Points the cursor at the row just appended, which is the last one whatever the table
			// held before.
			items.setRow(items.getNumRows() - 1);
			setNonNullValue(items, "SERIALNO_AUTO_NUMBERASSIGNMENT", item.getAutoSerialNumber());
				// The material column name is looked up per class from TRANSACTION.MATERIAL
				// instead of being fixed.
				setNonNullValue(items, item.getFieldName(this.getClass(), "TRANSACTION.MATERIAL"), item.getMaterial());
			setNonNullValue(items, "PLANT", item.getPlant());
			setNonNullValue(items, "STGE_LOC", item.getStorageLocation());
			setNonNullValue(items,"MOVE_PLANT", item.getMovePlant());
			setNonNullValue(items, "MOVE_STLOC", item.getMoveStorageLocation());
			// The quantity is parsed and reformatted, so "5" is sent as "5.0"; a non-numeric value
			// throws NumberFormatException, which is rethrown.
			setNonNullValue(items, "ENTRY_QNT", String.valueOf(Double.parseDouble(item.getQuantity())));
			setNonNullValue(items, "ENTRY_UOM", item.getUOM());
			setNonNullValue(items, "MOVE_TYPE", item.getMovementType());
			setNonNullValue(items, "MVT_IND",item.getMovementIndicator());
			setNonNullValue(items, "COSTCENTER",item.getCostCenter());
			String batch = item.getBatch();
			// Batch and move batch are sent only when the batch is not empty, and the batch is
			// upper-cased first.
			if (batch != null && !batch.equalsIgnoreCase("")){
				batch = batch.toUpperCase();
				setNonNullValue(items, "BATCH",batch);
				setNonNullValue(items, "MOVE_BATCH",item.getMoveBatch());
			}
		
			 
			if(_gmCode.equalsIgnoreCase(GOODS_RECEIPT_FOR_PURCHASE_ORDER)) {
				setNonNullValue(items, "PO_NUMBER", item.getOrderID());
				setNonNullValue(items, "PO_ITEM", item.getItem());
			}
			if(_gmCode.equalsIgnoreCase(GOODS_RECEIPT_FOR_ORDER)) {
				setNonNullValue(items, "ORDERID", item.getOrderID());			           
				setNonNullValue(items, "ORDER_ITNO", item.getItem());
			}
			if(_gmCode.equalsIgnoreCase(REVERSAL_OF_GOODS_MOVEMENT)) {
				setNonNullValue(items, "WBS_ELEM", item.getProject());
				setNonNullValue(items, "ORDERID", item.getOrderID());			           
				setNonNullValue(items, "ORDER_ITNO", item.getItem());
				setNonNullValue(items, "RESERV_NO", item.getReservationNumber());
	            // The reservation item and the final-issue flag are sent only when a reservation
	            // number is present.
	            if(!item.getReservationNumber().equals("")){
					setNonNullValue(items, "RES_ITEM", item.getReservationItem());
					setNonNullValue(items, "WITHDRAWN", item.getFinalIssue());
				}
			} 
		
		} catch (Exception e) {
			_imUser.rethrowException(e, true);
		}
	}
    /**
     * Sets the import serial number parameters of the BAPI function.
     */
	protected void setSrNumParameters() throws AgentryException {
		try {
			JCO.Table serNums = _tables.getTable("IT_GOODSMVT_SERNO");
			// Each serial number gets its own row, and every row is tied to item 0001, the single
			// item row filled in setItemParameters; 3 serial numbers give 3 rows.
			int numSerNum = _materialDocumentItem.SerialNumbers.length;
			if (numSerNum > 0) {
					for (int i = 0; i < numSerNum; i++) {
						serNums.appendRow();
						serNums.setRow(i);
						setNonNullValue(serNums, "MATDOC_ITM",  "0001");
						setNonNullValue(serNums, "SERIALNO", _materialDocumentItem.SerialNumbers[i]);
					}
			}
			
		} catch (Exception e) {
			_imUser.rethrowException(e, true);
		}
	}

}
