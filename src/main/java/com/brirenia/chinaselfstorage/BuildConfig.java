package com.brirenia.chinaselfstorage;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
