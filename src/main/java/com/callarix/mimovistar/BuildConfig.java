package com.callarix.mimovistar;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
