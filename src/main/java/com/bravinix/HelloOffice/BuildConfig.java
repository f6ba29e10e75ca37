package com.bravinix.HelloOffice;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
