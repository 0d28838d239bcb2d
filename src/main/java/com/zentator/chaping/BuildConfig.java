package com.zentator.chaping;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
