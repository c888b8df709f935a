package com.microblink.util;

import java.util.Stack;

/**
 * Util class to measure time passed between matching start and stop calls
 */

public class StopWatch {
    // using stack so that several measurements may be nested
    private static Stack<Long> startTimes = new Stack<>();
    /**
     * Starts a new measurement.
     * Use with caution, since calling this method without
     * matching stop() may leave stop watch in unusable state
     */
    public static void start() {
        // Pushing lets measurements nest, so each stop() pairs with the most recent unmatched
        // start().
        startTimes.push(System.currentTimeMillis());
    }

    /**
     * Stops the measurement which was started
     * last time and gets the time passed.
     * Use with caution, since calling this method without
     * matching start() call may leave stop watch in unusable state
     *
     * @return milliseconds passed, or -1 if no measurement was started
     */
    public static long stop() {
        // With nothing pending, -1 is returned instead of letting pop() throw EmptyStackException.
        if(!startTimes.isEmpty()) {
            return System.currentTimeMillis() - startTimes.pop();
        }
        return -1;
    }
}
