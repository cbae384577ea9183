/*
 * Holds the ad on/off switch and the ad unit id strings that MainActivity reads when it sets up
 * its interstitial ad.
 */
package com.ixlefen.maker;

public class ConnectingConstData {

    public static boolean isActive_adMob = true;

    public static String BANNER_AD_ID = "YOUR_BANNER_AD_UNIT_ID";
    public static String INTRESTITIAL_AD_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
}
