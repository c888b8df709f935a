package com.microblink.util;

/**
 * A thread that runs the work handed to it, one task after another.
 */
public interface WorkerThread {
}
