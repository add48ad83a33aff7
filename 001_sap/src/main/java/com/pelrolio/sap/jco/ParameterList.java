package com.pelrolio.sap.jco;

/**
 * A parameter list of a function (imports, exports or tables).
 */
public interface ParameterList extends Record
{
}
