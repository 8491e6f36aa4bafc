package com.auto.fabestcare;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
