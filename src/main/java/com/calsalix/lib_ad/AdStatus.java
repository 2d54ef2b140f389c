/*
 * Plain enum with three constants and no fields or methods.
 */
package com.calsalix.lib_ad;

/**
 * Load state of one ad id.
 */
public enum AdStatus {
    INIT, LOADING, LOADED
}
