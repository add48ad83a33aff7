/*
 * Log4j's Marker under this package's own type, which the Logger marker overloads and the
 * LogManager marker constants use.
 */
package com.pelrolio.sap.logging;

public interface Marker extends org.apache.logging.log4j.Marker {

}
