/*
 * Fills the import structures and tables of a goods-movement creation BAPI from a MaterialDocument
 * and its items, then reads back the created document from the export structure
 * ES_GOODSMVT_HEADER. setParameters is the entry point. Stock transport documents (isSTO) go to
 * setParametersForSTO; all other documents get the header (IV_GOODSMVT_CODE and
 * IS_GOODSMVT_HEADER) filled first, then item rows chosen by the goods-movement code. Item rows go
 * to IT_GOODSMVT_ITEM and serial numbers to IT_GOODSMVT_SERNO, linked by a four-digit MATDOC_ITM
 * counter, so each item and its serials must be appended together and in the same order. The
 * counted loops read the user's transaction collections by index and post only entries whose id
 * starts with defaults.localPrefix.
 */
package com.pelrolio.sap.component.goodsmovement.bapi;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.BusinessLogicException;
import com.pelrolio.sap.ConversionUtility;
import com.pelrolio.sap.Ex12nManager;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.SAPObjectFactory;
import com.pelrolio.sap.User;
import com.pelrolio.sap.bapi.BAPI;
import com.pelrolio.sap.component.goodsmovement.object.MaterialDocument;
import com.pelrolio.sap.component.goodsmovement.object.MaterialDocumentItem;
import com.pelrolio.sap.jco.JCO;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * Concrete BAPI wrapper whose behaviour is steered by the goods-movement code given to each
 * constructor and kept in _gmCode.
 */
public class MaterialDocumentCreateBAPI extends BAPI {

    /**
     * Holds the same User handed to the base constructor; transaction lookups, eval expressions,
     * object creation and error rethrowing all go through it.
     */
    protected User _imUser = null;
    
    /////////////////////////////////////////////////////////////////////////////////
    //  CONSTANTS FOR VARIOUS TYPES OF GOODS MOVEMENTS:
    /////////////////////////////////////////////////////////////////////////////////
    public static final String GOODS_RECEIPT_FOR_PURCHASE_ORDER = "01";
    /**
     * These codes are compared case-insensitively with _gmCode. Codes 01, 02 and 05 each have
     * their own mapping in setItemParameters(MaterialDocumentItem). Code 07 has no branch there,
     * so its rows carry only SERIALNO_AUTO_NUMBERASSIGNMENT.
     */
    public static final String GOODS_RECEIPT_FOR_ORDER = "02";
    public static final String GOODS_ISSUE = "03";
    public static final String TRANSFER_POSTING = "04";
    public static final String OTHER_GOODS_RECEIPTS = "05";
    public static final String REVERSAL_OF_GOODS_MOVEMENT = "06";
    public static final String SUBCONTRACTING_SUSEQUENT_ADJUSTMENT = "07";
    

    /**
     * Binds only the user and movement code; _materialDocument and _materialDocumentItem stay
     * null, so the document must come in through setParameters.
     */
    public MaterialDocumentCreateBAPI(User user, GregorianCalendar lastUpdate, String gmCode) throws Exception { 
        super(user, lastUpdate);
        _imUser = user;
        _gmCode = gmCode;
    }

    /**
     * Binds the document and its items to this BAPI with explicit counts.
     */
    public MaterialDocumentCreateBAPI(User user, GregorianCalendar lastUpdate, 
            MaterialDocument matDoc, int itemCount, int returnDeliveryCount, String gmCode) throws Exception {
        super(user, lastUpdate);
        
        _imUser = user;
        _gmCode = gmCode;
        
        _materialDocument = matDoc;
        // Each count is passed reduced by one, so an itemCount of 3 reaches setProperties as 2.
        _materialDocument.setProperties(_imUser, itemCount - 1, returnDeliveryCount - 1, this, gmCode);
        
        _itemCount = itemCount;
        _returnDeliveryCount = returnDeliveryCount;

        
        _materialDocumentItem = _materialDocument.getItems();
        // The item object is bound to the "items" collection of the transaction using the same
        // reduced count.
        _materialDocumentItem.setProperties(_imUser, itemCount - 1,"items",this);
    }

