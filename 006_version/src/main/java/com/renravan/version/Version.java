/*
 * Holds a fixed version string and returns it through one static getter.
 */
package com.renravan.version;

public class Version {

    private static final String VERSION = "1.8.75";

    public static String getVersion(){
        // Returns the same constant on every call.
        return VERSION;
    }
}
