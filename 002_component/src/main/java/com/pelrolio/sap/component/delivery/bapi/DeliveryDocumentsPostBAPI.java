/*
 * Fills the inputs of a remote function call with picking data for one delivery, taken from a
 * DeliveryDocument that holds client edits. setParameters writes one IT_VBPOK row per edited item
 * and one IT_SERNR_UPDATE row per serial number. It then fills the IS_CONFIRM_PICKING structure
 * and the scalar imports. processResults reads nothing back.
 */
package com.pelrolio.sap.component.delivery.bapi;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.User;
import com.pelrolio.sap.bapi.BAPI;
import com.pelrolio.sap.component.delivery.object.DeliveryDocument;
import com.pelrolio.sap.component.delivery.object.DeliveryDocumentItem;
import com.pelrolio.sap.jco.JCO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.GregorianCalendar;

public class DeliveryDocumentsPostBAPI extends BAPI
{

  public DeliveryDocumentsPostBAPI(User u, GregorianCalendar lu) throws AgentryException
  {
    super(u, lu);
  }

  /**
   * No result objects are built; the logger's exit is given null, and its value is returned.
   */
  public ArrayList<? extends SAPObject> processResults() throws Exception
  {
    _log.entry();
    return _log.exit(null);
  }
  
  @Override
  public void setParameters(final SAPObject obj) throws Exception
  {
    _log.entry();
    // The base parameters are set first. A non-DeliveryDocument argument throws ClassCastException
    // out of this method, since nothing here catches it.
    super.setParameters(obj);
    
    DeliveryDocument head = (DeliveryDocument)obj;
    
    setItemParameters(head);
    setHeaderParameters(head);
 
    _log.exit();
  }
  
  private void setItemParameters(DeliveryDocument head) throws Exception
  {   
    JCO.Table tbl = getTable("IT_VBPOK");
    JCO.Table serNumTbl = getTable ("IT_SERNR_UPDATE");
    DeliveryDocumentItem[] items = head.getItems();
    int numItems = items.length;
    
    for (int i = 0; i < numItems; i++)
    {
      // Only items whose isEdited() is exactly "True", with the case matching, get rows; all other
      // items add nothing.
      if (items[i].isEdited().equals("True"))
      {
         tbl.appendRow();
         // Pointing the cursor at the last index makes the writes below land in the row just
         // appended.
         tbl.setRow(tbl.getNumRows()-1);
         
         // The delivery number goes into both VBELN_VL and VBELN, and the item number into both
         // POSNR_VL and POSNN.
         setNonNullValue(tbl, "VBELN_VL",   head.getDocumentNumber());
         setNonNullValue(tbl, "VBELN",      head.getDocumentNumber());
         setNonNullValue(tbl, "POSNR_VL",   items[i].getItem());
         setNonNullValue(tbl, "POSNN",      items[i].getItem());
         setNonNullValue(tbl, "MATNR",      items[i].getMaterialNumber());
         // PIKMG, set next, is the delivery quantity minus the open quantity as exact decimals:
         // "10.000" less "2.500" is 7.500, written as "7.5". A value that BigDecimal cannot parse
         // throws NumberFormatException.
         setNonNullValue(tbl, "WERKS",      items[i].getPlant());
         // Picked quantity is the delivery quantity minus what is still open
         setNonNullValue(tbl, "PIKMG",      new BigDecimal(items[i].getDeliveryQuantity()).subtract(new BigDecimal(items[i].getOpenQuantity())).stripTrailingZeros().toPlainString());
        
         // CHARG is left unset for items with an empty batch.
         if(!items[i].getBatch().isEmpty()){
           setNonNullValue(tbl, "CHARG",    items[i].getBatch());
         }
        
        // Each serial number adds its own IT_SERNR_UPDATE row, keyed by the delivery number and
        // item number; an item with no serial numbers adds no rows.
        int numSer = items[i].getSerialNumbers().length;
        if (numSer > 0)
        {
          for (int j = 0; j < numSer; j++)
          {
            serNumTbl.appendRow();
            serNumTbl.setRow(serNumTbl.getNumRows()-1);
            setNonNullValue(serNumTbl, "RFBEL",   head.getDocumentNumber());
            setNonNullValue(serNumTbl, "RFPOS",   items[i].getItem());
            setNonNullValue(serNumTbl, "SERNR",   items[i].getSerialNumbers()[j]);
          }
        }
      }
    }
  }

  private void setHeaderParameters(DeliveryDocument head) throws Exception
  {
    // The structure gets the delivery number, the constant "J" in VBTYP_VL, and WADAT_IST as the
    // Date from _clientLastDataUpdateTime.
    JCO.Structure confPick = _imports.getStructure("IS_CONFIRM_PICKING");
    setValue(confPick, "VBELN_VL",    head.getDocumentNumber());
    setValue(confPick, "VBTYP_VL",    "J");
    // WABUC is set to "X" only when PostGoodsIssue equals "True" exactly; otherwise it is left
    // unset.
    if(head.getPostGoodsIssue().equals("True")){
      setValue(confPick, "WABUC",     "X");
    }
    setValue(confPick, "WADAT_IST",   _clientLastDataUpdateTime.getTime());  
    
    // The scalar imports repeat the delivery number and set three fixed flag values.
    setValue(_imports, "IV_DELIVERY",     head.getDocumentNumber());
    setValue(_imports, "IV_UPDATE_PICKING", "X");
    setValue(_imports, "IV_DATABASE_UPDATE", "1");
    setValue(_imports, "IV_ERROR_MESSAGES_SEND", "X");
  }
  
}
