package eu.valnevan.pvgroup.fm.util;

/**
 * Helpers for values that APIX returns as one-element lists.
 */
public class MultiValueUtil {

    /**
     * The text of a one-element list without its brackets, so "[aangevraagd]" gives "aangevraagd";
     * any other value is returned unchanged.
     */
    public static String stripMultiValue(String value) {
        if (value != null && value.startsWith("[") && value.endsWith("]")) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }
}
