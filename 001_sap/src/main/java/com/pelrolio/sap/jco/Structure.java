/*
 * Marks a record as a structure; it adds no members to Record.
 */
package com.pelrolio.sap.jco;

public interface Structure extends Record, AbstractObject
{

}