    /**
     * Binds the document and its items without counts, using the count-free setProperties
     * overloads.
     */
    public MaterialDocumentCreateBAPI(User user, GregorianCalendar lastUpdate, 
            MaterialDocument matDoc, String gmCode) throws Exception {
        super(user, lastUpdate);
        
        _imUser = user;
        _gmCode = gmCode;
        
        _materialDocument = matDoc;
        _materialDocument.setProperties(_imUser, this, gmCode);
        

        _materialDocumentItem = _materialDocument.getItems();
       _materialDocumentItem.setProperties(_imUser,this);
    }
    
    /**
     * Binds the document, but unlike the other constructors it never calls setProperties on the
     * items object it fetches.
     */
    public MaterialDocumentCreateBAPI(User user, GregorianCalendar lastUpdate, 
            MaterialDocument matDoc, int issuesCount, String gmCode) throws Exception {
        super(user, lastUpdate);
        
        _imUser = user;
        _gmCode = gmCode;
        
        _materialDocument = matDoc;
        _materialDocument.setProperties(_imUser, this, gmCode);
        

        _materialDocumentItem = _materialDocument.getItems();
    }
    

    /**
     * Single item used by the count-free paths (setItemParameters(), setSrNumParameters());
     * setIssueParameters overwrites it with each posted issue.
     */
    public MaterialDocument _materialDocument = null;
    public MaterialDocumentItem _materialDocumentItem = null;
    protected int _itemCount = 0;
    protected int _issueCount = 0;
    protected int _returnDeliveryCount = 0;
    protected String _gmCode = "";
    
    
	/**
	 * Runs after the call. The new material document number is only logged, and objects is never
	 * assigned, so the method returns null.
	 */
	public ArrayList<SAPObject> processResults() throws AgentryException {
        ArrayList<SAPObject> objects = null;
        
        _log.entry();
        
        try
        {
            JCO.Structure goodsmvtHeader = _exports.getStructure("ES_GOODSMVT_HEADER");
            String matDoc = goodsmvtHeader.getString("MAT_DOC");
            
            // Builds the localised log text from the CREATED_MATERIAL_DOC message with the
            // document number as its argument.
            String message = Ex12nManager.getMessage("CREATED_MATERIAL_DOC",new Object[]{matDoc});
            _log.debug(message);
            
         } catch(Exception e) {
            // Any failure, such as a missing export structure, is passed to the user's
            // rethrowException.
            _imUser.rethrowException(e, true);
        }
        
        _log.exit(objects);
        return objects;
    }
    
    /**
     * Chooses the parameter path by document type and movement code. Goods issue (03) posts the
     * transaction's Issues collection. Reversal (06) and transfer posting (04) post the single
     * bound item. Every other code posts the Items collection followed by ReturnDeliveries.
     */
    @Override
    public void setParameters(SAPObject obj) throws AgentryException {
        _log.entry();

        try {
            // Call base method
            super.setParameters(obj);

            // The cast assumes the caller always passes a MaterialDocument; any other type throws
            // ClassCastException, which the catch below hands on.
            MaterialDocument matDoc = (MaterialDocument)obj;
            
            // Stock transport documents use their own header and item mapping, so the return keeps
            // the general header from being written as well.
            if(matDoc.isSTO())
            {
            	setParametersForSTO(matDoc);
            	return;
            }
            
            // Set header parameters
            setHeaderParameters(matDoc);
            
            if(_gmCode.equalsIgnoreCase(GOODS_ISSUE)){
            	 // The collection size comes from evaluating an expression string on the user; a
            	 // non-numeric result makes parseInt throw into the catch.
            	 int issuesCount =Integer.parseInt( _imUser.eval("<<size transaction.Issues>>"));
            	 setIssueParameters(issuesCount);
            	 // When the transaction holds no issues, the loop posts nothing, so the single
            	 // bound item and its serials are posted instead.
            	 if (issuesCount == 0) { setItemParameters(); setSrNumParameters(); }
            	
            }else if(!_gmCode.equalsIgnoreCase(REVERSAL_OF_GOODS_MOVEMENT)   &&
                     !_gmCode.equalsIgnoreCase(TRANSFER_POSTING)      
            ){
                // Loop through the MaterialDocumentItems to set parameters for each item
                int itemCount = Integer.parseInt( _imUser.eval("<<size transaction.Items>>"));
                // Code 01 also takes this path, so purchase-order receipts use the ASN/PO mapping
                // in setItemParameters(MaterialDocumentItem), not the reservation logic in
                // setItemParameters().
                setItemParameters(itemCount);
                
                // Loop through the ReturnDeliveryItems to set parameters for each returnDelivery
                int returnDeliveryCount =Integer.parseInt( _imUser.eval("<<size transaction.ReturnDeliveries>>"));
                // Runs after the items so return-delivery rows, and their serial counters, follow
                // the item rows already in the table.
                setReturnDeliveryItemParameters(returnDeliveryCount);
                
            } else {
            // Set item parameters
                setItemParameters();
                // setSrNumParameters() tags every serial with item 0001, which matches the single
                // row just appended only when the item table was empty before.
                setSrNumParameters();
             
            }
            
        }
        catch(Exception e) {
            _imUser.rethrowException(e, true);
        }
        
        _log.exit();
    }
    
    
    /**
     * Writes the STO header, then one item row per entry of matDoc.Items in array order.
     */
    public void setParametersForSTO(MaterialDocument matDoc) throws BusinessLogicException {
        _log.entry();

        try {

            // Set header parameters
        	setHeaderParametersForSTO(matDoc);
        	MaterialDocumentItem item=null;
        	for(int i=0;i<matDoc.Items.length;i++){
        		item = matDoc.Items[i];
        		setItemParametersForSTO(item);
        		 // i + 1 is the 1-based row position of the item just appended, so the first
        		 // item's serials get counter 1 (padded to 0001).
        		 setSrNumParameters(item,i+1);
        	}
        }
        catch(Exception e) {
            _user.rethrowException(e, true);
        }
        
        _log.exit();
    }
    
