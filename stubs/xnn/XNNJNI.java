/*
 * Stand-in for the native neural-network runtime of the OCR engine (xnn). No native library is
 * loaded on this host: b stays false and no instance is ever created.
 */
package xnn;

public class XNNJNI {

    /** Whether the native library is loaded; callers skip the engine when it is not. */
    public static boolean b = false;

    /** Creates a native instance for the model; 0 means none was created. */
    public static long initWithConfiger(byte[] modelPath, byte[] config) {
        return 0;
    }

    public static void release(long instance) {
    }
}
