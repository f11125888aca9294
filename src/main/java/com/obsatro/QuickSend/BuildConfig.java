package com.obsatro.QuickSend;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
