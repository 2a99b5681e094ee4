/*
 * Runs face detection on WebRTC video frames and packs the results into a ResourceView. prepare
 * initializes Face3d and asks FaceDetectionNet to build a video-mode network asynchronously; the
 * network is stored only in the success callback, so detect returns null until then and after
 * release. detect feeds the frame's NV21 bytes and rotation to the network and logs timing and
 * faces. toResourceView then writes one record per face, including a head pose that Face3d
 * estimates from the stored keypoints.
 */
package com.taobao.artc.video;

import android.content.Context;

import com.taobao.android.alinnkit.core.AliNNFlipType;
import com.taobao.android.alinnkit.entity.FaceDetectionReport;
import com.taobao.android.alinnkit.intf.NetPreparedListener;
import com.taobao.android.alinnkit.net.FaceDetectionNet;
import com.taobao.android.face3d.Face3d;
import com.taobao.artc.internal.ArtcGlobal;
import com.taobao.artc.utils.ResourceLayout;
import com.taobao.artc.utils.ResourceView;
import com.taobao.artc.utils.STMobileHumanAction;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.webrtc.Logging;
import org.webrtc.NV21Buffer;
import org.webrtc.VideoFrame;

public class AliFaceDetector {
    private final String TAG = "AliFaceDetector";

    /**
     * Stays null until preparation succeeds; release resets it so a later prepare can build a new
     * network.
     */
    private FaceDetectionNet forward_net = null;

    static {
        ReportUtil.by(2029968977);
    }

    public void prepare(Context ctx) {
        Face3d.initialize();

        if (forward_net == null) {
            String authCode = ArtcGlobal.alinnAuthCode;
            FaceDetectionNet.prepareNet(ctx, FaceDetectionNet.FaceDetectMode.MOBILE_DETECT_MODE_VIDEO, authCode, new NetPreparedListener<FaceDetectionNet>() {
                @Override
                public void onProgressUpdate(int process) {
                    Logging.w(TAG, "[facedetect]prepare onProgressUpdate");
                }

                @Override
                public void onSucceeded(FaceDetectionNet net) {
                    Logging.w(TAG, "[facedetect]prepare onSucceeded");
                    forward_net = net;
                    forward_net.setSmileThreshold(0.1f);
                    forward_net.setParamThreshold(FaceDetectionNet.DetectParamType.FACE_PARAM_DETECT_INTERVAL, 5.0f);
                }

                @Override
                public void onFailed(Throwable throwable) {
                    Logging.w(TAG, "[facedetect]prepare onFailed, " + throwable.toString());
                }
            });
        }
    }

    public void release() {
        if (forward_net != null) {
            forward_net.release();
            forward_net = null;
        }
    }

    public ResourceView detect(VideoFrame frame, int width, int height) {
        if (forward_net != null) {
            Logging.w(TAG, "raw frame captured for face detection");
            NV21Buffer nv21Buffer = frame.getBuffer();
            byte[] nv21Data = nv21Buffer.getData();
            int orientation = frame.getRotation();
            long startTs = System.currentTimeMillis();
            // The frame's rotation goes to the network as its orientation; the other trailing
            // arguments are the same for every frame.
            FaceDetectionReport[] result = forward_net.inference(nv21Data, width, height, orientation, 62L, 0,
                  AliNNFlipType.FLIP_Y, true, null);
            Logging.w(TAG, "face detect cost:" + (System.currentTimeMillis() - startTs) + "ms");
            if (result != null && result.length > 0) {
                for (FaceDetectionReport fd : result) {
                    Logging.w(TAG, "face id:" + fd.faceID + ", score:" + fd.score + ", rect(" + fd.rect.top + "|" + fd.rect.left + "|" + fd.rect.bottom + "|" + fd.rect.right + ")");
                }
            }

            return toResourceView(result, frame.getRotation());
        }
        // null means no network is ready, unlike ResourceView.EMPTY, which means no faces were
        // found.
        return null;
    }


    private static ResourceView toResourceView(FaceDetectionReport[] result, int orientation) {
        if (result == null || result.length == 0) {
            return ResourceView.EMPTY;
        }

        ResourceLayout layout = STMobileHumanAction.LAYOUT;

        // Room for exactly one layout stride per face, e.g. three faces take three strides; the
        // buffer is direct and in native byte order.
        ByteBuffer buffer = ByteBuffer.allocateDirect(result.length * layout.getStride());
        buffer.order(ByteOrder.nativeOrder());
        ResourceView views = new ResourceView(buffer, result.length, layout);

        // Each accessor addresses one field of a record; the loop below writes the face ID through
        // id_fi, score through id_sc, keypoints through id_kp, Euler angles through id_eu and the
        // rectangle through id_rc.
        int id_fi = views.findAccessor(256);
        int id_sc = views.findAccessor(259);
        int id_kp = views.findAccessor(272);
        int id_eu = views.findAccessor(258);
        int id_rc = views.findAccessor(257);

        float[] eulers = new float[3];

        for (int index = 0; index != result.length; ++index) {
            FaceDetectionReport report = result[index];
            views.write1i(id_fi, index, report.faceID);
            // Keypoints must be written before head-pose estimation, which reads them back from
            // the buffer at this record's offset.
            views.writefv(id_kp, index, report.keyPoints);
            views.write1f(id_sc, index, report.score);
            // Stored in left, top, right, bottom order, unlike the top, left, bottom, right order
            // of the log above.
            views.write4i(id_rc, index, report.rect.left, report.rect.top, report.rect.right, report.rect.bottom);

            // estimate head pose
            Face3d.estimateHeadPose(views.getStorage(), views.getOffset(id_kp, index), orientation, eulers);
            // Shifts yaw by pi and wraps it: 0.5 becomes 3.6416, stays 3.6416 after the modulo,
            // and being above pi ends as -2.6416; a sum below zero is kept as it is, since Java's
            // % keeps the dividend's sign.
            float yaw = (float) ((eulers[0] + Math.PI) % (Math.PI * 2));
            eulers[0] = yaw > Math.PI ? (float) (yaw - Math.PI * 2) : yaw;
            views.writefv(id_eu, index, eulers);
        }
        return views;
    }
}
