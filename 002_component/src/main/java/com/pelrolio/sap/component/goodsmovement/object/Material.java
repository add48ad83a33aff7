/*
 * Holds one material's inventory and stock data, read from JCo table rows, and provides the
 * property-reading and padding helpers that GoodsMovementMaterial uses. Callers fill it through
 * the setters or the setPropertiesFrom methods. addStocks turns one stock row into Stock objects,
 * one for each stock quantity field whose text is not 0.000. Each new Stock is numbered by
 * stockCounter and appended to stocksArrayList, and the stocks array is rebuilt from that list
 * after every addition. The list and the counter therefore carry state across all calls on the
 * same instance.
 */
package com.pelrolio.sap.component.goodsmovement.object;

import com.pelrolio.sap.ConversionUtility;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.SAPObjectFactory;
import com.pelrolio.sap.SAPObjectI;
import com.pelrolio.sap.User;
import com.pelrolio.sap.jco.JCO;

import java.util.ArrayList;

public class Material extends SAPObject implements SAPObjectI {
    /**
     * Set only by the User constructors; the no-argument constructor leaves it null.
     */
    protected User _imUser = null;

    public String   ID = "";
    public String   Item = "";
    public String   Material = "";
    public String   physInventoryDocNum = "";
    public String   physicalInventory = "";
    public String   FiscalYear = "";
    public String   Plant = "";
    public String   StorageLocation = "";
    public String   UOM = "";
    public String   Currency="";
    public String   Quantity = "";
    public String   ZeroCount="";
    public String   Batch="";
    public String   Counted="";
    public String   Posted="";
    public String   newQuantity = "";
    public String	SpecialStockIndicator = "";
    public String	PhyInvReference = "";
    public String 	GroupType = "";
    public String   reservedQty = "";
    public String   onOrderQty = "";
    
    /**
     * Stays null until the first addStockWithType call, so getStocks can return null.
     */
    public Stock[] 	stocks;
    /**
     * Every addition rebuilds the stocks array from this list.
     */
    ArrayList <Stock> stocksArrayList = new ArrayList<Stock>();
    /**
     * Never reset, so numbering continues across repeated addStocks calls on the same instance.
     */
    public int stockCounter = 0;

    public static final String STOCK_OBJECT = "Stock";

    /**
     * @return the specialStockIndicator
     */
    public String getSpecialStockIndicator() {
        return SpecialStockIndicator;
    }

    /**
     * @param specialStockIndicator the specialStockIndicator to set
     */
    public void setSpecialStockIndicator(String specialStockIndicator) {
        SpecialStockIndicator = specialStockIndicator;
    }

    /**
     * @return the phyInvReference
     */
    public String getPhyInvReference() {
        return PhyInvReference;
    }

    /**
     * @param phyInvReference the phyInvReference to set
     */
    public void setPhyInvReference(String phyInvReference) {
        PhyInvReference = phyInvReference;
    }

    /**
     * @return the groupType
     */
    public String getGroupType() {
        return GroupType;
    }

    /**
     * @param groupType the groupType to set
     */
    public void setGroupType(String groupType) {
        GroupType = groupType;
    }


    /**
     * Starts as an empty array, not null.
     */
    public String   SerialNumbers[] = new String[0];

    public Material(){
    }

    public Material(User user){
        super(user);
        _imUser=user;
    }

    public Material(User user, JCO.Table tbl, String returnUpdateDT) throws Exception {
        super(user);
        _imUser=user;
        init(user, tbl, returnUpdateDT);
    }

    /**
     * Loads by delegating to setProperties, which is empty here, so the fields keep their defaults
     * unless setProperties is overridden.
     */
    public void init(User user, JCO.Table tbl, String returnUpdateDT) throws Exception {
        setProperties(tbl);
    }

    public String getBatch() {
        return Batch;
    }
    public void setBatch(String batch) {
        // Stored upper-cased, so abc1 becomes ABC1; a null batch throws NullPointerException.
        Batch = batch.toUpperCase();
    }


    public String getZeroCount() {
        return ZeroCount;
    }
    public void setZeroCount(String zeroCount) {
        // Only the flag X is translated, to 1. Any other value leaves ZeroCount as it was, so once
        // it is 1 this setter does not clear it. A null argument throws NullPointerException.
        if(zeroCount.equals("X"))ZeroCount="1";
    }

    public String getCounted() {
        return Counted;
    }
    public void setCounted(String counted) {
        Counted = counted;
    }

    public String getCurrency() {
        return Currency;
    }
    public void setCurrency(String currency) {
        Currency = currency;
    }


    public String getItem() {
        return Item;
    }

    public void setItem(String item) {
        Item = item;
    }

    public String getMaterial() {
        return Material;
    }

    public void setMaterial(String material) {
        Material = material;
    }

    public String getPlant() {
        return Plant;
    }

    public void setPlant(String plant) {
        Plant = plant;
    }

    public String getQuantity() {
        return Quantity;
    }

    public void setQuantity(String quantity) {
        Quantity = quantity;
    }

    public String getStorageLocation() {
        return StorageLocation;
    }

    public void setStorageLocation(String storageLocation) {
        StorageLocation = storageLocation;
    }

    public String getUOM() {
        return UOM;
    }

    public void setUOM(String uom) {
        UOM = uom;
    }

    public String getPosted() {
        return Posted;
    }

    public void setPosted(String posted) {
        Posted = posted;
    }

    public String getFiscalYear() {
        return FiscalYear;
    }

    public void setFiscalYear(String fiscalYear) {
        FiscalYear = fiscalYear;
    }

