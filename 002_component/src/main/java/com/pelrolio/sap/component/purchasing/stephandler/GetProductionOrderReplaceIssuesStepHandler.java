/*
 * Rebuilds goods movement documents for the issues listed in the fetch.RefetchIssues collection.
 * getGoodsMovementDocuments chooses a source by document type. Stock transport documents are read
 * straight from SAP. Every other type falls back to the inherited builder, which calls
 * getProductionOrders and so reaches the override in this class. That override narrows the
 * production order fetch to the order IDs carried by the refetch issues, and a collection size of
 * zero yields an empty array before any SAP call is made.
 */
package com.pelrolio.sap.component.purchasing.stephandler;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.BAPIFactory;
import com.pelrolio.sap.ConversionUtility;
import com.pelrolio.sap.Ex12nManager;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.SAPObjectArrayFactory;
import com.pelrolio.sap.SAPObjectFactory;
import com.pelrolio.sap.User;
import com.pelrolio.sap.bapi.SystemInfoBAPI;
import com.pelrolio.sap.component.goodsmovement.bapi.STOsAsMaterialDocumentReadBAPI;
import com.pelrolio.sap.component.goodsmovement.object.GoodsMovementDocument;
import com.pelrolio.sap.component.purchasing.bapi.ProductionOrderFetchBAPI;
import com.pelrolio.sap.component.purchasing.object.ProductionOrder;

import java.util.ArrayList;
import java.util.GregorianCalendar;

