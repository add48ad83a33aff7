/*
 * Turns a DeliveryDocument carrying selection criteria into range filters for a remote function
 * call, then rebuilds DeliveryDocument objects and their items from the tables that call returns.
 * setParameters runs before the call and writes only the filters whose criteria are present.
 * processResults runs after it and walks ET_DELIVERY_HEADER row by row; for each header with a
 * non-empty number it pulls the matching rows from ET_DELIVERY_ITEMS through getItems. Both result
 * methods read the _tables inherited from BAPI, and every method hands any exception to the user's
 * rethrowException.
 */
package com.pelrolio.sap.component.delivery.bapi;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.SAPObjectArrayFactory;
import com.pelrolio.sap.SAPObjectFactory;
import com.pelrolio.sap.User;
import com.pelrolio.sap.bapi.BAPI;
import com.pelrolio.sap.component.delivery.object.DeliveryDocument;
import com.pelrolio.sap.component.delivery.object.DeliveryDocumentItem;
import com.pelrolio.sap.jco.JCO;

import java.util.ArrayList;
import java.util.GregorianCalendar;

public class DeliveryDocumentFetchBAPI extends BAPI
{
  public DeliveryDocumentFetchBAPI(final User u, final GregorianCalendar lu) throws AgentryException
  {
    super(u, lu);
  }
  
  @Override
  public void setParameters(final SAPObject obj) throws AgentryException
  {
    _log.entry();
    try
    {
      // The base class sets its own parameters first. The cast expects a DeliveryDocument; any
      // other type throws ClassCastException, which the catch below passes to the user.
      super.setParameters(obj);
      // Each text criterion below becomes an inclusive between range ("I", "BT") only when its low
      // value is non-empty, and its high value is sent as it stands, even if empty.
      DeliveryDocument deliveryDoc = (DeliveryDocument)obj;
      
      // Shipping Point
      if (!deliveryDoc.getShippingPointLow().isEmpty())
        setFilterRange("IT_SHIP_POINT_RA",
                       "I",
                       "BT",
                       deliveryDoc.getShippingPointLow(),
                       deliveryDoc.getShippingPointHigh());
      // Delivery Number
      if (!deliveryDoc.getDocumentDeliveryNumberLow().isEmpty())
        setFilterRange("IT_DELIVERY_NUMBER_RA",
                       "I",
                       "BT",
                       deliveryDoc.getDocumentDeliveryNumberLow(),
                       deliveryDoc.getDocumentDeliveryNumberHigh());
      // Sales Order
      if (!deliveryDoc.getSalesOrderLow().isEmpty())
        setFilterRange("IT_REF_DOC_RA",
                       "I",
                       "BT",
                       deliveryDoc.getSalesOrderLow(),
                       deliveryDoc.getSalesOrderHigh());
      //Loading Point
      if (!deliveryDoc.getLoadingPointLow().isEmpty())
        setFilterRange("IT_LOADING_POINT_RA",
                     "I",
                     "BT",
                     deliveryDoc.getLoadingPointLow(),
                     deliveryDoc.getLoadingPointHigh());
      // Pick Date
      if (deliveryDoc.getEnablePickDate().equalsIgnoreCase("true"))
      {
        // Date ranges depend on their Enable flag matching "true" in any case, not on an empty low
        // value, so an enabled range is sent even when its dates are blank.
        setFilterRange("IT_PICKING_DATE_RA",
                       "I",
                       "BT",
                       deliveryDoc.getPickDateLow(),
                       deliveryDoc.getPickDateHigh());
      }
      // Loading Date
      if (deliveryDoc.getEnableLoadingDate().equalsIgnoreCase("true"))
      {
        setFilterRange("IT_LOADING_DATE_RA",
                       "I",
                       "BT",
                       deliveryDoc.getLoadingDateLow(),
                       deliveryDoc.getLoadingDateHigh());
      }
      // Planned Issue Date
      if (deliveryDoc.getEnablePlannedGIDate().equalsIgnoreCase("true"))
      {
        setFilterRange("IT_PLANNED_GI_DATE_RA",
                       "I",
                       "BT",
                       deliveryDoc.getPlannedIssueDateLow(),
                       deliveryDoc.getPlannedIssueDateHigh());
      }
      // Delivery Date
      if (deliveryDoc.getEnableDeliveryDate().equalsIgnoreCase("true"))
      {
        setFilterRange("IT_DELIVERY_DATE_RA",
                       "I",
                       "BT",
                       deliveryDoc.getDeliveryDateLow(),
                       deliveryDoc.getDeliveryDateHigh());
      }
      _log.debug("done");
    }
    catch (Exception e)
    {
      // Every failure in this method is handed to the user object with true as the second
      // argument.
      _user.rethrowException(e, true);
    }
    _log.exit();
  }
  
