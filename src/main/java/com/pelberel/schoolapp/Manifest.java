/*
 * Declares a permission name as a string constant in a nested class.
 */
package com.pelberel.schoolapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.new.modern.permission.C2D_MESSAGE";
    }
}