    /**
     * The STO header sets the movement code and the reference, posting and document dates only; no
     * header text or long reference is sent.
     */
    protected void setHeaderParametersForSTO(MaterialDocument matDoc) 
            throws AgentryException {
        try {
            JCO.Structure code = _imports.getStructure("IV_GOODSMVT_CODE");
            setValue(code, "GM_CODE", _gmCode);
           
           
            JCO.Structure header = _imports.getStructure("IS_GOODSMVT_HEADER");
             // The reference document number is taken from the document's own material document
             // number, not from OrderID as in the general header.
             setNonNullValue(header, "REF_DOC_NO", matDoc.getMaterialDocument());
             setValue(header, "PSTNG_DATE", matDoc.getPostingDate());
             setValue(header, "DOC_DATE", matDoc.getDocumentDate());
        } catch (Exception e) {
            _user.rethrowException(e, true);
        }
    }
    /**
     * Same mapping as setHeaderParameters(MaterialDocument), but it reads the bound
     * _materialDocument field instead of a parameter.
     */
    protected void setHeaderParameters() 
    throws AgentryException {   
	try {
		JCO.Structure code = _imports.getStructure("IV_GOODSMVT_CODE");
		JCO.Structure header = _imports.getStructure("IS_GOODSMVT_HEADER");
		
		 setValue(header, "HEADER_TXT", _materialDocument.getHeaderText());
         setValue(header, "PSTNG_DATE", _materialDocument.getPostingDate());
         setValue(header, "DOC_DATE", _materialDocument.getDocumentDate());
         setNonNullValue(header, "REF_DOC_NO_LONG", _materialDocument.getDeliveryNote());
         setNonNullValue(header, "REF_DOC_NO", _materialDocument.OrderID);
         setValue(code, "GM_CODE", _gmCode);
    } catch (Exception e) {
	  _imUser.rethrowException(e, true);
    }
}


    
    /**
     * Fills the general header from the given document: header text, posting and document dates,
     * delivery note as the long reference, OrderID as the short one, plus the movement code.
     */
    protected void setHeaderParameters(MaterialDocument head) 
        throws AgentryException {   
        try {
        	JCO.Structure code = _imports.getStructure("IV_GOODSMVT_CODE");
            JCO.Structure header = _imports.getStructure("IS_GOODSMVT_HEADER");
            

             setValue(header, "HEADER_TXT", head.getHeaderText());
             setValue(header, "PSTNG_DATE", head.getPostingDate());
             setValue(header, "DOC_DATE", head.getDocumentDate());
             setNonNullValue(header, "REF_DOC_NO_LONG", head.getDeliveryNote());
             setNonNullValue(header, "REF_DOC_NO", head.OrderID);
             setValue(code, "GM_CODE", _gmCode);
        } catch (Exception e) {
            _imUser.rethrowException(e, true);
        }
    }
    
