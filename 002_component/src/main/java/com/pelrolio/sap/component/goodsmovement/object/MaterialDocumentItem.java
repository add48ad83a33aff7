/*
 * Holds one goods movement line as string fields and fills them either from an SAP result table or
 * from the client transaction context. The table path runs through the table constructor, init and
 * setProperties(JCO.Table), which derive ID and the order fields from the returned columns;
 * setPropertiesForSTO is a second table reader. The context path runs through the setProperties
 * overloads, setItemProperties and setItemPropertiesForSTO. Each of these reads keys under a
 * "transaction." prefix, using either header keys or an indexed collection path. Every reader goes
 * through the same setters, so the conversions in setPostingDate and setBatch apply to each
 * source.
 */
package com.pelrolio.sap.component.goodsmovement.object;

import com.pelrolio.agentry.BusinessLogicException;
import com.pelrolio.sap.ConversionUtility;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.SAPObjectI;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.goodsmovement.bapi.MaterialDocumentCreateBAPI;
import com.pelrolio.sap.component.goodsmovement.bapi.MaterialDocumentFetchBAPI;
import com.pelrolio.sap.component.goodsmovement.bapi.MaterialDocumentReversalCreateBAPI;
import com.pelrolio.sap.jco.JCO;

/**
 * Most string fields start as "" rather than null, so a reader that skips a field leaves an empty
 * value. Vendor is the exception.
 */
public class MaterialDocumentItem extends SAPObject implements SAPObjectI {
    /**
     * Set by both User constructors. The no-argument constructor leaves it null.
     */
    protected User _imUser = null;

    /**
     * We map id field to MaterialDocument
     */
    public String ID = "";
    
    /**
     * Expose public MaterialDocument Number as MaterialDocumentID
     */
    public String MaterialDocumentID = "";

    public String Item = "";
    public String MaterialDocument = "";
    public String MaterialDocumentYear = "";
    public String MaterialDocumentItem = "";
    public String Plant = "";
    public String StorageLocation = "";
    public String Quantity = "";
    public String CostCenter = "";
    public String Material = "";
    public String MovementType = "";
    public String MovementIndicator = "";
    public String MovePlant = "";
    public String MoveBatch = "";
    public String MoveStorageLocation = "";
    public String OrderID = "";
    public String PostingDate = "";
    public String UOM = "";
    public String Batch = "";
    public String Bin = "";
    public String Project = "";
    public String OrderItem = "";
    /**
     * Only setProperties(JCO.Table) sets this, based on whether an AUFNR value is present. The
     * context readers keep their production-order flag in a local variable and do not update this
     * field.
     */
    public boolean IsProductionOrder = false;
    
    /**
     * The context readers fill this only when their production-order flag is false.
     */
    protected String PurchaseOrder = "";

	protected String PurchaseOrderItem = "";
	protected String UnloadingPoint = "";
	protected String SpecialStockIndicator = "";
	protected String StockType = "";	
	protected String Reason = "";
	protected String Text = "";
	protected String OrderNumber = "";
	
	public String POOrderType = "";
	
	protected String GLAccount = "";
	public String ReservationNumber = "";
	public String reservationItem ="";
	
	public String FinalIssue = "";
	
	
	
	public String SalesOrderNumber ="";
	public String SalesOrdItemNumber="";
	
	public String GMCode = "";
	
	/**
	 * Only setPropertiesForSTO turns this on, through setSTO(true). No shown reader turns it off
	 * again.
	 */
	public boolean isSTO = false;
	
	protected String ValuationType = "";
	
	public String getSalesOrderNumber() {
		return SalesOrderNumber;
	}

	public void setSalesOrderNumber(String salesOrderNumber) {
		SalesOrderNumber = salesOrderNumber;
	}

	public String getSalesOrdItemNumber() {
		return SalesOrdItemNumber;
	}

	public void setSalesOrdItemNumber(String salesOrdItemNumber) {
		SalesOrdItemNumber = salesOrdItemNumber;
	}	
	
	
	public String getGMCode() {
		return GMCode;
	}

	public void setGMCode(String code) {
		GMCode = code;
	}

	public String getFinalIssue() {
		return FinalIssue;
	}

	public void setFinalIssue(String finalIssue) {
		FinalIssue = finalIssue;
	}

	public String getReservationItem() {
		return reservationItem;
	}

	public void setReservationItem(String reservationItem) {
		this.reservationItem = reservationItem;
	}

	/**
	 * Each context reader replaces this with a new array sized from the context's SerialNumbers
	 * collection. A reader that finds no collection leaves a zero-length array.
	 */
	public String[] SerialNumbers = new String[0];


	
	public String autoSerialNumber = "";
	public String ItemNotes;
	/**
	 * Copied by init from the caller's returnUpdateDT, not from any table column.
	 */
	public String LastUpdate;
	
