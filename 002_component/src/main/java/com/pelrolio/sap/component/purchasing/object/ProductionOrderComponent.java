package com.pelrolio.sap.component.purchasing.object;

import com.pelrolio.sap.ConversionUtility;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.goodsmovement.object.Component;
import com.pelrolio.sap.component.purchasing.bapi.ProductionOrderFetchBAPI;
import com.pelrolio.sap.jco.JCO;

/**
 * Production Order Component
 * 
 * 
 * @pelrolio.library purchasing
 */
public class ProductionOrderComponent extends Component
{
    public String MaterialDocument = "";
    public String ItemNotes 	= "";
    public String LastUpdate 	= "";
    public String FinalIssue 	= "";
    
    public ProductionOrderComponent()
    {
    	// Reflects whatever order ID the superclass holds at construction; init repeats this once
    	// the table has been read.
    	setMaterialDocument(getOrderID());
    }
    
    /**
     * ProductionOrderComponent constructor
     * 
     * @param user
    */
    public ProductionOrderComponent( User user )
    {        
        super( user );
        setMaterialDocument(getOrderID());
    }

    /**
     * Production order component constructor
     * 
     * @param user
     * @param tbl
     * @param returnUpdateDT
     * @param notesTbl
     * @throws Exception
     */
    public ProductionOrderComponent(User user, JCO.Table tbl, String returnUpdateDT, JCO.Table notesTbl) throws Exception
    {
        super( user );
        
        _imUser = user;
        
        // The User constructor above does not set _imUser; this one does before loading.
        init(user, tbl, returnUpdateDT, notesTbl);
    }
    
    public void init(User user, JCO.Table tbl, String returnUpdateDT, JCO.Table notesTbl) throws Exception
    {
        setProperties(tbl);
        LastUpdate = returnUpdateDT;
        setNotes(notesTbl);
        // Runs after setProperties because only then does OrderID hold the value read from AUFNR.
        setMaterialDocument(getOrderID());
    }
    
    /**
     * @return Returns the materialDocument.
     */
    @Override
    public String getMaterialDocument()
    {
        return MaterialDocument;
    }
    /**
     * @param materialDocument The materialDocument to set.
     */
    @Override
    public void setMaterialDocument(String materialDocument)
    {
        // Stored with leading zeros removed, so it may differ from the raw order ID it came from.
        MaterialDocument = ConversionUtility.removeLeadingZeros(materialDocument);
    }

    @Override
    public void setProperties(JCO.Table tbl) throws Exception
    {
    	OrderID	  			 = tbl.getString("AUFNR");
		Item				 = tbl.getString("POSNR");
		Reservation			 = tbl.getString("RSNUM");
		ReservationItem		 = tbl.getString("RSPOS");
		ReservationType		 = tbl.getString("RSART");	
		// The material column name is resolved per class through getFieldName, not hard-coded like
		// the other columns.
		Material			 = tbl.getString(getFieldName(getClass(),"FETCH.MATNR"));
		Plant				 = tbl.getString("WERKS");
		StorageLocation		 = tbl.getString("LGORT");
		Quantity			 = tbl.getString("ERFMG");
		UOM					 = tbl.getString("ERFME");
		Batch			     = tbl.getString("CHARG");
		RequiredDate		 = tbl.getString("BDTER");
		Bin					 = tbl.getString("LGPLA");
		FinalIssue			 = tbl.getString("KZEAR");
		
		// OrderID and Item are joined with no separator and are not stripped of zeros here, e.g.
		// "0001000123" + "0010" gives "00010001230010".
		ID	= OrderID + Item; 

		// ComponentID always matches ID after a table load.
		ComponentID = ID;
    }
    
    public void setProperties(User u, ProductionOrderFetchBAPI bapi) throws Exception
	{
	}

	/**
	 * 
	 * @return Returns the itemNotes.
	 */
	public String getItemNotes()
	{
		return ItemNotes;
	}

	/**
	 * 
	 * @param itemNotes The itemNotes to set.
	 */
	public void setItemNotes(String itemNotes)
	{
		ItemNotes = itemNotes;
	}
	
	/**
	 * 
	 * @return Returns the lastUpdate.
	 */
	public String getLastUpdate()
	{
		return LastUpdate;
	}

	/**
	 * 
	 * @param lastUpdate The lastUpdate to set.
	 */
	public void setLastUpdate(String lastUpdate)
	{
		LastUpdate = lastUpdate;
	}
	
	/**
	 * 
	 * @return Returns the FinalIssue flag
	 */
	public String getFinalIssue()
	{
		return FinalIssue;
	}

	/**
	 * 
	 * @param finalIssue The final issue flag to set.
	 */
	public void setFinalIssue(String finalIssue)
	{
		FinalIssue = finalIssue;
	}
}
