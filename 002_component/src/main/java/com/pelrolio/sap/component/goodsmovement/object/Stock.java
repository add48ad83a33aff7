package com.pelrolio.sap.component.goodsmovement.object;

import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.SAPObjectI;
import com.pelrolio.sap.User;
import com.pelrolio.sap.jco.JCO;

/**
 * One stock quantity of a material: a row of ET_MATERIAL_STOCK read for one stock type column
 * (LABST, INSME, SPEME, KLABS, KINSM, KEINM or KSPEM).
 */
public class Stock extends SAPObject implements SAPObjectI {

    public String ID = "";
    public String Material = "";
    public String StockType = "";
    public String Quantity = "";
    public String CompanyCode = "";
    public String Plant = "";
    public String StorageLocation = "";
    public String Batch = "";
    public String SpecialStock = "";

    public Stock() {
    }

    public Stock(User user) {
        super(user);
    }

    public String getID() {
        return ID;
    }

    /**
     * Reads the current row; the quantity is the value of the given stock type column.
     *
     * @param tbl       ET_MATERIAL_STOCK positioned on the row
     * @param stockType the stock type column
     * @param counter   running number of the stock within its material
     */
    public void setProperties(JCO.Table tbl, String stockType, int counter) throws Exception {
        Material = tbl.getString("MATNR");
        ID = Material + "_" + counter;
        StockType = stockType;
        Quantity = tbl.getString(stockType);
        CompanyCode = tbl.getString("BUKRS");
        Plant = tbl.getString("WERKS");
        StorageLocation = tbl.getString("LGORT");
        Batch = tbl.getString("CHARG");
        SpecialStock = tbl.getString("SOBKZ");
    }

    public void setProperties(JCO.Table tbl) throws Exception {
    }

    public void setNotes(JCO.Table notesTable) throws Exception {
    }
}
