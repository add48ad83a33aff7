/*
 * Exposes a backend function's name and its import, export and table parameter lists;
 * implementations are cloneable and serializable.
 */
package com.pelrolio.sap.jco;

import java.io.Serializable;

public abstract interface Function extends Cloneable, Serializable, AbstractObject
{

	public abstract ParameterList getTableParameterList();

	public abstract ParameterList getExportParameterList();

	public abstract ParameterList getImportParameterList();

	public abstract String getName();

}
