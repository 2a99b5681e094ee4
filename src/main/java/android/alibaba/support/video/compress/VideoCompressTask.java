/*
 * Runs VideoCompressController.convertVideo on a background thread through AsyncTask and reports
 * start, percentage progress and a final summary to a CompressProcessListener. Progress from the
 * controller's callback is routed through publishProgress to onProgressUpdate, and the
 * CompressFactor returned by doInBackground reaches onPostExecute.
 */
package android.alibaba.support.video.compress;

import android.alibaba.support.video.compress.listner.CompressProcessListener;
import android.alibaba.support.video.compress.listner.InnerProgressListener;
import android.os.AsyncTask;

public class VideoCompressTask extends AsyncTask<Object, Float, CompressFactor> {
    private CompressProcessListener mListener;

    public VideoCompressTask(CompressProcessListener listener) {
        mListener = listener;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (mListener != null) {
            mListener.onStart();
        }
    }

    @Override
    public CompressFactor doInBackground(Object... params) {
        VideoCompressController controller = new VideoCompressController();
        boolean result = false;
        try {
            controller.convertVideo(
                    (String) params[0],
                    (String) params[1],
                    (Integer) params[2],
                    new InnerProgressListener() {
                        @Override
                        public void onProgress(float progress) {
                            publishProgress(progress);
                        }
                    });
            result = true;
        } catch (Exception e) {
            // conversion failed, result stays false
        }
        // cf is null when convertVideo returned before computing a factor, and then onPostExecute
        // reports zeros.
        CompressFactor cf = controller.getCompressFactor();
        if (cf != null) {
            cf.result = result;
        }

        return cf;
    }

    @Override
    public void onPostExecute(CompressFactor factor) {
        super.onPostExecute(factor);
        if (mListener != null) {
            if (factor != null) {
                // Duration is divided by 1,000,000 with integer division, so 12,500,000 becomes
                // 12.
                mListener.onFinish(
                        factor.result,
                        factor.originalWidth,
                        factor.originalHeight,
                        factor.targetWidth,
                        factor.targetHeight,
                        factor.originalBitRate,
                        factor.bitRate,
                        factor.duration / 1000000L);
            } else {
                // Without a factor the listener still gets one onFinish call, reporting failure
                // with all sizes zero.
                mListener.onFinish(false, 0, 0, 0, 0, 0, 0, 0L);
            }
        }
    }

    @Override
    public void onProgressUpdate(Float... values) {
        super.onProgressUpdate(values);
        if (mListener != null) {
            mListener.onProgress(values[0]);
        }
    }
}
