package com.pelrolio.sap.component.purchasing.stephandler;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.Ex12nManager;
import com.pelrolio.sap.SAPObjectArrayFactory;
import com.pelrolio.sap.SAPObjectFactory;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.goodsmovement.object.Component;
import com.pelrolio.sap.component.goodsmovement.object.GoodsMovementDocument;
import com.pelrolio.sap.component.goodsmovement.object.MaterialDocumentItem;
import com.pelrolio.sap.component.purchasing.object.ProductionOrder;

import java.util.Vector;

/**
 * Stephandler that handles step of type GetProductionOrderGoodsMovementDocuments
 */
public class GetProductionOrderGoodsMovementDocumentsStepHandler extends GetProductionOrdersStepHandler
{

	/**
	 * Creates a new GetProductionOrderGoodsMovementDocumentsStepHandler
	 * @throws AgentryException 
	 */
	public GetProductionOrderGoodsMovementDocumentsStepHandler() throws AgentryException 
	{
	}

	/**
	 * Creates a new GetProductionOrderGoodsMovementDocumentsStepHandler with the given user
	 * @param user the user
	 * @throws AgentryException 
	 */
	public GetProductionOrderGoodsMovementDocumentsStepHandler(User user) throws AgentryException 
	{
		super(user);
	}

	/**
	 * Builds GoodsMovementDocuments from the production orders and returns an array of GoodsMovementDocument objects
	 * @return array of GoodsMovementDocument objects
	 * @throws AgentryException 
	 */
	public GoodsMovementDocument[] getGoodsMovementDocuments() throws AgentryException
	{
		// If getProductionOrders returns null, issues stays null and the method returns null, not
		// an empty array. The call goes to the runtime class, so a subclass override decides which
		// orders are turned into documents.
		_log.entry();
		GoodsMovementDocument[] issues = null;
		try
		{
		    ProductionOrder pos[] = getProductionOrders(); 
		    Vector<GoodsMovementDocument> v = new Vector<GoodsMovementDocument>();
		    if(pos != null)
		    {
				for (int i = 0; i < pos.length; i++)
				{
					ProductionOrder p= pos[i];
					// Each production order yields exactly one goods movement document, whose
					// properties and item arrays are taken from that order.
					GoodsMovementDocument doc = (GoodsMovementDocument)SAPObjectFactory.create(_imUser.getSAPObject("GoodsMovementDocument"),new Class[]{User.class}, new Object[]{_imUser});
					setGoodsMovementDocumentProperties(doc,p);
					doc.Items = new Component[p.Components.length];
					// p.Components and p.Issues must be non-null. A missing array throws a
					// NullPointerException, which goes to the catch block below.
					System.arraycopy(p.Components,0,doc.Items,0,p.Components.length);
					// The copied array is handed to createSAPObjectArray with a fresh Component
					// prototype, and its result replaces doc.Items. The cast requires that result
					// to be a Component array.
					doc.Items = (Component[])SAPObjectArrayFactory.createSAPObjectArray(doc.Items, SAPObjectFactory.create(_imUser ,"Component"));
		            doc.Issues = new MaterialDocumentItem[p.Issues.length];
		            System.arraycopy(p.Issues,0,doc.Issues,0,p.Issues.length);
		            doc.Issues = (MaterialDocumentItem[])SAPObjectArrayFactory.createSAPObjectArray(doc.Issues, SAPObjectFactory.create(_imUser ,"MaterialDocumentItem"));
					v.add(doc);
				}
				issues =new GoodsMovementDocument[v.size()];
				v.copyInto(issues);
				    // The whole result is passed through createSAPObjectArray once more, with a
				    // GoodsMovementDocument prototype, after every order has been converted.
				    issues = (GoodsMovementDocument[])SAPObjectArrayFactory.createSAPObjectArray(issues, SAPObjectFactory.create(_imUser ,"GoodsMovementDocument"));
					_log.debug(Ex12nManager.getMessage("END"));
			}
		}
		catch (Exception e)
		{
			_imUser.rethrowException(e,true);
		} 
		_log.safeExit(issues);
		return issues;
	}
	
	
	/**
	 * Method to set the properties of a GoodsMovementDocument based on a ProductionOrder objects
	 * @param doc The GoodsMovementDocument
	 * @param p the  ProductionOrder Object
	 * @throws AgentryException
	 */
	public void setGoodsMovementDocumentProperties(GoodsMovementDocument doc, ProductionOrder p) throws AgentryException
	{
		try
		{
			// ID, material document and order ID all take the same order ID. Documents built here
			// are therefore keyed by their production order.
			doc.setID(p.getOrderID());
			doc.setMaterialDocument(p.getOrderID());
			doc.setOrderID(p.getOrderID());
			doc.setDocumentDate(p.getDocumentDate());
			doc.setMovementType("261");
			doc.setProductionPlant(p.getProductionPlant());
			doc.setPlanningPlant(p.getPlanningPlant());
			// Posting date and header text are always blank here and are not copied from the
			// order.
			doc.setPostingDate("");
			doc.setHeaderText("");
			doc.setIsOrder(p.isOrder());
		}
		catch (Exception e)
		{
			_imUser.rethrowException(e,true);
		}
	}
	

}
