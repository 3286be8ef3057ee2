package app.layout.transform;

/**
 * Converts the duration option of the bundling stage; the same conversion as
 * {@link DurationUtil#toMaximalDuration(int)}.
 */
final class Durations {
    private Durations() {
    }

    static long toDuration(int seconds) {
        // Zero or negative seconds give 0, as in DurationUtil.
        return DurationUtil.toMaximalDuration(seconds);
    }
}
