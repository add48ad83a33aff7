/*
 * Holds an id, a type and a spatial id for a geometry record. Static helpers check the user's GIS
 * preference and send an SAP object's geometry to the backend. They do this through an add or
 * update BAPI built by name in BAPIFactory. UpdateGeometry relies on GisEnabled to gate all work
 * and on the object's isIsGeometryNew flag to pick the BAPI.
 */
package com.pelrolio.sap;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.PelrolioCalendar;
import com.pelrolio.sap.bapi.GeoLocationAddBAPI;
import com.pelrolio.sap.bapi.GeoLocationUpdateBAPI;
import com.pelrolio.sap.jco.JCO;
import com.pelrolio.sap.logging.LogManager;

import java.util.GregorianCalendar;

public class GeoLocationObject extends SAPObject{
	//Creating Logger instance
	protected static final com.pelrolio.sap.logging.Logger _log_static = LogManager.getLogger(GeoLocationObject.class.getName());
	
	protected String _id;
	protected String _type;
    protected String _spatialId;
	
	//GIS Preference
	public static final String GIS_COMMON = "GIS_COMMON";	
	public static final String PREF_GIS_ENABLED = "PREF_GIS_ENABLED";
	private static final String TRUE = "TRUE";
	
	//Object Types
	public static final String SO_TYPE = "COH"; 
	public static final String ASSGN_TYPE = "SVA";
	public static final String WO_TYPE = "ORH";
	public static final String EQ_TYPE = "IEQ";
	public static final String FLOC_TYPE = "IFL";
	public static final String NOTIF_TYPE = "NO1";
	public static final String BP_TYPE = "BUS";
	public static final String OBJECT_TYPE = "OBTYP";
	public static final String OBJECT_KEY = "OBJKEY";
	
	public static final String OBJECT_KEY_LIST_TABLE = "IT_OBJKEY_LIST";
	
	//Geo Location BAPI Constants
	public static final String GEODATA_EXPORT_TABLE = "ET_GEODATA";
	public static final String GEODATA_IMPORT_TABLE = "IT_GEODATA";
	public static final String GEODATA_ATTR_TABLE = "IT_ATTR_PARAM";
		
	public static final String GEOMETRY_FIELD = "GEOMETRY_VALUE_SHORT";
	public static final String ATTR_NAME = "ATTR_NAME";
	public static final String ATTR_VALUE = "ATTR_VALUE";
	
	//Methods
	@Override
	public String getID() {
		return _id;
	}

	public void setID(String id) {
		this._id = id;
	}

	@Override
	public void setNotes(JCO.Table notesTable) throws Exception {

	}

	@Override
	public void setProperties(JCO.Table tbl) throws Exception {

	}
	
	public String getType() {
		return _type;
	}

	public void setType(String type) {
		this._type = type;
	}

    public String getSpatialId() {
        return _spatialId;
    }

    public void setSpatialId(String spatialId) {
        this._spatialId = spatialId;
    }
	
	/**
	 * Reads the PREF_GIS_ENABLED value in the GIS_COMMON group. It returns true only for the
	 * exact, case-sensitive string "TRUE". A null user, or an AgentryException from the lookup
	 * (which is logged), yields false. Both exits go through the static logger's exit so that
	 * entry and exit are paired.
	 */
	public static boolean GisEnabled(User user) {
		_log_static.entry();
		if (user != null) {
			try {
				String enabled = user.getPropertyValue(GIS_COMMON, PREF_GIS_ENABLED);			
				return _log_static.exit(enabled.equals(TRUE));
			} catch (AgentryException e) {
				_log_static.error(e.getMessage(), e);
			}
		}
		return _log_static.exit(false);
	}
	
	/**
	 * Returns silently when obj is null or GIS is off. The add BAPI is used for new geometry and
	 * the update BAPI otherwise. GeoLocationAddBAPI is assignable to this variable, so both share
	 * the same run and processResults path.
	 */
	public static void UpdateGeometry(User user, SAPObject obj) throws Exception {
		if (obj == null || !GisEnabled(user)) {
			return;
		}		

		//Add or edit Geometry
		GeoLocationUpdateBAPI bapi = null;
		// The BAPI is created before the geometry check, so a factory failure throws even when
		// there is no geometry to send.
		if (obj.isIsGeometryNew()) {
			bapi = GetGeoLocationAddBAPI(user);
		} else {
			bapi = GetGeoLocationUpdateBAPI(user);
		}
		// Runs only for a non-null, non-empty geometry. Results are processed only after the BAPI
		// reports that it executed.
		if (obj.getGeometry() != null && !obj.getGeometry().equals("")) {
			bapi.run(obj);
			if (bapi.isExecuted()) {
				bapi.processResults();	
			}	
		}			
	}
	
	/**
	 * Builds the BAPI by class name through the constructor (User, GregorianCalendar). The
	 * calendar passed is a PelrolioCalendar set to ConversionUtility's invalid timestamp.
	 */
	public static GeoLocationAddBAPI GetGeoLocationAddBAPI(User user) throws Exception {
		return (GeoLocationAddBAPI)BAPIFactory.create("GeoLocationAddBAPI", new Class[] { User.class, GregorianCalendar.class }, new Object[] { user, new PelrolioCalendar(
				ConversionUtility.getInvalidTimestamp())});
	}
	
	public static GeoLocationUpdateBAPI GetGeoLocationUpdateBAPI(User user) throws Exception {
		return (GeoLocationUpdateBAPI)BAPIFactory.create("GeoLocationUpdateBAPI", new Class[] { User.class, GregorianCalendar.class }, new Object[] { user, new PelrolioCalendar(
				ConversionUtility.getInvalidTimestamp())});
	}
}
