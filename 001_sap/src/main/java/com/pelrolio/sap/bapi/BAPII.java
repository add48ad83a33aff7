/*
 * Declares the steps of a BAPI call for an SAP object: create, parameter setup, execution, error
 * check and conversion of the results into SAP objects.
 */
package com.pelrolio.sap.bapi;

import com.pelrolio.sap.SAPObject;

import java.util.ArrayList;

public interface BAPII
{
  public void create(SAPObject obj) throws Exception;
  public void setParameters(SAPObject obj) throws Exception;
  public void execute() throws Exception;
  public boolean checkForErrors() throws Exception;
  public ArrayList<? extends SAPObject> processResults() throws Exception;
}
