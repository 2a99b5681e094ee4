package android.alibaba.ocr.xmedia.receiver;

/**
 * Takes the camera frames and hands them to the algorithm that listens.
 */
public class ImageReceiver {

    /**
     * Told of each frame while set.
     */
    public interface ImageCallback {

        /**
         * An NV21 frame; rotation is the display orientation in degrees.
         */
        void onYuvFrameAvailable(byte[] data, int w, int h, int rotation);

        void onRgbFrameAvailable(byte[] data, int w, int h);
    }

    private volatile ImageCallback mCallback;

    public void setCallback(ImageCallback callback) {
        mCallback = callback;
    }

    /**
     * A frame in four slots: width, height, the NV21 data and the display orientation. A frame
     * with a missing or wrong slot is dropped.
     */
    public void onYuvFrame(Object[] frame) {
        ImageCallback callback = mCallback;
        if (callback == null || frame == null || frame.length < 4) {
            return;
        }
        if (!(frame[0] instanceof Integer) || !(frame[1] instanceof Integer) || !(frame[2] instanceof byte[])) {
            return;
        }
        int rotation = frame[3] instanceof Integer ? (Integer) frame[3] : 0;
        callback.onYuvFrameAvailable((byte[]) frame[2], (Integer) frame[0], (Integer) frame[1], rotation);
    }

    /**
     * An RGB frame of the given size.
     */
    public void onRgbFrame(byte[] data, int w, int h) {
        ImageCallback callback = mCallback;
        if (callback != null && data != null) {
            callback.onRgbFrameAvailable(data, w, h);
        }
    }

    /**
     * Stops handing frames on.
     */
    public void uninit() {
        mCallback = null;
    }
}
