package app.layout.transform;

/**
 * Converts a duration option, given in seconds, into the milliseconds a router accepts.
 */
final class DurationUtil {
    private DurationUtil() {
    }

    /**
     * Returns the duration in milliseconds; values of zero or less give zero.
     */
    static long toMaximalDuration(int seconds) {
        // Multiplying by a long keeps large values from overflowing int: 3,000,000 seconds gives
        // 3,000,000,000 ms, past the int range. 90 seconds give 90,000 ms.
        return seconds <= 0 ? 0L : seconds * 1000L;
    }
}