    public String getPhysInventoryDocNum() {
        return physInventoryDocNum;
    }

    public void setPhysInventoryDocNum(String physInventoryDocNum) {
        this.physInventoryDocNum = physInventoryDocNum;
    }

    public String getPhysicalInventory() {
        return physicalInventory;
    }

    public void setPhysicalInventory(String physicalInventory) {
        this.physicalInventory = physicalInventory;
    }


    public String getNewQuantity() {
        return newQuantity;
    }

    public void setNewQuantity(String newQuantity) {
        this.newQuantity = newQuantity;
    }

    public String getID() {
        return ID;
    }

    public void setID(String id) {
        ID = id;
    }

    public String[] getSerialNumbers() {
        return SerialNumbers;
    }

    public void setSerialNumbers(String[] serialNumbers) {
        SerialNumbers = serialNumbers;
    }

    public void setNotes(JCO.Table notesTable)throws Exception {
    }

    public void setProperties(JCO.Table tbl)throws Exception{
    }
    
    /**
     * Turns a property that cannot be resolved into an empty string. The value from u.getString is
     * checked, ignoring case, for the prefix cannot find flunky. For example, Cannot find flunky X
     * gives an empty string, while any other text is returned unchanged.
     */
    protected String getValue(User u, String property) {
        String val = u.getString(property);
        String lcVal = val.toLowerCase();
        String errorString = "cannot find flunky";
        // A missing property comes back as an error text instead of a value.
        if( lcVal.startsWith(errorString) )  return("");
        
        return val;
    }

    protected String lPad(String value, int length, char padChar) {
        return ConversionUtility.lPad(value, length,padChar);
    }
    protected int getDefaultLength(User u, String fieldName) throws Exception {
        return ConversionUtility.getDefaultLength(u, fieldName);
    }
    protected boolean isNumber(String value)throws Exception {
        return ConversionUtility.isNumber(value);
    }

    /**
     * A new quantity is accepted unless it is exactly the text 0 and the zero-count flag is not
     * set. newQuantity 0 with an empty ZeroCount gives false, and 0 with ZeroCount 1 gives true.
     * 0.000 or an empty newQuantity gives true, because the comparison is on text.
     */
    public boolean isNewQuantityValid(){
        return !getNewQuantity().equals("0") || getZeroCount().equals("1");

    }

    public void setPropertiesFromMaterialStockTbl(JCO.Table tbl)throws Exception {
        setMaterial(tbl.getString("MATNR"));
        // ID mirrors the material number exactly as read, with no leading-zero handling.
        setID(getMaterial());

    }

    // Adds a stock entry for every stock type with a non-zero quantity;
    // the special stock types only when KZSON is set.
    public void addStocks(JCO.Table tbl)throws Exception {

        // Zero is detected by exact text, so only 0.000 skips a type. For example, LABST 5.000,
        // INSME 0.000, SPEME 2.000 and a blank KZSON give two stocks on a fresh instance: LABST
        // numbered 1 and SPEME numbered 2.
        if(!tbl.getString("LABST").equals("0.000")){
            addStockWithType(tbl, "LABST");
        }

        if(!tbl.getString("INSME").equals("0.000")){
            addStockWithType(tbl, "INSME");
        }

        if(!tbl.getString("SPEME").equals("0.000")){
            addStockWithType(tbl, "SPEME");
        }

        if(tbl.getString("KZSON").equals("X")){
            if(!tbl.getString("KLABS").equals("0.000")){
                addStockWithType(tbl, "KLABS");
            }
            if(!tbl.getString("KINSM").equals("0.000")){
                addStockWithType(tbl, "KINSM");
            }
            if(!tbl.getString("KEINM").equals("0.000")){
                addStockWithType(tbl, "KEINM");
            }
            if(!tbl.getString("KSPEM").equals("0.000")){
                addStockWithType(tbl, "KSPEM");
            }
        }


    }

    private void addStockWithType(JCO.Table tbl, String type)throws Exception{

        // The concrete Stock class is looked up through the user's getSAPObject for the name Stock
        // and built with a constructor that takes a User; the result must be castable to Stock.
        Stock stock = (Stock)SAPObjectFactory.create(this.getUser().getSAPObject(STOCK_OBJECT), new Class[]{User.class}, new Object[]{this.getUser()});
        // Incremented before setProperties, so the first stock on an instance receives 1.
        stockCounter++;

        stock.setProperties(tbl, type, stockCounter);
        stocksArrayList.add(stock);

        // A new array is built from the whole list each time, so after n additions stocks holds
        // all n entries in the order they were added.
        setStocks(stocksArrayList.toArray(new Stock[0]));


    }

    public void setPropertiesFromMaterialStockTypesTbl(JCO.Table tbl)throws Exception {

        // STOCK_QTY from the stock-types row is stored as the on-order quantity.
        setOnOrderQty(tbl.getString("STOCK_QTY"));

    }

    

    public String getReservedQty() {
        return reservedQty;
    }

    public void setReservedQty(String reservedQty) {
        this.reservedQty = reservedQty;
    }

    public String getOnOrderQty() {
        return onOrderQty;
    }

    public void setOnOrderQty(String onOrderQty) {
        this.onOrderQty = onOrderQty;
    }

    public Stock[] getStocks() {
        return stocks;
    }

    /**
     * Replacing the array does not touch stocksArrayList, so the next addStockWithType rebuilds
     * stocks from the list and drops whatever was set here.
     */
    public void setStocks(Stock[] stocks) {
        this.stocks = stocks;
    }

    

    
}