   /**
    * Appends one STO item row that references the purchase order through the item's material
    * document and item number.
    */
   protected void setItemParametersForSTO(MaterialDocumentItem item) throws BusinessLogicException  {
	   try{
	        
	        JCO.Table itemsTbl  = _tables.getTable("IT_GOODSMVT_ITEM");
	        itemsTbl.appendRow();
	        // Moves the table cursor to the newly appended last row so the setters below write
	        // into it.
	        itemsTbl.setRow(itemsTbl.getNumRows() - 1);
	        
	        setNonNullValue(itemsTbl, "PO_NUMBER", item.getMaterialDocument());
            setNonNullValue(itemsTbl, "PO_ITEM", item.getItem());
	        
            // The material column name is resolved per class by getFieldName instead of being
            // hard-coded.
            setNonNullValue(itemsTbl,item.getFieldName(this.getClass(), "TRANSACTION.MATERIAL"), item.getMaterial()); 
            setNonNullValue(itemsTbl, "PLANT", item.getPlant());
            setNonNullValue(itemsTbl, "STGE_LOC", item.getStorageLocation());
             
            // The quantity is normalised through a double, so "5" is sent as "5.0"; a non-numeric
            // quantity throws NumberFormatException into the catch.
            setNonNullValue(itemsTbl, "ENTRY_QNT", String.valueOf(Double.parseDouble(item.getQuantity()))); 
	         setNonNullValue(itemsTbl, "ENTRY_UOM", item.getUOM());
	         setNonNullValue(itemsTbl, "MOVE_TYPE", item.getMovementType());
	         // Batch is sent, upper-cased, only when it is non-empty.
	         if(!item.getBatch().isEmpty())
	         setNonNullValue(itemsTbl, "BATCH",item.getBatch().toUpperCase());
	       
	  }catch (Exception e) {
	        _user.rethrowException(e, true);
	  }
   }
    