	/**
	 * Leaves the super constructor's state and _imUser unset. A caller must fill the fields
	 * itself.
	 */
	public MaterialDocumentItem() { }
		
	/**
	 * Passes the user to SAPObject first, then keeps its own reference in _imUser, and only then
	 * lets init read the table row.
	 */
	public MaterialDocumentItem(User user, JCO.Table tbl, String returnUpdateDT, JCO.Table notesTable) throws Exception {
		super(user);
		_imUser = user;
		init(user, tbl, returnUpdateDT, notesTable);
	}

	/**
	 * setProperties runs first because it builds ID and all item fields from the current table
	 * row. A failure there stops init before LastUpdate is assigned.
	 */
	public void init(User user, JCO.Table tbl, String returnUpdateDT, JCO.Table notesTable) throws Exception {
        setProperties(tbl);
        LastUpdate = returnUpdateDT;
        setNotes(notesTable);
	}
		
	public MaterialDocumentItem(User u) {
		super(u);
		_imUser = u;
	}

	/**
	 * Falls back to MaterialDocument the first time ID is null or empty and stores that value in
	 * ID. It does not copy it into MaterialDocumentID, which only setID updates.
	 */
	public String getID() {
		if (this.ID == null || this.ID.isEmpty()) {
			this.ID = this.getMaterialDocument();
		}
		return this.ID;
	}

	/**
	 * Keeps ID and MaterialDocumentID equal whenever an ID is assigned explicitly.
	 */
	public void setID(String id) {
		this.ID = id;
		this.MaterialDocumentID = id;
	}

	public String getOrderID() {
		return this.OrderID;
	}

	public void setOrderID(String orderID) {
		this.OrderID = orderID;
	}
	
	public String getMaterialDocument() {
		return MaterialDocument;
	}

	public void setMaterialDocument(String materialDocument) {
		this.MaterialDocument = materialDocument;
	}

	public String getMaterialDocumentYear() {
		return MaterialDocumentYear;
	}

	public void setMaterialDocumentYear(String materialDocumentYear) {
		this.MaterialDocumentYear = materialDocumentYear;
	}

	public String getCostCenter() {
		return CostCenter;
	}

	public void setCostCenter(String costCenter) {
		this.CostCenter = costCenter;
	}

	public String getMovementIndicator() {
		return MovementIndicator;
	}

	public void setMovementIndicator(String movementIndicator) {
		this.MovementIndicator = movementIndicator;
	}

	public String getMovementType() {
		return MovementType;
	}

	public void setMovementType(String movementType) {
		this.MovementType = movementType;
	}
	public String getMovePlant() {
		return MovePlant;
	}

	public void setMovePlant(String movePlant) {
		this.MovePlant = movePlant;
	}
	public String getMoveBatch() {
		return MoveBatch;
	}

	public void setMoveBatch(String moveBatch) {
		this.MoveBatch = moveBatch;
	}
	public String getMoveStorageLocation() {
		return MoveStorageLocation;
	}

	public void setMoveStorageLocation(String moveStorageLocation) {
		this.MoveStorageLocation = moveStorageLocation;
	}
	public String getPlant() {
		return Plant;
	}

	public void setPlant(String plant) {
		this.Plant = plant;
	}

	public String getQuantity() {
		return Quantity;
	}

	public void setQuantity(String quantity) {
		this.Quantity = quantity;
	}

	public String getStorageLocation() {
		return StorageLocation;
	}

	public void setStorageLocation(String storageLocation) {
		this.StorageLocation = storageLocation;
	}

	public String getMaterial() {
		return Material;
	}

	public void setMaterial(String material) {
		this.Material = material;
	}

	public String getProject() {
		return Project;
	}

	public void setProject(String project) {
		this.Project = project;
	}

	public String getItem() {
		return Item;
	}

	public void setItem(String item) {
		this.Item = item;
	}
	public String getPostingDate() {
		return PostingDate;
	}

	/**
	 * Every reader stores the posting date only after ConversionUtility.setDateString has
	 * converted it, so the field never holds the raw input string.
	 */
	public void setPostingDate(String postingDate) {
		this.PostingDate = ConversionUtility.setDateString(postingDate);
	}
	public String getUOM() {
		return UOM;
	}

	public void setUOM(String uom) {
		this.UOM = uom;
	}

	public String getBin() {
		return Bin;
	}

	public void setBin(String bin) {
		this.Bin = bin;
	}
	public String getBatch() {
		return Batch;
	}

	/**
	 * Stores the batch in upper case. A null argument throws NullPointerException from
	 * toUpperCase, and setItemPropertiesForSTO checks for null and empty values before calling
	 * this.
	 */
	public void setBatch(String batch) {
		this.Batch = batch.toUpperCase();
	}

