package com.valraren.gamesdk.core;

public class ScoinGameSDKVersion {
    /**
     * SDK build version string.
     */
    public final static String BUILD = "2.1.7";
}
// end of class
