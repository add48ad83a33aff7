package com.pelrolio.sap.component.stock.steplet;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.FetchSession;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.StepHandlerFactory;
import com.pelrolio.sap.Steplet;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.stock.stephandler.StockSearchStepHandler;

import java.util.ArrayList;

/**
 * Fetch steplet for the stock search; the materials it returns are handed to Agentry for
 * insertion.
 */
public class StockSearchSteplet extends Steplet 
{
	
	public StockSearchSteplet(FetchSession handler) throws AgentryException 
	{
		super(handler);
	}

	public boolean execute() throws AgentryException 
	{
		StockSearchStepHandler handler = null;
		try
		{
			//
			// Get the full class name for StockSearchStepHandler
			//
			String className = StepHandlerFactory.getClassName("StockSearchStepHandler");
			//
			// use the factory to create it.
			//
			handler = (StockSearchStepHandler) StepHandlerFactory.create(className, new Class[] { User.class }, new Object[] { _user });
			//
			// Call fetch with a Material SAPObject to get the materials.
			//
			ArrayList<? extends SAPObject> records = handler.fetch(getMaterialSAPObject());
			//
			// Create an SAPObject array and return it. Agentry will insert this.
			//
			_returnData = createSAPObjectArray(getMaterialSAPObject(), records);		
		} 
		catch (Throwable t) 
		{
			throwExceptionToClient(t);
			return false;
		}
		return true;
	}

	
	public SAPObject getMaterialSAPObject() throws Exception
	{
		return createSAPObject("Material", getUser());
	}	
}
