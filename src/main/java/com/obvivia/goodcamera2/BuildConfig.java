package com.obvivia.goodcamera2;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("false");
}
