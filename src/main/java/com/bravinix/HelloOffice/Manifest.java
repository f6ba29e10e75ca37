package com.bravinix.HelloOffice;

public final class Manifest {
    public static final class permission {
        /**
         * The permission name starts with this package, com.bravinix.HelloOffice.
         */
        public static final String C2D_MESSAGE = "com.bravinix.HelloOffice.permission.C2D_MESSAGE";
    }
}
