package com.pelrolio.sap;

import com.pelrolio.sap.jco.JCO;

/**
 * OrderItem Class
 * Defines attributes for an order item.
 */
public class OrderItem
{
    /**
     * All fields, including Quantity, are held as strings; no numeric conversion happens in this
     * class.
     */
    public String MaterialDocument;
    public String ID;
    public String Item;
    public String Material;
    public String ShortText;
    public String Plant;
    public String Unit;
    public String Quantity;
    public String OrderID;

    public OrderItem(String docID, JCO.Table table)
    {

    }

    public OrderItem()
    {
       super();
    }

	/**
	 * @return the ID
	 */
	public String getID()
	{
		return ID;
	}

	/**
	 * @param id the ID to set
	 */
	public void setID(String id)
	{
		this.ID = id;
	}

	/**
	 * @return the item
	 */
	public String getItem()
	{
		return Item;
	}

	/**
	 * @param item the item to set
	 */
	public void setItem(String item)
	{
		this.Item = item;
	}

	/**
	 * @return the material
	 */
	public String getMaterial()
	{
		return Material;
	}

	/**
	 * @param material the material to set
	 */
	public void setMaterial(String material)
	{
		this.Material = material;
	}

	/**
	 * @return the plant
	 */
	public String getPlant()
	{
		return Plant;
	}

	/**
	 * @param plant the plant to set
	 */
	public void setPlant(String plant)
	{
		this.Plant = plant;
	}

	/**
	 * @return the order ID
	 */
	public String getOrderID()
	{
		return OrderID;
	}

	/**
	 * Sets the order ID, which is also used as the material document.
	 * @param id the order ID to set
	 */
	public void setOrderID(String id)
	{
		this.OrderID = id;
		// MaterialDocument has no setter of its own, so setting the order ID keeps both fields
		// equal.
		this.MaterialDocument = id;
	}

	/**
	 * @return the quantity
	 */
	public String getQuantity()
	{
		return Quantity;
	}

	/**
	 * @param quantity the quantity to set
	 */
	public void setQuantity(String quantity)
	{
		this.Quantity = quantity;
	}

	/**
	 * @return String
	 */
	public String getShortText()
	{
		return ShortText;
	}

	/**
	 * @param shortText the shortText to set
	 */
	public void setShortText(String shortText)
	{
		this.ShortText = shortText;
	}

	/**
	 * @return String
	 */
	public String getUnit()
	{
		return Unit;
	}

	/**
	 * @param unit the unit to set
	 */
	public void setUnit(String unit)
	{
		this.Unit = unit;
	}

}
