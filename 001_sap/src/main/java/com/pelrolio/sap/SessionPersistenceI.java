package com.pelrolio.sap;

/**
*
* Description:
* Marker interface for classes whose objects are persisted with the session.
*
**/
public interface SessionPersistenceI {
// this interface is intentionally left empty
}// end interface SessionPersistenceI
