package com.synerex.online.data.remote;

public class ConfigEnvironment {
    public static boolean isHintOnline;
    // When false, the real server is used
    public static boolean isSeverDevelop;

}
