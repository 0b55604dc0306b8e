package com.caltaza.uyijia;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
