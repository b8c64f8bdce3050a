package com.galdario.radio;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Holds the custom permission name used for cloud-to-device messaging.
     */
    public static final class permission {
        /**
         * Permission required for c2dm
         */
        public static final String C2D_MESSAGE = "com.galdario.radio.permission.C2D_MESSAGE";
    }
}
