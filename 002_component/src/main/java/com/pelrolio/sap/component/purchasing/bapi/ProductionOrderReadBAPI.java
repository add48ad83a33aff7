/*
 * Reads production orders for one or more IDs, taken from the transaction or collected for
 * refetch, through a BAPI that takes a common input structure. init must run before setParameters,
 * since it fills the ';'-separated orderID that becomes the ID filter.
 */
package com.pelrolio.sap.component.purchasing.bapi;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.Ex12nManager;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.User;
import com.pelrolio.sap.component.purchasing.object.Order;
import com.pelrolio.sap.component.purchasing.object.ProductionOrder;
import com.pelrolio.sap.jco.JCO;

import java.util.GregorianCalendar;

public class ProductionOrderReadBAPI extends ProductionOrderFetchBAPI {

    /**
     * One order ID, or several joined by ';'; stays empty until init runs.
     */
    public String orderID = "";

    public ProductionOrderReadBAPI(User user, GregorianCalendar lu,
            ProductionOrder obj, GregorianCalendar callTime) throws Exception {
        super(user, lu, callTime);
        _imUser = user;
    }

    public void init() throws Exception {
        orderID = _imUser.getString("transaction.OrderID");
        // When the transaction carries no ID, the IDs come from Order.setOrdersForRefetch instead.
        if (orderID.equalsIgnoreCase("")) {
            orderID = Order.setOrdersForRefetch(_imUser);
        }
    }

    @Override
    public void setCommonParameters(SAPObject obj) throws Exception {

        JCO.Structure i = _imports.getStructure("IS_BAPI_INPUT");

        // A null IS_BAPI_INPUT means the called function lacks it; the message is logged in the
        // default language and thrown in the user's language.
        if (i == null) {
            String error = Ex12nManager.getMessage("FUNCTION_NOT_SUPPORTED",
                    new Object[] { _name });
            _log.fatal(error);
            error = Ex12nManager.getMessage("FUNCTION_NOT_SUPPORTED",
                    _user.getLanguage(), new Object[] { _name });
            throw new AgentryException(error);

        }
        setValue(i, "COMMIT_WAIT", "X");
        setValue(i, "MOBILE_USER", _user.getName());
        setValue(i, "USER_GUID", _user.getUserGUID());
        setValue(i, "MIDDLEWARE_CALL", "X");
        // Stores ET_RETURN in _returnTable for the result handling in the base classes.
        _returnTable = _tables.getTable("ET_RETURN");
    }

    @Override
    public void setParameters(SAPObject obj) throws AgentryException {
        _log.entry();
        try {
            // Calls setCommonParameters directly instead of super.setParameters.
            setCommonParameters(obj);
            JCO.Structure ordObjSel = _imports.getStructure("IS_ORDOBJ_SEL");
            setValue(ordObjSel, "MASTER", "X");
            setValue(ordObjSel, "HEADER", "X");
            setValue(ordObjSel, "POSITIONS", "X");
            setValue(ordObjSel, "COMPONENTS", "X");
            setValue(ordObjSel, "GOODS_MOVEMENTS", "X");

            // one filter entry per order ID in the ';'-separated list
            for (String prodDoc : orderID.split(";")) {
                // split drops trailing empty strings, so "A;B;" gives two rows, but an empty
                // orderID still yields one row with an empty ID.
                setFilterRange("IT_ORDERID_RA", "I", "EQ", prodDoc, "");
            }
            _log.debug(Ex12nManager.getMessage("DONE"));
        } catch (Exception e) {
            _imUser.rethrowException(e, true);
        }
        _log.exit();
    }

}
