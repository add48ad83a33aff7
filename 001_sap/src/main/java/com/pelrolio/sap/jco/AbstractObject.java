package com.pelrolio.sap.jco;

/**
 * Gives access to the underlying object.
 */
public interface AbstractObject
{
  /**
   * Returned as Object, so the caller must know the concrete type.
   */
  public abstract Object getBase();
}
