/*
 * Component manager for transfer order objects; the constructor registers its object type key.
 */
package com.pelrolio.sap.component.transferorder;

import com.pelrolio.sap.ComponentManager;
import com.pelrolio.sap.SAPObject;

public class TransferOrderComponentManager extends ComponentManager<SAPObject>
{

	public static final String TRANSFER_ORDER = "TRANSFERORDER";

	public TransferOrderComponentManager()
	{
		setObjectType(TRANSFER_ORDER);
	}

}
