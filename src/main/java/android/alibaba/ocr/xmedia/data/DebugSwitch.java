/*
 * Holds a single public static mutable flag, false by default.
 */
package android.alibaba.ocr.xmedia.data;

public class DebugSwitch {

    public static boolean mSaveFrame = false;


}