public class GetProductionOrderReplaceIssuesStepHandler extends
		GetProductionOrderGoodsMovementDocumentsStepHandler{

	/**
	 * Creates a new GetProductionOrderReplaceIssuesStepHandler
	 * @throws AgentryException 
	 */
	public GetProductionOrderReplaceIssuesStepHandler() throws AgentryException 
	{
	}

	/**
	 * Creates a new GetProductionOrderReplaceIssuesStepHandler with the given user
	 * @param user the user
	 * @throws AgentryException 
	 */
	public GetProductionOrderReplaceIssuesStepHandler(User user) throws AgentryException 
	{
		super(user);
	}

	/**
	 * Builds the empty GoodsMovementDocument template handed to the STO read BAPI, using the class
	 * the user maps to that name, and attaches _user to it again after construction.
	 */
	public SAPObject createGoodsMovementDocumentObject()
			throws Exception {
		SAPObject obj = SAPObjectFactory.create(_user
	             .getSAPObject("GoodsMovementDocument"),
	             new Class[] {User.class}, new Object[] {_user});
		obj.setUser(_user);
		return obj;
	}

	/**
	 * Returns an empty array when the issue count is zero or below. The non-STO path returns
	 * whatever the inherited builder returns, which is null when getProductionOrders collects no
	 * qualifying order.
	 */
	public GoodsMovementDocument[] getGoodsMovementDocuments()
	        throws AgentryException
	{
	  GoodsMovementDocument[] goodsMovementDocs = new GoodsMovementDocument[0];
	  try
	  {
	    String collectionName = "RefetchIssues";
		// The size expression is evaluated through the user and parsed. A non-numeric result
		// throws NumberFormatException, which the catch below passes to rethrowException.
		int totalIssues = Integer.parseInt(_user.eval("<<size fetch." + collectionName + ">>"));
		if(totalIssues <= 0)
		{
			return goodsMovementDocs;
		}
		String goodsMovementDocType = _user.getString("fetch.GoodsMovementDocType");
		String stoGlobal = _user.getString("GoodsMovementDocType.STO");
		// Only an exact, case-sensitive match against the global STO type takes the STO path.
		if (goodsMovementDocType.equals(stoGlobal))
		{
	      // The read BAPI gets the invalid timestamp from ConversionUtility where the other
	      // handlers pass a last update date.
	      STOsAsMaterialDocumentReadBAPI bapi =
	          (STOsAsMaterialDocumentReadBAPI) BAPIFactory.create(
	              "STOsAsMaterialDocumentReadBAPI",
	              new Class[] {User.class, GregorianCalendar.class},
	              new Object[] { _user,
	                      ConversionUtility.getInvalidTimestamp() });
	
	      bapi.run(createGoodsMovementDocumentObject());
	      ArrayList<? extends SAPObject> goodsMovementDocList = bapi.processResults();
	      goodsMovementDocs = goodsMovementDocList.toArray(new GoodsMovementDocument [goodsMovementDocList.size()]);
		}
		else
		{
			// The inherited builder calls getProductionOrders, which resolves to the override
			// below, so only orders named in the refetch issues become documents.
			goodsMovementDocs = super.getGoodsMovementDocuments();
		}
	  }
	  catch (Exception e)
	  {
		  _user.rethrowException(e, false);
	  }
	
	  return goodsMovementDocs;
	}
	
    public ProductionOrder[] getProductionOrders()
    	    throws AgentryException
    	  {
    	    _log.entry();
    	    ProductionOrder[] array = null;
    	    ArrayList<String> orderIDs = new ArrayList<String>();
    	    try
    	    {
    	      int issuesCount = 0;
    	      try
    	      {
    	    	// Unlike in getGoodsMovementDocuments, a failure here is only logged at debug
    	    	// level and leaves the count at zero, so the method goes on with no order IDs.
    	    	issuesCount = Integer.parseInt(_imUser.eval("<<size fetch.RefetchIssues>>"));
    	      }
    	      catch (Exception e)
    	      {
    	    	// do nothing here just log you have an error
    	    	// do not throw exception on no items to replace
    	        String message = Ex12nManager.getMessage("ISSUES_NOT_SET");
    	        _log.debug(message);
    	      }
    	      if(issuesCount > 0)
    	      {
    		  String prefix = "fetch.RefetchIssues.";
    		  for(int i = 0; i < issuesCount; i++)
    		  {
    			  // Each issue is addressed by index, e.g. i = 2 reads
    			  // fetch.RefetchIssues.2.IsOrder and fetch.RefetchIssues.2.OrderID. Only entries
    			  // flagged as orders with a non-null ID are kept, and duplicate IDs are not
    			  // removed.
    			  boolean isOrder = _imUser.getBoolean(prefix + i + ".IsOrder");
    			  String orderID = _imUser.getString(prefix + i + ".OrderID");
    			  if(isOrder && orderID != null)
    			  {
    				  orderIDs.add(orderID);
    			  }
    		  }
    	      }
    	      // With no collected IDs no BAPI runs and array stays null.
    	      if(orderIDs.size() > 0)
    	      {
            GregorianCalendar lastUpdate = ConversionUtility
                    .getLastUpdatedDate(_imUser);
            SystemInfoBAPI sysBapi = (SystemInfoBAPI) (Object) BAPIFactory.create(
                    "SystemInfoBAPI", new Class[]
                    { User.class }, new Object[]
                    { _imUser });
            sysBapi.run();
            // The SAP system timestamp and the user's last update date are passed to
            // ProductionOrderFetchBAPI together with the ID list.
            GregorianCalendar bapiCallTime = sysBapi.getSystemTimeStamp();
    	      ProductionOrderFetchBAPI bapi = (ProductionOrderFetchBAPI)BAPIFactory.create("ProductionOrderFetchBAPI",
    	    		  new Class[]{User.class,ArrayList.class, GregorianCalendar.class, GregorianCalendar.class},
    	    		  new Object[]{_imUser, orderIDs, lastUpdate, bapiCallTime});
    	      ProductionOrder obj = (ProductionOrder)SAPObjectFactory.create(_imUser.getSAPObject("ProductionOrder"),
    	    		  new Class[]{User.class},
    	    		  new Object[]{_imUser});
    	      bapi.run(obj);
    	      ArrayList<SAPObject> productionorders = bapi.processResults();
    	      array = new ProductionOrder[productionorders.size()];
    	      array = (ProductionOrder[])SAPObjectArrayFactory.createSAPObjectArray(productionorders,SAPObjectFactory.create(_imUser,"ProductionOrder"));
    	      }
    	      _log.debug(Ex12nManager.getMessage("DONE"));
    	    }
    	    catch (Exception e)
    	    {
    	      _imUser.rethrowException(e, true);
    	    }
    	    _log.safeExit(array);
    	    return array;
    	  }

}
