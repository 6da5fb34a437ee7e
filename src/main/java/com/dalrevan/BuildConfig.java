package com.dalrevan;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
