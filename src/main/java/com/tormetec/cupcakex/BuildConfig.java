package com.tormetec.cupcakex;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