	public String getReservationNumber() {
		return ReservationNumber;
	}

	public void setReservationNumber(String reservationNumber) {
		ReservationNumber = reservationNumber;
	}

	public String getPurchaseOrder() {
		return PurchaseOrder;
	}

	public void setPurchaseOrder(String purchaseOrder) {
		this.PurchaseOrder = purchaseOrder;
	}

	public String getPurchaseOrderItem() {
		return PurchaseOrderItem;
	}

	public void setPurchaseOrderItem(String purchaseOrderItem) {
		this.PurchaseOrderItem = purchaseOrderItem;
	}

	public String getSpecialStockIndicator() {
		return SpecialStockIndicator;
	}

	public void setSpecialStockIndicator(String specialStockIndicator) {
		this.SpecialStockIndicator = specialStockIndicator;
	}

	public String getStockType() {
		return StockType;
	}

	public void setStockType(String stockType) {
		this.StockType = stockType;
	}

	public String getUnloadingPoint() {
		return UnloadingPoint;
	}

	public void setUnloadingPoint(String unloadingPoint) {
		this.UnloadingPoint = unloadingPoint;
	}

	public String getReason() {
		return Reason;
	}

	public void setReason(String reason) {
		this.Reason = reason;
	}

	public String getText() {
		return Text;
	}

	public void setText(String text) {
		this.Text = text;
	}

	public String getOrderNumber() {
		return OrderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.OrderNumber = orderNumber;
	}
	
	public String getGLAccount() {
        return GLAccount;
    }

    public void setGLAccount(String account) {
        GLAccount = account;
    }

    public String getVendor() {
        return Vendor;
    }

    public void setVendor(String vendor) {
        Vendor = vendor;
    }

	public String getOrderItem() {
		return OrderItem;
	}

	public void setOrderItem(String orderItem) {
		OrderItem = orderItem;
	}
	
	public String getAutoSerialNumber() {
        return this.autoSerialNumber;
    }

    public void setAutoSerialNumber(String autoSerialNumber) {
        this.autoSerialNumber = autoSerialNumber;
    }
		
    public boolean getIsProductionOrder() {
		return this.IsProductionOrder;
	}

	public void setIsProductionOrder(boolean isProductionOrder) {
		this.IsProductionOrder = isProductionOrder;
	}
	
	/**
	 * Declared without an initializer, so it stays null until setVendor runs. The table readers
	 * never set it.
	 */
	protected String Vendor;
	/**
	 * Static pass-through to ConversionUtility, used by the table readers to normalize material,
	 * item and order numbers.
	 */
	public static String removeLeadingZeros(String str)
    {
    	return ConversionUtility.removeLeadingZeros(str);
    }
	


	/**
	 * Fills an STO issue line from the current row of the given table and marks the item as STO.
	 * Errors are passed to _user.rethrowException rather than logged here.
	 */
	public void setPropertiesForSTO(JCO.Table stoIssuesTbl) throws BusinessLogicException {
		try {	
			
			this.setSTO(true);
			this.setMaterialDocument(stoIssuesTbl.getString("BELNR"));
			
			this.setMaterialDocumentItem(stoIssuesTbl.getString("BUZEI"));
			this.setItem(removeLeadingZeros(stoIssuesTbl.getString("EBELP")));
			// Builds ID from the stripped item, the document and the document item, joined with
			// underscores. For example, item "10", document "5001" and document item "002" give
			// "10_5001_002". setID also copies this value into MaterialDocumentID.
			this.setID(this.getItem() + "_" + this.getMaterialDocument() + "_"+this.getMaterialDocumentItem() );
			this.setPlant(stoIssuesTbl.getString("WERKS"));
			// The material column name comes from getFieldName for this class and the key
			// "FETCH.MATNR", not from a fixed column name.
			this.setMaterial(removeLeadingZeros(stoIssuesTbl.getString(this.getFieldName(this.getClass(),"FETCH.MATNR"))));
			this.setQuantity(stoIssuesTbl.getString("MENGE"));
			this.setMovementType(stoIssuesTbl.getString("BWART"));
			this.setBatch(stoIssuesTbl.getString("CHARG"));
			this.setPostingDate(stoIssuesTbl.getString("BUDAT"));
			

		} catch (Exception e) {
			_user.rethrowException(e, true);
		}
	}
  
