package com.gardenia.smartband;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
