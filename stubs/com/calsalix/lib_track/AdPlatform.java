// Stand-in for the lib_track tracking service: the ad networks a report names.
package com.calsalix.lib_track;

public enum AdPlatform { CSJ, YLH, BQT, KUAISHOU, SIGMOB, ADMOB, GROMORE, MTG }
