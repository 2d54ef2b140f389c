package com.priretra.jsq.view.bgabanner

/**
 * Bounds for decoding a local banner image; the max size sets the decode's sample size.
 */
class BGALocalImageSize(val maxWidth: Int, val maxHeight: Int, minWidth: Float, minHeight: Float)
