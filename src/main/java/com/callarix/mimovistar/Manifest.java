package com.callarix.mimovistar;

public final class Manifest {
    public static final class permission {
        /**
         * The permission name is scoped under this app's package, com.callarix.mimovistar.
         */
        public static final String MAPS_RECEIVE = "com.callarix.mimovistar.permission.MAPS_RECEIVE";
    }
}
