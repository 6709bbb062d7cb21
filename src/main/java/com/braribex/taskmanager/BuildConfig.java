package com.braribex.taskmanager;

public final class BuildConfig
{
    public static final boolean DEBUG=false;
}