    /**
     * Posts the bound _materialDocumentItem as one row. For codes 03, 01, 06 and 04 the material,
     * location, quantity and movement fields are filled. Any other code gets a row holding only
     * the serial auto-assignment flag.
     */
    protected void setItemParameters() throws AgentryException {
    	try {
        
        MaterialDocumentItem item = _materialDocumentItem;
        JCO.Table items  = _tables.getTable("IT_GOODSMVT_ITEM");
        
        items.appendRow();
        items.setRow(items.getNumRows() - 1);
        
        setNonNullValue(items, "SERIALNO_AUTO_NUMBERASSIGNMENT", item.getAutoSerialNumber());
        
        if (_gmCode.equalsIgnoreCase(GOODS_ISSUE) ||
        		_gmCode.equalsIgnoreCase(GOODS_RECEIPT_FOR_PURCHASE_ORDER)  ||
        		_gmCode.equalsIgnoreCase(REVERSAL_OF_GOODS_MOVEMENT)  ||
        		_gmCode.equalsIgnoreCase(TRANSFER_POSTING)
        		
            		) {
        	     setNonNullValue(items, item.getFieldName(this.getClass(), "TRANSACTION.MATERIAL"), item.getMaterial()); 
        	     setNonNullValue(items, "PLANT", item.getPlant());
        		 setNonNullValue(items, "STGE_LOC", item.getStorageLocation());
                 setNonNullValue(items, "MOVE_PLANT", item.getMovePlant());
                 setNonNullValue(items, "MOVE_STLOC", item.getMoveStorageLocation());
                 
                 setNonNullValue(items, "ENTRY_QNT", String.valueOf(Double.parseDouble(item.getQuantity())));
                 setNonNullValue(items, "ENTRY_UOM", item.getUOM());
                 setNonNullValue(items, "MOVE_TYPE", item.getMovementType());
                 setNonNullValue(items, "MVT_IND", item.getMovementIndicator());
                 setNonNullValue(items, "COSTCENTER", item.getCostCenter());
                 
                 // Batch is upper-cased before sending; a null batch is skipped.
                 String batch = item.getBatch();
                 if(batch !=null)
                 {
                	batch= batch.toUpperCase();
                	setNonNullValue(items, "BATCH", batch);
                 }
                // Transfer posting (04) stops before this point; only 03, 01 and 06 also send the
                // WBS element and the order or delivery reference.
                if (_gmCode.equalsIgnoreCase(GOODS_ISSUE) ||
                		_gmCode.equalsIgnoreCase(GOODS_RECEIPT_FOR_PURCHASE_ORDER) ||
                		_gmCode.equalsIgnoreCase(REVERSAL_OF_GOODS_MOVEMENT) )
                	 {
                	    setNonNullValue(items, "WBS_ELEM", item.getProject());
                	    // The below If condition is to cater for BAPI behavior.
                	    // The bapi requires either DELIV_NUMB_TO_SEARCH and DELIV_ITEM_TO_SEARCH OR the ORDERID and ORDERITNO to be passed in.
                	    if (_gmCode.equalsIgnoreCase(GOODS_RECEIPT_FOR_PURCHASE_ORDER) && item.getSalesOrderNumber().trim().isEmpty())
                	    {
                	    	// Example: a code-01 item whose sales order number is blank or
                	    	// whitespace searches by delivery, using its OrderID and item as
                	    	// delivery number and item.
                	    	setNonNullValue(items,"DELIV_NUMB_TO_SEARCH",item.getOrderID());
                	    	setNonNullValue(items,"DELIV_ITEM_TO_SEARCH",item.getItem());
                	    }
                	    else
                        {
                	    	 setNonNullValue(items, "ORDERID", item.getOrderID());
                             setNonNullValue(items, "ORDER_ITNO", item.getItem());
                        }
                	    setNonNullValue(items, "RESERV_NO", item.getReservationNumber());
                	    // Reservation item and final issue only when a reservation number is given
                	    if (!item.getReservationNumber().equals(""))
                	    {
                	    	setNonNullValue(items, "RES_ITEM",  item.getReservationItem());
                	    	setNonNullValue(items, "WITHDRAWN", item.getFinalIssue());
                	    }
                	 }
             
        }
    	}
        catch(Exception e) {
            _imUser.rethrowException(e, true);
        }
    }

    /**
     * Appends one row for the bound _materialDocumentItem with the same stock fields whatever the
     * movement code, and without the serial auto-assignment flag.
     */
    protected void setReturnDeliveryItemParameters() throws AgentryException {
        try {
        MaterialDocumentItem item = _materialDocumentItem;
        JCO.Table items  = _tables.getTable("IT_GOODSMVT_ITEM");
        
        items.appendRow();
        items.setRow(items.getNumRows() - 1);
        
              
        	     setNonNullValue(items, item.getFieldName(this.getClass(), "TRANSACTION.MATERIAL"), item.getMaterial()); 
        	     setNonNullValue(items, "PLANT", item.getPlant());
        		 setNonNullValue(items, "STGE_LOC", item.getStorageLocation());
                 setNonNullValue(items, "MOVE_PLANT", item.getMovePlant());
                 setNonNullValue(items, "MOVE_STLOC", item.getMoveStorageLocation());
                 
                 setNonNullValue(items, "ENTRY_QNT", String.valueOf(Double.parseDouble(item.getQuantity())));
                 setNonNullValue(items, "ENTRY_UOM", item.getUOM());
                 setNonNullValue(items, "MOVE_TYPE", item.getMovementType());
                 setNonNullValue(items, "MVT_IND", item.getMovementIndicator());
                 setNonNullValue(items, "COSTCENTER", item.getCostCenter());
                 
                 String batch = item.getBatch();
                 if(batch !=null)
                 {
                	batch= batch.toUpperCase();
                	setNonNullValue(items, "BATCH", batch);
                 }
        }
        catch(Exception e) {
            _imUser.rethrowException(e, true);
        }
    }
    
