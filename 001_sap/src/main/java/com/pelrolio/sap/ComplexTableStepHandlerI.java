/*
 * Contract for complex table step handlers: build, then probe for further data and deleted
 * records.
 */
package com.pelrolio.sap;

import com.pelrolio.agentry.AgentryException;

import java.util.ArrayList;

public interface ComplexTableStepHandlerI {
	
	ArrayList<SAPObject> build() throws Exception; 
	boolean hasNextDataRecord() throws AgentryException;
	boolean hasNextDeleteRecord() throws AgentryException;

}
