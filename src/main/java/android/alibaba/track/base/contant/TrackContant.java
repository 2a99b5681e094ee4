/*
 * Holds one shared string constant, the key "step", for tracking code.
 */
package android.alibaba.track.base.contant;

public class TrackContant {
    public static final String STEP = "step";
}