    /**
     * Posts each locally created issue of the transaction. The item is rebuilt from its index,
     * stored in _materialDocumentItem for setItemParameters(), and its serials are tagged with a
     * running counter.
     */
    protected void setIssueParameters(int issueCount) throws Exception{
    	  
    	 _issueCount = issueCount;
    	 
    	 // prefix of the locally created elements
    	 String startStr = _imUser.getString("defaults.localPrefix");
    	 int itemCounter = 0;
    	 for(int i=0;i < _issueCount;i++)
         {
                String id = _imUser.getString("transaction.issues." + i + ".id");
                //check if the id starts with the defaults.localPrefix
                if(id.startsWith(startStr))
                {
                	// The counter only increases for posted entries. If issues 0 and 2 are local
                	// and 1 is not, the rows get counters 1 and 2, and the serials get 0001 and
                	// 0002.
                	itemCounter++;
                	MaterialDocumentItem item = (MaterialDocumentItem)SAPObjectFactory.create(_imUser.getSAPObject("MaterialDocumentItem"), new Class[]{User.class}, new Object[] {_imUser});
	            	item.setItemProperties(_imUser,i,"issues",this);
	            	// setItemParameters() reads this field rather than a parameter, so it must be
	            	// set before the call; after the loop it holds the last posted issue.
	            	_materialDocumentItem = item;
	            	setItemParameters();
	    		    setSrNumParameters(item,itemCounter);
                }
         }
    }
    
    
    
    /**
     * Posts each locally created entry of transaction.items through the code-specific
     * setItemParameters(MaterialDocumentItem), counting from 1 on the assumption that the item
     * table starts empty.
     */
    protected void setItemParameters(int itemCount) throws Exception{
    	
    	
    	_itemCount = itemCount;
    	
    	 // prefix of the locally created elements
         String startStr = _imUser.getString("defaults.localPrefix");
         int itemCounter = 0;
    	 for(int i=0;i < _itemCount;i++)
         {
                String id = _imUser.getString("transaction.items." + i + ".id");
                //check if the id starts with the defaults.localPrefix
                if(id.startsWith(startStr))
                {
                	itemCounter++;
                	// Each item is instantiated through the factory with the User constructor and
                	// then bound to index i of the "items" collection.
                	MaterialDocumentItem item = (MaterialDocumentItem)SAPObjectFactory.create(_imUser.getSAPObject("MaterialDocumentItem"), new Class[]{User.class}, new Object[] {_imUser});
                	item.setProperties(_imUser,i,"items",this);
                	setItemParameters(item);
                	setSrNumParameters(item,itemCounter);
                }
         }
    }
    
    /**
     * Posts local return deliveries, walking the indexes from last to first.
     */
    protected void setReturnDeliveryItemParameters(int returnCount) throws Exception{
    	
    	
    	// idIndex starts at the count and is decremented before each read, so for 3 deliveries the
    	// indexes read are 2, 1, 0.
    	int idIndex = returnCount;
    	
    	 // prefix of the locally created elements
         String startStr = _imUser.getString("defaults.localPrefix");
         // Starting from the current row count keeps the serial counters in step with row
         // positions: with two item rows already appended, the first posted return delivery is row
         // 3 and its serials get 0003.
         int itemCounter = _tables.getTable("IT_GOODSMVT_ITEM").getNumRows();   // after the items already posted
    	 for(int i=0;i < returnCount;i++)
         {
    		idIndex --;
             String id = _imUser.getString("transaction.returnDeliveries." + idIndex + ".id");
             //check if the id starts with the defaults.localPrefix
            if(id.startsWith(startStr))
            {
            	itemCounter++;
            	MaterialDocumentItem item = (MaterialDocumentItem)SAPObjectFactory.create(_imUser.getSAPObject("MaterialDocumentItem"), new Class[]{User.class}, new Object[] {_imUser});
            	item.setProperties(_imUser,idIndex,"returnDeliveries",this);
            	setItemParameters(item);
            	setSrNumParameters(item,itemCounter);
            }
         }
    }
    
