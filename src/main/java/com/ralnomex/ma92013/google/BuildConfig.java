package com.ralnomex.ma92013.google;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
