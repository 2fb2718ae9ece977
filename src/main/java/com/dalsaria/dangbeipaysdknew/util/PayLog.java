package com.dalsaria.dangbeipaysdknew.util;

/**
 * Logging is switched off in this build: every method is a no-op.
 */
public final class PayLog {
    private static boolean enabled = false;

    public static void log(String msg) {
    }

    public static void logTagged(String tag, String msg) {
    }

    public static void logDebug(String msg) {
    }

    public static void logDebugTagged(String tag, String msg) {
    }

    /**
     * Arguments are still evaluated at every call site, so message strings are built even though
     * nothing is logged.
     */
    public static void logWarning(String tag, String msg) {
    }

}
