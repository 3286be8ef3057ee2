package app.io.support;

/**
 * Support of the XGML input format; made when the format is made, with nothing to set up.
 */
public class FormatHelper {
}
