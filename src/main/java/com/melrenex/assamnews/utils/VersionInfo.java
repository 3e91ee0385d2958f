/*
 * Holds the app's version as four byte constants: major, minor, patch, build.
 */
package com.melrenex.assamnews.utils;

public class VersionInfo {
    public static final byte MAJOR = 3;

    public static final byte MINOR = 2;

    public static final byte PATCH = 0;

    public static final byte BUILD = 0;


}