	/**
	 * Reads the current row of the table. Any exception is logged and then rethrown unchanged to
	 * the caller.
	 */
	public void setProperties(JCO.Table item) throws Exception {              
		 try {
			this.setMaterialDocument(item.getString("MBLNR"));
			this.setMaterialDocumentYear(item.getString("MJAHR"));
			this.setFinalIssue(item.getString("KZEAR"));
			this.setItem(item.getString("ZEILE"));
		        // Concatenates document, year and item with no separator, so ID depends on the
		        // width of each column. For example, "5001", "0099" and "0003" give
		        // "500100990003".
		        this.setID(this.getMaterialDocument() + this.getMaterialDocumentYear() + this.getItem());
			this.setMaterial(removeLeadingZeros(item.getString(this.getFieldName(this.getClass(),"FETCH.MATNR"))));
			this.setPlant(item.getString("WERKS"));
			this.setStorageLocation(item.getString("LGORT"));
			this.setQuantity(item.getString("MENGE"));
			this.setUOM(item.getString("MEINS"));
			this.setCostCenter(item.getString("KOSTL"));
			this.setMovementIndicator(item.getString("KZBEW"));
			this.setMovementType(item.getString("BWART"));
			// A non-empty AUFNR means a production order, so OrderID and OrderItem come from AUFNR
			// and AUFPS. Otherwise they come from EBELN and EBELP and the item is marked as not a
			// production order.
			if (item.getString("AUFNR") != null && !item.getString("AUFNR").isEmpty()) {
				this.setOrderID(removeLeadingZeros(item.getString("AUFNR")));
				this.setOrderItem(item.getString("AUFPS"));
				this.setIsProductionOrder(true);
			} else {
				this.setOrderID(removeLeadingZeros(item.getString("EBELN")));
				this.setOrderItem(item.getString("EBELP"));
				this.setIsProductionOrder(false);
			}
			
			// If the chosen order item is empty after leading zeros are removed (for example
			// "0000"), it is replaced with the AUFPS column, even on the EBELN branch.
			if (removeLeadingZeros(this.getOrderItem()).equals(""))
			{	
				this.setOrderItem(item.getString("AUFPS"));
			}
			this.setMovePlant(item.getString("UMWRK"));
			this.setReservationNumber(item.getString("RSNUM"));
			this.setReservationItem(item.getString("RSPOS"));
			this.setMoveStorageLocation(item.getString("UMLGO"));
			// The posting date is read only when the table has a BUDAT_MKPF field. Otherwise
			// PostingDate keeps its earlier value, which is "" on a new item.
			if(item.hasField("BUDAT_MKPF"))
				this.setPostingDate(item.getString("BUDAT_MKPF"));
			this.setBin(item.getString("LGPLA"));
			this.setBatch(item.getString("CHARG"));
			this.setMoveBatch(item.getString("UMCHA"));
			this.setProject(item.getString("PS_PSP_PNR_%EXT"));
		 
		 }
        catch (Exception e) {
        	_log.error(e.getMessage(), e);        	
        	throw e;
        }

	}

