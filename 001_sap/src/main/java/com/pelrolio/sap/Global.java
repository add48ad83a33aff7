/*
 * Returns the constant string "Global.localIDPrefix" from a static getter.
 */
package com.pelrolio.sap;

public class Global {
    
    public final static String LOCAL_GLOBAL = "Global.localIDPrefix";
    
    public static String getLocalPrefix() {
        return LOCAL_GLOBAL;
    }
    
}
