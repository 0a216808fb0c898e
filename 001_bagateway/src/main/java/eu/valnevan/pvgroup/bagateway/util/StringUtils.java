package eu.valnevan.pvgroup.bagateway.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

/**
 * String helpers of the gateway.
 */
public class StringUtils {

    private StringUtils() {}

    /**
     * The UTF-8 bytes of the value in standard base64.
     */
    public static String encodeBase64(String value) {
        return Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * True when every value is null or "".
     */
    public static boolean allEmpty(List<String> values) {
        return values.stream().allMatch(value -> value == null || value.isEmpty());
    }
}
