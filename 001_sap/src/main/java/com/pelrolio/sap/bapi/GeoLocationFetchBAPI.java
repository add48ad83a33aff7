package com.pelrolio.sap.bapi;

import com.pelrolio.agentry.PelrolioCalendar;
import com.pelrolio.sap.BAPIFactory;
import com.pelrolio.sap.ConversionUtility;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.User;
import com.pelrolio.sap.jco.JCO;
import com.pelrolio.sap.logging.LogManager;
import com.pelrolio.sap.logging.Logger;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 * This class retrieves the geospatial data for a collection of SAPObjects.
 */
public abstract class GeoLocationFetchBAPI extends AbstractFetchBAPI {

  //Key = OBJTYPE; Value = hash of OBJKEY values.
  protected HashMap<String, HashMap<String, Integer>> _objectIdHash = new HashMap<String, HashMap<String, Integer>>();

  //The allowable object types
  private List<String> _objTypes;

  /**
   * Static because addGeoLocations must log failures even when no instance could be created.
   */
  protected static final Logger _log_static = LogManager.getLogger(GeoLocationFetchBAPI.class.getName());

  public GeoLocationFetchBAPI(User user, List<String> objTypes, GregorianCalendar lastUpdate) throws Exception {
    super(user, lastUpdate);
    _objTypes = objTypes;
  }  

  /**
   * Gives each allowed object type an empty OBJKEY map. processResults ignores rows of any type
   * not registered here. _objTypes must be non-null or the loop throws.
   */
  public void init() throws Exception {
    super.init();
    for (String type : _objTypes) {
      HashMap<String, Integer> hash = new HashMap<String, Integer>();
      _objectIdHash.put(type, hash);
    }
  }

  public void setParameters(SAPObject sapObj) throws Exception {
    super.setParameters(sapObj);
  }

  /* 
   * In this case, processResults doesn't actually return anything.
   * Instead, it sets geometry directly on the objects that were
   * originally passed in.
   */
  public ArrayList<? extends SAPObject> processResults() throws Exception {

    JCO.Table tblGeoData = _tables.getTable("ET_GEODATA");
    String type = null;
    String objId = null;
    String geometry = null;

    // A row applies only if both OBTYP and OBJKEY match. A key that appears in several rows gets
    // setGeometry once per row, in table order.
    int numRows = tblGeoData.getNumRows();

    for (int i=0; i < numRows; i++) {
      tblGeoData.setRow(i);

      type = tblGeoData.getString("OBTYP");
      objId = tblGeoData.getString("OBJKEY");
      geometry = tblGeoData.getString("GEOMETRY_VALUE_SHORT");

      // Now check to see if we have a match on the object type
      // and object id...
      HashMap<String, Integer> idHash = _objectIdHash.get(type);
      if (idHash != null) {
        // Check to see that the object id is in our list and
        // then set its geometry.
        if (idHash.containsKey(objId)) {
          setGeometry(type, objId, geometry);
        }
      }
    }

    // There is nothing to return from this method.
    // It just sets things directly on the objects
    // that were originally passed in.
    return null;
  }

  public JCO.Table getInputTable(){
    return _tables.getTable("IT_OBJKEY_LIST");
  }

  protected abstract void setGeometry(String type, String objId, String geometry);

  /**
   * Built reflectively, so the named class must have a (User, HashMap, GregorianCalendar)
   * constructor.
   */
  protected static GeoLocationFetchBAPI getGeoLocationFetchBAPI(User user, HashMap<String, SAPObject> objects, String bapiName, PelrolioCalendar lastUpdate) throws Exception
  {
      return (GeoLocationFetchBAPI) BAPIFactory.create(bapiName,
                      new Class[]{User.class, HashMap.class, GregorianCalendar.class},
                      new Object[]{user, objects, lastUpdate});
  }

  /**
   * Fetches the geospatial data for the given objects via the named BAPI
   * and sets it on them. Errors are logged.
   *
   * @param user
   * @param objects
   * @param bapiName
   */
  public static void addGeoLocations(User user, ArrayList<SAPObject> objects, String bapiName) {
    // Keyed by getID(). Of several objects sharing an ID, only the last one is kept.
    HashMap<String, SAPObject> objHash = new HashMap<String, SAPObject>();
    for (SAPObject obj : objects) {
      objHash.put(obj.getID(), obj);
    }

    try {
      GeoLocationFetchBAPI gla = GeoLocationFetchBAPI.getGeoLocationFetchBAPI(user, objHash, bapiName, new PelrolioCalendar( ConversionUtility.getInvalidTimestamp()));
      gla.init();
      // Order matters: init registers the object types, run executes the call, and processResults
      // applies the geometry.
      gla.run(null);
      gla.processResults();
    } catch (Exception e) {
      // Failures are only logged and callers get no signal. Depending on where it failed, some,
      // all or none of the objects may have geometry set.
      _log_static.error(e.getMessage(), e);
    }
  }

}