	public void setProperties(User u, MaterialDocumentFetchBAPI bapi)
			throws Exception {
	}
	
	
	/**
	 * Fills a header-level item from the flat "transaction." keys of the user context. The bapi
	 * argument is not read.
	 */
	public void setProperties(User u, MaterialDocumentCreateBAPI bapi) throws Exception {
		
		 try {
			 // Only a case-insensitive "true" counts as a production order. Any other value,
			 // including an empty string, makes the flag false.
			 boolean isProductionOrder = u.getString("transaction.isProductionOrder").equalsIgnoreCase("true");


			 this.setPOOrderType(u.getString("transaction.OrderType"));
            this.setVendor(u.getString("transaction.vendor"));
            this.setCostCenter(u.getString("transaction.costCenter"));
            this.setMaterial(u.getString("transaction.material"));
            this.setMovementType(u.getString("transaction.movementType"));
            this.setMovementIndicator(u.getString("transaction.movementIndicator"));
            this.setMovePlant(u.getString("transaction.movePlant"));
            this.setMoveStorageLocation(u.getString("transaction.moveStorageLocation"));
            // The order number comes from orderNumber and falls back to OrderID when orderNumber
            // is null or empty. Item is then read only if the resulting order number is non-empty.
            String ord = u.getString("transaction.orderNumber");
            if ((ord == null) || ord.isEmpty()) {
            	ord = u.getString("transaction.OrderID");
            }
            
            this.setOrderID(ord);
            
            if (!ord.isEmpty()) {
            	this.setItem(u.getString("transaction.Item"));
            }
            
            this.setPlant(u.getString("transaction.plant"));
            this.setBatch(u.getString("transaction.batch"));
            this.setMoveBatch(u.getString("transaction.moveBatch"));
			this.setPostingDate(u.getHistoryDateString("transaction.postingDate"));
		    this.setProject(u.getString("transaction.project"));
		    this.setSalesOrderNumber(u.getString("transaction.SalesOrdNum"));
		    this.setSalesOrdItemNumber(u.getString("transaction.SalesOrdItemNum"));
			
		    this.setQuantity(u.getString("transaction.quantity"));
            this.setUOM(u.getString("transaction.UOM"));
            this.setReservationNumber(u.getString("transaction.reservationNumber"));
            this.setReservationItem(u.getString("transaction.reservationItem"));
            this.setFinalIssue(u.getString("transaction.finalIssue"));
           
            // A non-empty reservation number also pulls in the Item key. If neither this nor the
            // order check applies, Item keeps its earlier value.
            if(!u.getString("transaction.reservationNumber").equals(""))
            {
            	this.setItem(u.getString("transaction.Item"));
            }
            
            this.setStorageLocation(u.getString("transaction.storageLocation"));
            this.setGLAccount(u.getString("transaction.glAccount"));
            this.setOrderNumber(u.getString("transaction.OrderNumber"));
            this.setReason(u.getString("transaction.Reason"));
            
            this.setSpecialStockIndicator(u.getString("transaction.SpecialStockIndicator"));
            this.setStockType(u.getString("transaction.StockType"));
            this.setText(u.getString("transaction.Text"));
            this.setUnloadingPoint(u.getString("transaction.UnloadingPoint"));
            
            // For a non-production order, OrderID is also stored as PurchaseOrder.
            if (!isProductionOrder)
			{
				this.setPurchaseOrder(u.getString("transaction.OrderID"));
			}
            //Check order type from the context. Set the PO item in case 
			//of order type as PO
			String orderType = u.getString("transaction.orderType");
            // Reads the lowercase orderType key, which is a separate key from the OrderType key
            // copied into POOrderType above. Only the exact value "PO" sets PurchaseOrderItem.
            if(orderType.equals("PO") )
			{
				this.setPurchaseOrderItem(u.getString("transaction.OrderItem"));
			}
            this.setAutoSerialNumber(u.getString("transaction.autoSerialNumber"));           
            // The count defaults to "0" and is replaced only when the exists expression evaluates
            // to "true", ignoring case. For example, a collection of size "3" yields an array of
            // three values read from SerialNumbers.0, .1 and .2. A count that is not numeric
            // throws NumberFormatException, which is logged and rethrown.
            String tmp = "0";
         	if(u.eval("<<exists transaction.SerialNumbers>>").toLowerCase().equals("true"))
         		tmp = u.eval("<<size transaction.SerialNumbers>>");
         	int numSrNum = Integer.parseInt(tmp);
         	this.SerialNumbers = new String[numSrNum];
         	for(int i=0;i<numSrNum;i++){
         		this.SerialNumbers[i] = u.getString("transaction.SerialNumbers."+i+".SerialNumber");
         	}

		 }
        catch (Exception e) {
        	_log.error(e.getMessage(), e);
        	throw e;
        }

	}
	
	/**
	 * Reads one STO item from the context collection entry at index, using _user from SAPObject
	 * rather than a parameter. Failures go to _user.rethrowException.
	 */
	public void setItemPropertiesForSTO(int index, String collectionName) throws BusinessLogicException {
		try {
			// For collection "Items" and index 2, the prefix is "transaction.Items.2.".
			String prefix = "transaction."+collectionName+"."+index+".";
			
			// The material fields are copied only when the entry's isSTO flag is true. The auto
			// serial number and the serial numbers below are read either way.
			if(_user.getBoolean(prefix+"isSTO")) {
			this.setMaterialDocument(_user.getString(prefix+"materialDocument"));
			this.setItem(_user.getString(prefix+"item"));
			this.setMaterial(_user.getString(prefix+"material"));
			this.setPlant(_user.getString(prefix+"plant"));
			this.setStorageLocation(_user.getString(prefix+"storageLocation"));
			this.setQuantity(_user.getString(prefix+"quantity"));
			this.setUOM(_user.getString(prefix+"UOM"));
			this.setMovementType(_user.getString(prefix+"movementType"));
		
			// An empty or null batch leaves the current Batch unchanged and also avoids calling
			// setBatch on null.
			String batch = _user.getString(prefix + "batch");
			if (batch != null && (!batch.isEmpty())) {
            this.setBatch(batch);
        }
			}
			this.setAutoSerialNumber(_user.getString(prefix + "autoSerialNumber"));
		 
        // Counts the entry's serial numbers the same way as the header reader, defaulting to zero
        // when the collection does not exist.
        String tmp = "0";
     	if(_user.eval("<<exists "+prefix+"SerialNumbers>>").toLowerCase().equals("true"))
     		tmp = _user.eval("<<size "+prefix+"SerialNumbers>>");
     	int numSrNum = Integer.parseInt(tmp);
     	this.SerialNumbers = new String[numSrNum];
     	for(int i=0;i<numSrNum;i++){
     		this.SerialNumbers[i] = _user.getString(prefix+"SerialNumbers."+i+".SerialNumber");
     	}
		} catch (Exception e) {
			_user.rethrowException(e, true);
		}	
		
	}
	