    /**
     * Appends one row and maps the item by movement code: 01 (ASN by delivery, else by purchase
     * order, with MVT_IND B), 02 (production order with MVT_IND F) and 05 (other receipts with
     * vendor, valuation and account). Other codes leave only the serial auto-assignment flag.
     */
    protected void setItemParameters(MaterialDocumentItem item) 
        throws AgentryException {
    	
    	try {
        JCO.Table items  = _tables.getTable("IT_GOODSMVT_ITEM");
        items.appendRow();
        items.setRow(items.getNumRows() - 1);
        
        setNonNullValue(items, "SERIALNO_AUTO_NUMBERASSIGNMENT", item.getAutoSerialNumber());
        
        if (_gmCode.equalsIgnoreCase(GOODS_RECEIPT_FOR_PURCHASE_ORDER)) {        	
        	// ASN items are located by delivery number and item and carry material and plant
        	// explicitly; other purchase-order items are located by PO number and PO item.
        	if(item.POOrderType.equals("ASN")){ 
        		setNonNullValue(items, "DELIV_NUMB_TO_SEARCH", item.getOrderID());
            	setNonNullValue(items, "DELIV_ITEM_TO_SEARCH", item.getItem());
        		setNonNullValue(items, item.getFieldName(this.getClass(), "TRANSACTION.MATERIAL"), item.getMaterial()); 
        		setNonNullValue(items, "PLANT", item.getPlant());
            }else{
            	setNonNullValue(items, "PO_NUMBER", item.getPurchaseOrder());
            	setNonNullValue(items, "PO_ITEM", item.getPurchaseOrderItem());
            }
        	
        	setNonNullValue(items, "BATCH", item.getBatch());
        	setNonNullValue(items, "MVT_IND", "B");
        	setNonNullValue(items, "STGE_LOC", item.getStorageLocation());
        	setNonNullValue(items, "ENTRY_QNT", String.valueOf(Double.parseDouble(item.getQuantity())));
        	setNonNullValue(items, "ENTRY_UOM", item.getUOM());
        	// The same unit value is sent both as the internal and as the ISO unit of entry.
        	setNonNullValue(items, "ENTRY_UOM_ISO", item.getUOM());
        	setNonNullValue(items, "MOVE_TYPE", item.getMovementType());
        	setNonNullValue(items, "UNLOAD_PT", item.getUnloadingPoint());
        	setNonNullValue(items, "STCK_TYPE", item.getStockType());
        	setNonNullValue(items, "SPEC_STOCK", item.getSpecialStockIndicator());
        	setNonNullValue(items, "ITEM_TEXT", item.getText());
        	setNonNullValue(items, "MOVE_REAS", item.getReason());	      	    
        	setNonNullValue(items, "VAL_TYPE", item.getValuationType());
        	
        }
        else if (_gmCode.equalsIgnoreCase(GOODS_RECEIPT_FOR_ORDER)) {
        	setNonNullValue(items, "ORDERID", item.getOrderID());
        	// The order item number is filled from the item's purchase-order item field.
        	setNonNullValue(items, "ORDER_ITNO", item.getPurchaseOrderItem());
        	setNonNullValue(items, "MVT_IND", "F");
        	setNonNullValue(items, "STGE_LOC", item.getStorageLocation());
        	setNonNullValue(items, "ENTRY_QNT", String.valueOf(Double.parseDouble(item.getQuantity())));
        	setNonNullValue(items, "ENTRY_UOM", item.getUOM());
        	setNonNullValue(items, "ENTRY_UOM_ISO", item.getUOM());
        	setNonNullValue(items, "MOVE_TYPE", item.getMovementType());
        	setNonNullValue(items, "UNLOAD_PT", item.getUnloadingPoint());
        	setNonNullValue(items, "STCK_TYPE", item.getStockType());
        	setNonNullValue(items, "SPEC_STOCK", item.getSpecialStockIndicator());
        	setNonNullValue(items, "ITEM_TEXT", item.getText());
        	setNonNullValue(items, "MOVE_REAS", item.getReason());	      	    
        	setNonNullValue(items, "VAL_TYPE", item.getValuationType());
        	
        }
        
        else if (_gmCode.equalsIgnoreCase(OTHER_GOODS_RECEIPTS)) {
        	
        	setNonNullValue(items, "VENDOR", item.getVendor()); 
        	setNonNullValue(items, item.getFieldName(this.getClass(), "TRANSACTION.MATERIAL"), item.getMaterial());
        	setNonNullValue(items, "BATCH", item.getBatch());
        	setNonNullValue(items, "PLANT", item.getPlant());
        	setNonNullValue(items, "STGE_LOC", item.getStorageLocation());
        	setNonNullValue(items, "ENTRY_QNT", String.valueOf(Double.parseDouble(item.getQuantity())));
        	setNonNullValue(items, "ENTRY_UOM", item.getUOM());
        	setNonNullValue(items, "ENTRY_UOM_ISO", item.getUOM());
        	setNonNullValue(items, "MOVE_TYPE", item.getMovementType());
        	setNonNullValue(items, "UNLOAD_PT", item.getUnloadingPoint());
        	setNonNullValue(items, "STCK_TYPE", item.getStockType());
        	setNonNullValue(items, "SPEC_STOCK", item.getSpecialStockIndicator());
        	setNonNullValue(items, "VAL_WBS_ELEM", item.getProject());
        	setNonNullValue(items, "VAL_SALES_ORD", item.getSalesOrderNumber());
        	setNonNullValue(items, "VAL_S_ORD_ITEM", item.getSalesOrdItemNumber());
        	setNonNullValue(items, "ITEM_TEXT", item.getText());
        	setNonNullValue(items, "MOVE_REAS", item.getReason());	      	    
        	setNonNullValue(items, "VAL_TYPE", item.getValuationType());
        	
        	// For other receipts the order number comes from getOrderNumber, not getOrderID as in
        	// the other branches.
        	setNonNullValue(items, "ORDERID", item.getOrderNumber());
        	setNonNullValue(items, "GL_ACCOUNT", item.getGLAccount());
        }
        
        
	    }
	    catch(Exception e) {
	        _imUser.rethrowException(e, true);
	    }
    
    }
    
