package android.alibaba.support.util.fps;

/**
 * Called on every frame that {@link FpsFrameCallback} measures.
 */
public interface FpsListener {

    void heartBeat();
}
