/*
 * Two public string fields, each set through a method of the same name.
 */
package com.pelrolio.sap;

public class TextLine
{
	public void TDFORMAT(String TDFORMAT1)
	{
		this.TDFORMAT = TDFORMAT1;
	}

	public void TDLINE(String TDLINE1)
	{
		this.TDLINE = TDLINE1;
	}

	public String TDFORMAT;
	public String TDLINE;
}