  public ArrayList<SAPObject> processResults() throws AgentryException
  {
    _log.entry();
    // Stays empty when no header rows come back or when every header number is blank.
    ArrayList<SAPObject> delDocs = new ArrayList<SAPObject>();
    
    try
    {    
      JCO.Table _Docheaders = _tables.getTable("ET_DELIVERY_HEADER");
      _log.debug("Header rows returned: {}", _Docheaders.getNumRows());
      
      ArrayList<DeliveryDocumentItem> items = null;
          
      int numOrders = _Docheaders.getNumRows();
      for (int i = 0; i < numOrders; i++)
      {
        // The row must be selected before the factory call, because the (User, JCO.Table)
        // constructor reads its fields from the table's current row.
        _Docheaders.setRow(i);
        DeliveryDocument doc =
          (DeliveryDocument)SAPObjectFactory.create(_user.getSAPObject("DeliveryDocument"),
                                          new Class[] {User.class, JCO.Table.class},
                                          new Object[] {_user, _Docheaders});
        String docNumber = doc.getID();
        // Headers with a blank number are skipped and never reach the result list.
        if (!docNumber.equals(""))
        {
          _log.debug(doc.asString());
          {
            _log.debug("Delivery Document = {}", doc.getID());
            // getItems scans the whole item table again for each header, so the work grows as the
            // number of headers times the number of item rows.
            items = getItems(docNumber);
            
            // Converts the item list into the array that setItems takes, passing a newly created
            // DeliveryDocumentItem to the array factory alongside it.
            doc.setItems((DeliveryDocumentItem[])SAPObjectArrayFactory.createSAPObjectArray(items, SAPObjectFactory.create(_user, "DeliveryDocumentItem")));
            
            delDocs.add(doc);
          }
        }
      }
     }
    catch (Exception e)
    {
      _user.rethrowException(e, true);
    }
    
    return delDocs;
  }
  
  /**
   * Collects, in table order, the items whose VBELN matches docNumber, ignoring case. Example:
   * item rows with VBELN 80000123, 80000124 and 80000123, and docNumber 80000123, give a list of
   * two items built from rows 0 and 2.
   */
  protected ArrayList<DeliveryDocumentItem> getItems(String docNumber) throws AgentryException
  {
    _log.entry();
    ArrayList<DeliveryDocumentItem> items = null;
    String itemOrdNum = "";
    
    try
    {
      JCO.Table _deliveryItems = _tables.getTable("ET_DELIVERY_ITEMS");
      _log.debug("Header rows returned: {}", _deliveryItems.getNumRows());
      int numItems = _deliveryItems.getNumRows();
      items = new ArrayList<DeliveryDocumentItem>(numItems);
      for (int j = 0; j < numItems; j++)
      {
        // Selecting the row first lets both getString and the item constructor read that row.
        _deliveryItems.setRow(j);
   
       itemOrdNum = _deliveryItems.getString("VBELN");
       
       // Only items belonging to the requested delivery document
       if (itemOrdNum.equalsIgnoreCase(docNumber))
       {
        DeliveryDocumentItem item =
          (DeliveryDocumentItem)SAPObjectFactory.create(_user.getSAPObject("DeliveryDocumentItem"),
                                              new Class[] {User.class, JCO.Table.class},
                                              new Object[] {_user, _deliveryItems});
        // ArrayList.remove drops the first element that DeliveryDocumentItem.equals finds equal to
        // the new item. An earlier equal entry is therefore replaced, and the new item goes to the
        // end.
        items.remove(item);
        items.add(item);
       }
      }
      
      _log.exit(items.size());
    }
    catch (Exception e)
    {
      _user.rethrowException(e, true);
      // Reached only if rethrowException returns instead of throwing, in which case the caller
      // receives null.
      return null;
    }
    return items;
  }
}
