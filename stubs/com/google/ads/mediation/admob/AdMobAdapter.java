// Stand-in for AdMob's AdMobAdapter: only used as the key for AdRequest network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
