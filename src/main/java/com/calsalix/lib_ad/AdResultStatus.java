/*
 * Plain enum with three constants and no fields or methods.
 */
package com.calsalix.lib_ad;

/**
 * How a shown ad ended: watched to the end, failed, or skipped.
 */
public enum AdResultStatus {
    SUCCESS, ERROR, JUMP
}
