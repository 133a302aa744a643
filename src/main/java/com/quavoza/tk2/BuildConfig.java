package com.quavoza.tk2;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
