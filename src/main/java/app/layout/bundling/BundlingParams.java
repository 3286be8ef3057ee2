package app.layout.bundling;

import app.layout.EdgeScope;

/**
 * The parameters of an edge bundling run: the time allowed, in milliseconds, and the bundling
 * settings.
 */
public class BundlingParams {
    /**
     * Stays at the largest long value, in effect no limit, until setDuration is called.
     */
    private long duration = Long.MAX_VALUE;
    private final Settings params = new Settings();

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public Settings getParams() {
        return params;
    }

    /**
     * Strength (0 to 1: how close bundled edges are drawn together), quality (0 to 1: how finely
     * a bundled edge is drawn) and the default scope of the edges.
     */
    public static class Settings {
        /**
         * With quality 1.0, EdgeBundler draws three bend points per edge.
         */
        private double strength = 0.7;
        private double quality = 1.0;
        /**
         * One object per Settings; changes made through getSelection carry over to every later
         * run.
         */
        private final EdgeScope selection = new EdgeScope();

        public double getStrength() {
            return strength;
        }

        /**
         * No range check: values outside 0 to 1 are stored as given.
         */
        public void setStrength(double strength) {
            this.strength = strength;
        }

        public double getQuality() {
            return quality;
        }

        public void setQuality(double quality) {
            this.quality = quality;
        }

        public EdgeScope getSelection() {
            return selection;
        }
    }
}
