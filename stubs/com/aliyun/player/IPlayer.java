/*
 * Stand-in for the Aliyun media SDK (com.aliyun.player): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.aliyun.player;

public class IPlayer {
    public static Object ScaleMode;
    public static Object completion;
    public static Object paused;
    public static Object prepared;
    public static Object started;

    public interface OnCompletionListener {
    }

    public interface OnErrorListener {
    }

    public interface OnInfoListener {
        default void monitorLoopCompletion() {
        }

        default void doTriggerLoopCompletion() {
        }

        default void doTriggerVideoProgress(int p0, int p1, float p2) {
        }
    }

    public interface OnLoadingStatusListener {
        default void monitorLoadingChanged(boolean p0) {
        }

        default void doTriggerLoadingChanged(boolean p0) {
        }
    }

    public interface OnPreRenderFrameCallback {
    }

    public interface OnPreparedListener {
    }

    public interface OnRenderingStartListener {
    }

    public interface OnStateChangedListener {
        default void doTriggerVideoPrepared(long p0) {
        }

        default void doTriggerVideoStart() {
        }

        default void doTriggerVideoPlay() {
        }

        default void doTriggerVideoPause() {
        }

        default void monitorCompletion() {
        }

        default void doTriggerVideoComplete() {
        }
    }

    public interface OnVideoSizeChangedListener {
        default void doTriggerVideoSizeChanged(int p0, int p1) {
        }
    }
}
