/*
 * Fetches data table rows by building a DTBAPI through BAPIFactory and driving it through create,
 * setParameters, execute, checkForErrors and processResults in that order, sharing one DTObject
 * across the steps. The no-argument build looks up the table id and prepend flag for this
 * handler's class from the user.
 */
package com.pelrolio.sap;

import com.pelrolio.agentry.DataTableObject;
import com.pelrolio.sap.bapi.DTBAPI;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * This class uses the {@link DTBAPI} to pull down data table rows.
 */
@SuppressWarnings("unused")
public class DTBAPIStepHandler extends DataTableStepHandler<DataTableObject> {

	public DTBAPIStepHandler(User user, String shortClassName, GregorianCalendar clientLastUpdate) {
		super(user, shortClassName, clientLastUpdate);
	}

	@Override
	public ArrayList<DataTableObject> build(String name, boolean prependCodeToValue) throws Exception {
		_log.entry();
		ArrayList<DataTableObject> objList = new ArrayList<DataTableObject>();
		try {
			// The Class array must match the DTBAPI constructor's parameter order, or the factory
			// cannot find it.
			DTBAPI bapi = (DTBAPI)BAPIFactory.create("DTBAPI", new Class[] {User.class, String.class, String.class, GregorianCalendar.class}, new Object[] {_user, name, _shortClassName, _clientLastDataUpdateTime});
			// When an exit condition holds, no BAPI call is made and the empty list is returned.
			if ( checkForExitConditions() ) {
				_log.debug(Ex12nManager.getMessage("END"));
				return objList; 
			}
			 
			// Code to get information in a generic way
			DTObject obj = new DTObject();
			bapi.create(obj);
			bapi.setParameters(obj);
			bapi.execute();
			bapi.checkForErrors();
			ArrayList<DataTableObject> dtos = bapi.processResults(obj, prependCodeToValue);
			
			_log.exit(dtos.size());
			return dtos;
			
		} catch (Exception e) {
			// If rethrowException returns instead of throwing, the empty list below is returned.
			_user.rethrowException(e, true);
		}
		_log.exit(objList.size());
		return objList;
	}

	@Override
	public ArrayList<DataTableObject> build() throws Exception {
		return build(_user.getDTmdoId(_shortClassName), _user.getDTmdoIdPrependCode(_shortClassName));
	}
}
