/*
 * Holds the key fields for reading a long text, in public fields with uppercase names, each field
 * with a getter and a setter. The no-argument constructor leaves every field null. The
 * two-argument constructor sets the order ID and text end, sets the text start to "1", and sets
 * every other field to an empty string.
 */
package com.pelrolio.sap;

public class TextHandler
{
	public TextHandler(){}
	public TextHandler(String wonum, String textEnd)
	{
		this.setOrderID(wonum);
		this.setActivity("");
		this.setSubActivity("");
		this.setReservationNumber("");
		this.setResItem("");
		this.setItemNumber("");
		this.setLanguage("");
		this.setLanguageISO("");
		this.setTextStart("1");
		this.setTextEnd(textEnd);
	}
	/**
	 * These fields are public, and several pair with accessors whose names differ, for example
	 * ITEM_NO_OF_PRODUCTION_RESOURCE with getItemNumber and LANGU with getLanguage.
	 */
	public String ORDERID;
	public String ACTIVITY;
	public String SUBACTIVITY;
	public String RESERV_NO;
	public String RES_ITEM;
	public String ITEM_NO_OF_PRODUCTION_RESOURCE;
	public String LANGU;
	public String LANGU_ISO;
	public String TEXTSTART;
	public String TEXTEND;


	public String getActivity()
	{
		return ACTIVITY;
	}
	public void setActivity(String activity)
	{
		ACTIVITY = activity;
	}

	public String getItemNumber()
	{
		return ITEM_NO_OF_PRODUCTION_RESOURCE;
	}
	public void setItemNumber(String item_no_of_production_resource)
	{
		ITEM_NO_OF_PRODUCTION_RESOURCE = item_no_of_production_resource;
	}

	public String getLanguage()
	{
		return LANGU;
	}
	public void setLanguage(String langu)
	{
		LANGU = langu;
	}
	
	
	public String getLanguageISO()
	{
		return LANGU_ISO;
	}
	public void setLanguageISO(String langu_iso)
	{
		LANGU_ISO = langu_iso;
	}

	public String getOrderID()
	{
		return ORDERID;
	}
	public void setOrderID(String orderid)
	{
		ORDERID = orderid;
	}

	public String getResItem()
	{
		return RES_ITEM;
	}
	public void setResItem(String res_item)
	{
		RES_ITEM = res_item;
	}

	public String getReservationNumber()
	{
		return RESERV_NO;
	}
	public void setReservationNumber(String reserv_no)
	{
		RESERV_NO = reserv_no;
	}
	
	public String getSubActivity()
   {
	   return SUBACTIVITY;
   }
	public void setSubActivity(String subactivity)
	{
		SUBACTIVITY = subactivity;
	}

	public String getTextEnd()
	{
		return TEXTEND;
	}
	public void setTextEnd(String textend)
	{
		TEXTEND = textend;
	}

	public String getTextStart()
	{
		return TEXTSTART;
	}
	public void setTextStart(String textstart)
	{
		TEXTSTART = textstart;
	}
}
