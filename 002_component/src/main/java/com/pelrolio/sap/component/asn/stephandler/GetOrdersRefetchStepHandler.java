/*
 * Picks a refetch step handler from the user's "fetch.OrderType" setting and returns the orders
 * that handler fetches. Matching ignores case: "ASN" leads to the ASN document refetch, "PO" and
 * "STO" both to the purchase-order refetch, and "Prod" to the production-order refetch. Each
 * handler is created through StepHandlerFactory with the inherited _user.
 */
package com.pelrolio.sap.component.asn.stephandler;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.StepHandler;
import com.pelrolio.sap.StepHandlerFactory;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.purchasing.object.Order;
import com.pelrolio.sap.component.purchasing.stephandler.GetProductionOrdersRefetchStepHandler;
import com.pelrolio.sap.component.purchasing.stephandler.GetPurchaseOrdersRefetchStepHandler;

public class GetOrdersRefetchStepHandler extends StepHandler {
    User _imUser = null;

    public GetOrdersRefetchStepHandler() throws AgentryException {
        // Nothing to do here.
    }

    public GetOrdersRefetchStepHandler(User imUser) throws AgentryException {
        super(imUser);
        _imUser = imUser;
    }

    public Order[] getOrders() throws AgentryException {
        _log.entry();
        try{
        // If the setting comes back null, equalsIgnoreCase on the next line throws a
        // NullPointerException, which the catch below hands to rethrowException.
        String sOrderType = _imUser.getString("fetch.OrderType");
        if (sOrderType.equalsIgnoreCase("ASN")){
         	// The ASN array is returned as Order[], which compiles only because ASN is a subtype
         	// of Order.
         	GetASNDocumentsRefetchStepHandler oSH = (GetASNDocumentsRefetchStepHandler)
        		StepHandlerFactory.create(StepHandlerFactory.getClassName("GetASNDocumentsRefetchStepHandler"),
												new Class[]{User.class},
												new Object[]{_user});
         	 return oSH.getASNDocuments();
        }else if(sOrderType.equalsIgnoreCase("PO")){
            GetPurchaseOrdersRefetchStepHandler oSH = (GetPurchaseOrdersRefetchStepHandler)
                    StepHandlerFactory.create(StepHandlerFactory.getClassName("GetPurchaseOrdersRefetchStepHandler"),
                            new Class[]{User.class},
                            new Object[]{_user});
            return oSH.getPurchaseOrders();
        }else if(sOrderType.equalsIgnoreCase("Prod")){
            GetProductionOrdersRefetchStepHandler oSH = (GetProductionOrdersRefetchStepHandler)
                    StepHandlerFactory.create(StepHandlerFactory.getClassName("GetProductionOrdersRefetchStepHandler"),
                            new Class[]{User.class},
                            new Object[]{_user});
            // Production orders come from their own refetch handler, unlike the purchase-order
            // path shared by PO and STO.
            return oSH.getProductionOrders();
        }else if(sOrderType.equalsIgnoreCase("STO")){
            GetPurchaseOrdersRefetchStepHandler oSH = (GetPurchaseOrdersRefetchStepHandler)
                    StepHandlerFactory.create(StepHandlerFactory.getClassName("GetPurchaseOrdersRefetchStepHandler"),
                            new Class[]{User.class},
                            new Object[]{_user});
            return oSH.getPurchaseOrders();
        }
        // Reached only when the type matches none of the four values, for example "asn2" or an
        // empty string.
        _log.debug("done");
        }catch (Exception e){
            _imUser.rethrowException(e,true);
        }
        _log.exit();
        // An empty result for an unknown order type, or after a caught exception if
        // rethrowException returns instead of throwing.
        return new Order[0];
    }
}
