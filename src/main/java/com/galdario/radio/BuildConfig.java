package com.galdario.radio;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.galdario.radio";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "EmisorasEspania";
    public static final int VERSION_CODE = 24;
    public static final String VERSION_NAME = "3.5.1";
    // Fields from product flavor: EmisorasEspania
    public static final String COUNTRY = "Espania";
}
