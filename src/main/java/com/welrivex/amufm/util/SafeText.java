package com.welrivex.amufm.util;

/**
 * Text that is safe to write into a log.
 *
 */
public final class SafeText {

    /** Control characters and line separators that could start a forged log line */
    private static final String UNSAFE_CHARS = "[\\p{Cntrl}\\u0080-\\u009F\\u2028\\u2029]";

    private SafeText() {
        // empty
    }

    /**
     * The exception's class and message on one line, with every control character replaced.
     * @param e the exception
     * @return the text to log
     */
    public static String safeExceptionLog(final Exception e) {
        return (e.getClass().getName() + ": " + e.getMessage()).replaceAll(UNSAFE_CHARS, "_");
    }
}
