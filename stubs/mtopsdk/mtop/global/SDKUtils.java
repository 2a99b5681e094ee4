/*
 * Stand-in for the API gateway SDK (mtopsdk): time helpers. No server time offset is known here,
 * so the corrected time is the device's.
 */
package mtopsdk.mtop.global;

public class SDKUtils {

    public static long getCorrectionTimeMillis() {
        return System.currentTimeMillis();
    }
}
