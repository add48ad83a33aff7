/*
 * Makes the ID-and-state session reference usable wherever JCo expects a session reference.
 */
package com.pelrolio.sap.jco;

import com.sap.conn.jco.ext.JCoSessionReference;

public class SapSessionReference extends SessionReference implements JCoSessionReference
{
}
