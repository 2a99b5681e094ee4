package anet.channel.util;

import java.util.List;
import java.util.Map;

/**
 * Header helpers of the network channel.
 */
public class HttpHelper {

    /** The Content-Length header as a number, 0 when absent or not a number. */
    public static int g(Map<String, List<String>> headers) {
        if (headers == null) {
            return 0;
        }
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if ("content-length".equalsIgnoreCase(e.getKey()) && e.getValue() != null && !e.getValue().isEmpty()) {
                try {
                    return Integer.parseInt(e.getValue().get(0).trim());
                } catch (NumberFormatException ignored) {
                    return 0;
                }
            }
        }
        return 0;
    }
}