	/**
	 * Per-item counterpart of the header reader. Everything except POOrderType is read under
	 * "transaction.<collection>.<index>.". The bapi argument is not read.
	 */
	public void setItemProperties(User u, int index, String collectionName, MaterialDocumentCreateBAPI bapi)
			throws Exception {
	        try {
	        	String prefix = "transaction."+collectionName+".";
	        boolean isProductionOrder = u.getString(prefix + index + ".isProductionOrder").equalsIgnoreCase("true");
   	        // POOrderType still comes from the header key, so every item in the collection gets
   	        // the same value.
   	        this.setPOOrderType(u.getString("transaction.OrderType"));
            this.setVendor(u.getString(prefix + index + ".vendor"));
            this.setCostCenter(u.getString(prefix + index + ".costCenter"));
            this.setMaterial(u.getString(prefix + index + ".material"));
            this.setMovementType(u.getString(prefix + index + ".movementType"));
            this.setMovementIndicator(u.getString(prefix + index + ".movementIndicator"));
            this.setMovePlant(u.getString(prefix + index + ".movePlant"));
            this.setMoveStorageLocation(u.getString(prefix + index + ".moveStorageLocation"));
            // The fallback for the order number is the item's own OrderID, not the header OrderID.
            String ord = u.getString(prefix + index + ".orderNumber");
            if ((ord == null) || ord.isEmpty()) {
            	ord = u.getString(prefix + index + ".OrderID");
            }

            this.setOrderID(ord);
            
            if (!ord.isEmpty()) {
            	this.setItem(u.getString(prefix + index + ".Item"));
            }
            this.setPlant(u.getString(prefix + index + ".plant"));
            this.setBatch(u.getString(prefix + index + ".batch"));
            this.setMoveBatch(u.getString(prefix + index + ".moveBatch"));
			this.setPostingDate(u.getHistoryDateString(prefix + index + ".postingDate"));
			this.setProject(u.getString(prefix + index + ".project"));
			this.setSalesOrderNumber(u.getString(prefix + index + ".SalesOrdNum"));
			this.setSalesOrdItemNumber(u.getString(prefix + index + ".SalesOrdItemNum"));
			
            this.setQuantity(u.getString(prefix + index + ".quantity"));
            this.setUOM(u.getString(prefix + index + ".UOM"));
            this.setReservationNumber(u.getString(prefix + index + ".reservationNumber"));
            this.setReservationItem(u.getString(prefix + index + ".reservationItem"));
            this.setFinalIssue(u.getString(prefix + index + ".finalIssue"));

            if(!u.getString(prefix + index + ".reservationNumber").equals(""))
            {
            	this.setItem(u.getString(prefix + index + ".Item"));
            }
            
            this.setStorageLocation(u.getString(prefix + index + ".storageLocation"));
            this.setGLAccount(u.getString(prefix + index + ".glAccount"));
            this.setOrderNumber(u.getString(prefix + index + ".OrderNumber"));
            this.setReason(u.getString(prefix + index + ".Reason"));
            
            this.setSpecialStockIndicator(u.getString(prefix + index + ".SpecialStockIndicator"));
            this.setStockType(u.getString(prefix + index + ".StockType"));
            this.setText(u.getString(prefix + index + ".Text"));
            this.setUnloadingPoint(u.getString(prefix + index + ".UnloadingPoint"));
            
            // The production-order flag used here is the item's own isProductionOrder key, not the
            // header flag.
            if (!isProductionOrder)
			{
				this.setPurchaseOrder(u.getString(prefix + index + ".OrderID"));
			}
          //Check order type from the context. Set the PO item in case 
			//of order type as PO
			String orderType = u.getString(prefix + index + ".orderType");

            // PurchaseOrderItem is set only when the item's own orderType key equals "PO".
            if(orderType.equals("PO") ) 
			{
				this.setPurchaseOrderItem(u.getString(prefix + index + ".OrderItem"));
			}

	        this.setAutoSerialNumber(u.getString(prefix + index + ".autoSerialNumber"));
		     String tmp = "0";
	     	if(u.eval("<<exists "+prefix+index+".SerialNumbers>>").toLowerCase().equals("true"))
	     		tmp = u.eval("<<size "+prefix+index+".SerialNumbers>>");
	     	int numSrNum = Integer.parseInt(tmp);
	     	this.SerialNumbers = new String[numSrNum];
	     	for(int i=0;i<numSrNum;i++){
	     		this.SerialNumbers[i] = u.getString(prefix + index + ".SerialNumbers."+i+".SerialNumber");
	     	}

	        }
	        catch (Exception e) {
	        	_log.error(e.getMessage(), e);
	        	throw e;
	        }

	}
	
