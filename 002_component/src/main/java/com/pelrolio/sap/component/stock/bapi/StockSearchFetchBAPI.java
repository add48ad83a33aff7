package com.pelrolio.sap.component.stock.bapi;

import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.SAPObjectFactory;
import com.pelrolio.sap.User;
import com.pelrolio.sap.bapi.BAPI;
import com.pelrolio.sap.component.goodsmovement.object.Material;
import com.pelrolio.sap.jco.JCO;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Hashtable;

/**
 * Fetches material stock and groups the stock rows into one Material object per material number.
 */
public class StockSearchFetchBAPI extends BAPI 
{
	public static final String MATERIAL_OBJECT = "Material";

	public StockSearchFetchBAPI(User user, GregorianCalendar serverLastUpdate) throws Exception 
	{
		super(user, serverLastUpdate);
	}

	@Override
	public void setParameters(SAPObject dataObject) throws Exception 
	{
		_log.entry();
		super.setParameters(dataObject);
		//
		// Set the plant range. If blank, then don't set it in the range.
		//
		String plantLow = _user.getString("fetch.PlantLow");
		// An empty low plant value leaves the plant range unset, and the high value is then not
		// read.
		if (!plantLow.isEmpty())
		{
			String plantHigh = _user.getString("fetch.PlantHigh");
			setFilterRange("IT_PLANT_RA", "I", "BT", plantLow, plantHigh);
		}
		//
		// Set the storage location range. If blank, then don't set it in the range.
		//
		String storageLocLow = _user.getString("fetch.StorageLocationLow");
		if (!storageLocLow.isEmpty())
		{
			String storageLocHigh = _user.getString("fetch.StorageLocationHigh");
			setFilterRange("IT_STORAGELOC_RA", "I", "BT", storageLocLow, storageLocHigh);
		}
		//
		// Set the material range. If high value is blank, use "EQ"
		//
		String matLow = _user.getString("fetch.MaterialLow");
		String matHigh = _user.getString("fetch.MaterialHigh");
		// With no high material value the low value is matched exactly. With both set, it is an
		// inclusive range from low to high.
		if (matHigh.isEmpty())
			setFilterRange("IT_MATERIAL_RA", "I", "EQ", matLow, "");
		else setFilterRange("IT_MATERIAL_RA", "I", "BT", matLow, matHigh);
		
		_log.exit();
	}
	
	@Override
	public void setCommonParameters(SAPObject object) throws Exception
	{
		super.setCommonParameters(object);
		//
		// Set the return data structure.
		//
		JCO.Structure structReturn = _imports.getStructure("IS_RETURN_DATA_DEMAND");
		//
		// Request the company code, plant and storage location fields.
		//
		setValue(structReturn, "COMPANY_CODE", "X");
		setValue(structReturn, "PLANT", "X");
		setValue(structReturn, "STORAGE_LOCATION", "X");
		//
		// Batch and special stock values come from the user's fetch settings.
		//
		setValue(structReturn, "BATCH", _user.getString("fetch.Batch"));
		setValue(structReturn, "SPECIAL_STOCK", _user.getString("fetch.SpecialStock"));
	}

	public ArrayList<? extends SAPObject> processResults() throws Exception
	{
		_log.entry();
		//
		// Get the material stock table.
		//
		JCO.Table tblMatStock = _tables.getTable("ET_MATERIAL_STOCK");
		//
		// Instantiate the list of materials and the hashtable of materials. The hashtable
		// is used because we can't guarantee that all lines for each material are going to be
		// grouped together in a block, so we check the hash to see if we have already
		// captured it into the material list.
		//
		ArrayList<Material> materialList = new ArrayList<Material>();
		Hashtable<String, Material> materialHash = new Hashtable<String, Material>();
		Material material = null;
		
		// Rows of the same material need not be next to each other. For example, rows A, B, A give
		// two materials, and A holds two stock entries.
		int totalRecords = tblMatStock.getNumRows();
		for (int i = 0; i < totalRecords; i++)
		{
			tblMatStock.setRow(i);
			String materialID = tblMatStock.getString("MATNR");
			if (!materialHash.containsKey(materialID))
			{
				// Header properties are taken only from the first row seen for a material; later
				// rows only add stock entries.
				material = (Material) SAPObjectFactory.create(getUser().getSAPObject(MATERIAL_OBJECT), new Class[]{User.class},new Object[]{getUser()});				material.setPropertiesFromMaterialStockTbl(tblMatStock);
			}
			else
			{
				material = materialHash.get(materialID);
			}
			//
			// Get this record's details and set it on the material.
			//
			material.addStocks(tblMatStock);
			materialHash.put(materialID, material);
		}
		//
		// Add the collected materials to the list and return the list.
		//
		for (String key : materialHash.keySet())
			materialList.add(materialHash.get(key));
		_log.exit(materialList.size());
		return materialList;
	}
}
