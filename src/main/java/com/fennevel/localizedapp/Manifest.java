package com.fennevel.localizedapp;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Android compares permission names as exact strings, so keep this value unchanged.
         */
        public static final String C2D_MESSAGE = "com.belrevex.takumi.falcon.permission.C2D_MESSAGE";
    }
}
