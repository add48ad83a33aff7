/*
 * Wraps a Log4j marker as this package's Marker, passing each call straight to the wrapped one.
 * addParents and setParents return the wrapper rather than the inner marker, so chained calls keep
 * the package type.
 */
package com.pelrolio.sap.logging;

public class PelrolioMarker implements Marker {
    private static final long serialVersionUID = -5860158775011371961L;
    /**
     * Obtained by LogManager.getMarker from MarkerManager, which keeps one marker per name, so
     * wrappers made for the same name share parents.
     */
    protected final org.apache.logging.log4j.Marker _marker;

    public PelrolioMarker(org.apache.logging.log4j.Marker marker) {
        _marker = marker;
    }

    @Override
    public org.apache.logging.log4j.Marker addParents(org.apache.logging.log4j.Marker... markers) {
        _marker.addParents(markers);
        // Returning this rather than the result of the inner call keeps the PelrolioMarker type
        // for callers.
        return this;
    }

    @Override
    public String getName() {
        return _marker.getName();
    }

    @Override
    public org.apache.logging.log4j.Marker[] getParents() {
        return _marker.getParents();
    }

    @Override
    public boolean hasParents() {
        return _marker.hasParents();
    }

    @Override
    public boolean isInstanceOf(org.apache.logging.log4j.Marker marker) {
        return _marker.isInstanceOf(marker);
    }

    @Override
    public boolean isInstanceOf(String name) {
        return _marker.isInstanceOf(name);
    }

    @Override
    public boolean remove(org.apache.logging.log4j.Marker marker) {
        return _marker.remove(marker);
    }

    @Override
    public org.apache.logging.log4j.Marker setParents(org.apache.logging.log4j.Marker... markers) {
        _marker.setParents(markers);
        return this;
    }
}
