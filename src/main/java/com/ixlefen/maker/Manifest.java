/*
 * Exposes a custom permission's full name as a string constant.
 */
package com.ixlefen.maker;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.ixlefen.maker.permission.C2D_MESSAGE";
    }
}