	/**
	 * Fills the item only when its id starts with defaults.localPrefix. For any other id, the
	 * object is left untouched and no exception is raised.
	 */
	public void setProperties(User u, int index, String collectionName, MaterialDocumentCreateBAPI bapi) throws Exception {
			 try {
				 String prefix = "transaction."+collectionName+".";
				String startStr = u.getString("defaults.localPrefix");
				String id = u.getString(prefix + index + ".id");
				// only items created on the client carry the local prefix
				if (id.startsWith(startStr)) {
				// Unlike setItemProperties, the production-order flag here is read from the
				// header, so it applies to every item.
				boolean isProductionOrder = u.getString("transaction.isProductionOrder").equalsIgnoreCase("true");
                this.setPOOrderType(u.getString("transaction.OrderType"));
                this.setVendor(u.getString(prefix + index + ".vendor"));
                this.setCostCenter(u.getString(prefix + index + ".costCenter"));
                this.setMaterial(u.getString(prefix + index + ".material"));
                this.setMovementType(u.getString(prefix + index + ".movementType"));
                this.setMovementIndicator(u.getString(prefix + index + ".movementIndicator"));
                this.setMovePlant(u.getString(prefix + index + ".movePlant"));
                this.setMoveStorageLocation(u.getString(prefix + index + ".moveStorageLocation"));
                // When the item has no orderNumber, the fallback is the header transaction.OrderID
                // rather than the item's OrderID.
                String ord = u.getString(prefix + index + ".orderNumber");
                if ((ord == null) || ord.isEmpty()) {
                	ord = u.getString("transaction.OrderID");
                }

                this.setOrderID(ord);
                
                if (!ord.isEmpty()) {
                	this.setItem(u.getString(prefix + index + ".Item"));
                }
                this.setPlant(u.getString(prefix + index + ".plant"));
                this.setBatch(u.getString(prefix + index + ".batch"));
                this.setMoveBatch(u.getString(prefix + index + ".moveBatch"));
				this.setPostingDate(u.getHistoryDateString(prefix + index + ".postingDate"));
				this.setProject(u.getString(prefix + index + ".project"));
				this.setSalesOrderNumber(u.getString(prefix + index + ".SalesOrdNum"));
				this.setSalesOrderNumber(u.getString(prefix + index + ".salesOrder"));
				this.setSalesOrdItemNumber(u.getString(prefix + index + ".SalesOrdItemNum"));
                this.setQuantity(u.getString(prefix + index + ".quantity"));
                this.setUOM(u.getString(prefix + index + ".UOM"));
                this.setReservationNumber(u.getString(prefix + index + ".reservationNumber"));
                
                if(!u.getString(prefix + index + ".reservationNumber").equals(""))
                {
                	this.setItem(u.getString(prefix + index + ".Item"));
                }
                
                this.setStorageLocation(u.getString(prefix + index + ".storageLocation"));
                this.setGLAccount(u.getString(prefix + index + ".glAccount"));
                this.setOrderNumber(u.getString(prefix + index + ".OrderNumber"));
                this.setReason(u.getString(prefix + index + ".Reason"));
                
                this.setSpecialStockIndicator(u.getString(prefix + index + ".SpecialStockIndicator"));
                this.setStockType(u.getString(prefix + index + ".StockType"));
                this.setText(u.getString(prefix + index + ".Text"));
                this.setUnloadingPoint(u.getString(prefix + index + ".UnloadingPoint"));
                 
                this.setGMCode(u.getString(prefix + index + ".GMCode"));

                if (!isProductionOrder)
    			{
                	this.setPurchaseOrder(u.getString(prefix + index + ".OrderID"));
    			}
                // PurchaseOrderItem is set from OrderItem on every call, whatever the order type
                // and the production-order flag.
                this.setPurchaseOrderItem(u.getString(prefix + index + ".OrderItem"));
				
                // An empty ValuationType key leaves the current ValuationType unchanged.
                if (!u.getString(prefix + index + ".ValuationType").isEmpty())
                	this.setValuationType(u.getString(prefix + index + ".ValuationType"));
                
                this.setAutoSerialNumber(u.getString(prefix + index + ".autoSerialNumber"));			
                // No exists check comes before the size lookup, so the size expression must
                // evaluate to a number. Anything else throws NumberFormatException, which is
                // logged and rethrown.
                int numSrNum = Integer.parseInt(u.eval("<<size "+prefix+index+".SerialNumbers>>"));
                this.SerialNumbers = new String[numSrNum];
                for(int i=0;i<numSrNum;i++){
                	this.SerialNumbers[i] = u.getString(prefix+index+".SerialNumbers."+i+".SerialNumber");
                }
				
				}

			 }
	        catch (Exception e) {
	        	_log.error(e.getMessage(), e);
	        	throw e;
	        }

		}
		/**
		 * Fills a reversal item from the header "transaction." keys. It reads no reservation or
		 * final-issue keys.
		 */
		public void setProperties(User u, MaterialDocumentReversalCreateBAPI bapi) throws Exception {
			
			 try {
				 boolean isProductionOrder = u.getString("transaction.isProductionOrder").equalsIgnoreCase("true");

         this.setPOOrderType(u.getString("transaction.OrderType"));
         this.setVendor(u.getString("transaction.vendor"));
         this.setCostCenter(u.getString("transaction.costCenter"));
         this.setMaterial(u.getString("transaction.material"));
         this.setMovementType(u.getString("transaction.movementType"));
         this.setMovementIndicator(u.getString("transaction.movementIndicator"));
         this.setMovePlant(u.getString("transaction.movePlant"));
         this.setMoveStorageLocation(u.getString("transaction.moveStorageLocation"));
         String ord = u.getString("transaction.orderNumber");
         if ((ord == null) || ord.isEmpty()) {
         	ord = u.getString("transaction.OrderID");
         }
         
         this.setOrderID(ord);
         
         // On this path, a non-empty order number sets Item from the OrderItem key rather than
         // from the Item key.
         if (!ord.isEmpty()) {
        	  this.setItem(u.getString("transaction.OrderItem"));
         }
         this.setPlant(u.getString("transaction.plant"));
         this.setBatch(u.getString("transaction.batch"));
         this.setMoveBatch(u.getString("transaction.moveBatch"));
         this.setPostingDate(u.getHistoryDateString("transaction.postingDate"));
         this.setProject(u.getString("transaction.project"));
         this.setSalesOrderNumber(u.getString("transaction.SalesOrdNum"));
         this.setSalesOrdItemNumber(u.getString("transaction.SalesOrdItemNum"));
         
         this.setQuantity(u.getString("transaction.quantity"));
         this.setUOM(u.getString("transaction.UOM"));
         this.setStorageLocation(u.getString("transaction.storageLocation"));
         this.setGLAccount(u.getString("transaction.glAccount"));
         this.setOrderNumber(u.getString("transaction.OrderNumber"));
         this.setReason(u.getString("transaction.Reason"));
         
         this.setSpecialStockIndicator(u.getString("transaction.SpecialStockIndicator"));
         this.setStockType(u.getString("transaction.StockType"));
         this.setText(u.getString("transaction.Text"));
         this.setUnloadingPoint(u.getString("transaction.UnloadingPoint"));
         
         // For a non-production order, both PurchaseOrder and PurchaseOrderItem are filled from
         // OrderID and OrderItem. For a production order, both keep their earlier values.
         if (!isProductionOrder)
         {
         	this.setPurchaseOrder(u.getString("transaction.OrderID"));
        	 this.setPurchaseOrderItem(u.getString("transaction.OrderItem"));
         }
          
         this.setAutoSerialNumber(u.getString("transaction.autoSerialNumber"));
         String tmp = "0";
      	if(u.eval("<<exists transaction.SerialNumbers>>").toLowerCase().equals("true"))
      		tmp = u.eval("<<size transaction.SerialNumbers>>");
      	int numSrNum = Integer.parseInt(tmp);
      	this.SerialNumbers = new String[numSrNum];
      	for(int i=0;i<numSrNum;i++){
      		this.SerialNumbers[i] = u.getString("transaction.SerialNumbers."+i+".SerialNumber");
      	}
			 }
	        catch (Exception e) {
	        	_log.error(e.getMessage(), e);
	        	throw e;
	        }

		}
		
		public void setNotes(JCO.Table notesTable) throws Exception {
	        
		}
		public String getPOOrderType() {
			return POOrderType;
		}

		public void setPOOrderType(String pOOrderType) {
			POOrderType = pOOrderType;
		}
		
		/**
		 * True once setPropertiesForSTO has read a table row into this item, or after an explicit
		 * setSTO(true).
		 */
		public boolean isSTO() {
			return isSTO;
		}

		public void setSTO(boolean isSTO) {
			this.isSTO = isSTO;
		}		
	
		public String getMaterialDocumentItem() {
			return MaterialDocumentItem;
		}

		public void setMaterialDocumentItem(String materialDocumentItem) {
			MaterialDocumentItem = materialDocumentItem;
		}
		
		public String getValuationType() {
			return ValuationType;
		}

		public void setValuationType(String valuationType) {
			ValuationType = valuationType;
		}
}
