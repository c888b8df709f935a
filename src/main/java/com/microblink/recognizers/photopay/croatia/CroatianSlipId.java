package com.microblink.recognizers.photopay.croatia;

/**
 * Croatian payment slip versions: which slip and which part of it was read.
 */
public enum CroatianSlipId {
    /** right part of HUB-1 slip */
    HUB1_RIGHT,
    /** left part of HUB-1 slip */
    HUB1_LEFT,
    /** left part of HUB-3 slip */
    HUB3_LEFT,
    /** right part of HUB-3 slip */
    HUB3_RIGHT
}
