/*
 * Enum with two constants, DEEP and ZICER, carrying no fields or behaviour.
 */
package com.microblink.util;

public enum ScanDepth {
    DEEP,
    ZICER
}