    /**
     * Appends one serial row per entry of the bound item's SerialNumbers, all tagged to item 0001;
     * an empty array appends nothing.
     */
    protected void setSrNumParameters() throws AgentryException {
        
    	try {
        JCO.Table serNums  = _tables.getTable("IT_GOODSMVT_SERNO");
        int numSerNum = _materialDocumentItem.SerialNumbers.length;
        
        if (numSerNum > 0) {
            for (int i = 0; i < numSerNum; i++) {
                serNums.appendRow();
                serNums.setRow(serNums.getNumRows() - 1);
                
                setNonNullValue(serNums, "MATDOC_ITM", "0001");     // only one item is posted here
                setNonNullValue(serNums, "SERIALNO", _materialDocumentItem.SerialNumbers[i]);
            }
    	}
	    }
	    catch(Exception e) {
	        _imUser.rethrowException(e, true);
	    }
    }
    
    /**
     * Defaults the item counter to 1, the first row of the movement.
     */
    protected void setSrNumParameters(MaterialDocumentItem item) throws AgentryException {
     setSrNumParameters(item,1);
    	
    }
    
    /**
     * Appends the item's serial numbers, each tagged with the 1-based item row it belongs to.
     */
    protected void setSrNumParameters(MaterialDocumentItem item,int count) throws AgentryException {
        
    	try {
        JCO.Table serNums  = _tables.getTable("IT_GOODSMVT_SERNO");
        int numSerNum = item.SerialNumbers.length;
        String itemCounterStr = String.valueOf(count);
        // The counter is padded on the left with '0' to four characters, so 7 becomes 0007.
        itemCounterStr = ConversionUtility.lPad(itemCounterStr, 4, '0');
        if (numSerNum > 0) {
            for (int i = 0; i < numSerNum; i++) {
                serNums.appendRow();
                serNums.setRow(serNums.getNumRows() - 1);
                
                setNonNullValue(serNums, "MATDOC_ITM", itemCounterStr); 
                setNonNullValue(serNums, "SERIALNO", item.SerialNumbers[i]);
            }
    	}
	    }
	    catch(Exception e) {
	        _imUser.rethrowException(e, true);
	    }
    }
    
    
    /**
     * Builds the key after the call by joining the material document number, the document year
     * from ES_GOODSMVT_HEADER and the transaction.item string, in that order with no separator.
     */
    public String getKey() throws AgentryException { 
        
        String matDoc = "";
        
        try
        {
	        JCO.Structure goodsmvtHeader = _exports.getStructure("ES_GOODSMVT_HEADER");	        
	        matDoc = goodsmvtHeader.getString("MAT_DOC");
	        
	        matDoc += goodsmvtHeader.getString("DOC_YEAR");

	        matDoc += _imUser.getString("transaction.item");

         } catch(Exception e) {
            _imUser.rethrowException(e, true);
        }
        
        return matDoc;
    }

}
