package com.pelrolio.sap.bapi;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.TransactionInfo;
import com.pelrolio.sap.User;
import com.pelrolio.sap.jco.JCO;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * Updates the geospatial data for the given SAP object.
 */
public class GeoLocationUpdateBAPI extends BAPI {

  public GeoLocationUpdateBAPI(User user,  GregorianCalendar lastUpdate) throws AgentryException {
    super(user, lastUpdate);
  }

  /**
   * Set the geometry parameters for the BAPI.
   *
   * @param obj An object containing a geometry.
   */
  public void setParameters(SAPObject obj) throws Exception
  {
    _log.entry();

    super.setParameters(obj);

    // Get the geodata import table
    JCO.Table tbl = _tables.getTable("IT_GEODATA");

    // Append a new row and make it current.
    tbl.appendRow();
    // Makes the appended row current, so the setValue calls below write to it even if IT_GEODATA
    // already held rows.
    tbl.setRow(tbl.getNumRows()-1);

    setValue(tbl, "OBTYP", obj.getGeometryObjectType());
    setValue(tbl, "OBJKEY", obj.getGeometryObjectKey());
    setValue(tbl, "GEOMETRY_VALUE_SHORT", obj.getGeometry());

    // Hook for subclasses. It runs only after the IT_GEODATA row is filled.
    setAttributeParameters(obj);

    _log.exit();
  }

  @Override
  public ArrayList<? extends SAPObject> processResults() throws Exception {
    // Always null, since this BAPI only sends data.
    return null;
  }

  /*
   * Set the geometry attribute import table.
   */
  public void setAttributeParameters(SAPObject obj) {
    // No-op - just for setting attributes tables in subclasses
  }

  /**
   * Set transaction info for object key.
   *
   * @throws Exception
   */
  public void setObjectKeyTransactionInfo(SAPObject obj, TransactionInfo transInfo) throws Exception {
    // Nothing is written unless the object has a non-null, non-empty geometry.
    if (obj.getGeometry() != null && !obj.getGeometry().equals("")) {
      setValue(getTransInfoTbl(), "REQ_USER_ID", getUser().getName());
      setValue(getTransInfoTbl(), "REQ_USER_GUID", getUser().getUserGUID());
      setValue(getTransInfoTbl(), "EXT_TRANS_ID", transInfo.getTransactionGUID());
      setValue(getTransInfoTbl(), "TRANSACTION_TIME", transInfo.getTransactionTimestamp());
      setValue(getTransInfoTbl(), "OBJECT_KEY", obj.getGeometry());
      setValue(getTransInfoTbl(), "OBJECT_TYPE", _user.eval("<<Middleware.GIS>>"));
      setValue(getTransInfoTbl(), "OBJECT_ID", obj.getGeometry());        
      // FLAG_LOCAL_KEY is set to "X" only for adds and left unset otherwise.
      if (transInfo.isAdd()) {
        setValue(getTransInfoTbl(), "FLAG_LOCAL_KEY", "X");
      }
      // Subclasses may override these two to supply other reference attributes.
      setReferenceAttribute1(obj, transInfo);
      setReferenceAttribute2(obj, transInfo);
    }
  }

  /**
   * Set reference transaction info for the geometry object.
   *
   * @throws Exception
   */
  public void setReferenceTransactionInfo(SAPObject obj, TransactionInfo transInfo) throws Exception {
    // Reference fields are written only when the geometry object key is non-null and non-empty.
    if (obj.getGeometryObjectKey() != null && !obj.getGeometryObjectKey().equals("")) {
      setValue(getTransInfoTbl(), "OBJKEY_REF", obj.getGeometryObjectKey());
      setValue(getTransInfoTbl(), "OBJTYP_REF", obj.getGeometryObjectType());
      setValue(getTransInfoTbl(), "OBJECT_ID_REF", obj.getGeometryObjectKey());
    }
  }
  /**
   * Set reference attribute 1 for transaction info
   *
   * @throws Exception
   */
  public void setReferenceAttribute1(SAPObject obj, TransactionInfo transInfo) throws Exception {
    setValue(getTransInfoTbl(), "REF_ATTR_1", _user.eval("<<TransactionName.GISUpdate>>"));
  }

  /**
   * Set reference attribute 2 for transaction info
   *
   * @throws Exception
   */
  public void setReferenceAttribute2(SAPObject obj, TransactionInfo transInfo) throws Exception {
    setValue(getTransInfoTbl(), "REF_ATTR_2", _user.eval("<<Text.GISUpdate>>"));
  }

}
