// Stand-in for the lib_track tracking service: the ad kinds a report names.
package com.calsalix.lib_track;

public enum AdType { SPLASH, INTERSTITIAL, REWARD }
