/*
 * Declares an empty public class with no fields or methods.
 */
package com.microblink.secured;

public class UnusedMarker {}
