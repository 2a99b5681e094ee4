/*
 * Downscales a Base64-encoded image on a background job and posts the result on MsgBus. The data
 * is decoded to a Bitmap and scaled FIT_INSIDE the target width and height. It is then re-encoded
 * as PNG, Base64-encoded again and wrapped as JSON under the "res" key; any failure yields an
 * empty string instead. The caller's requestId is copied into the event so replies can be matched
 * to requests.
 */
package com.taobao.daldafen.controller.protocol;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.BitmapUtils;
import com.alibaba.icbu.alisupplier.utils.Base64;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.ByteArrayOutputStream;

public class CompressImageController extends BaseController {
    private static final String PROCESS_JOB_TAG = "process item_workbench_widget_block_banner job";

    private static final String RESULT_KEY = "res";

    static {
        ReportUtil.by(810912932);
    }

    // 处理压图的Job
    public void compressImage(final String base64Data, final int targetWidth, final int targetHeight, final int requestId) {
        submitJob(PROCESS_JOB_TAG, new Runnable() {

            @Override
            public void run() {
                CompressImageEvent compressImageEvent = new CompressImageEvent();
                compressImageEvent.requestId = requestId;
                // Any failure while decoding, scaling or encoding still posts an event with empty
                // data.
                try {
                    byte[] decodedImageBytes = Base64.decodeBase64(base64Data.getBytes());
                    Bitmap srcBitmap = BitmapFactory.decodeByteArray(decodedImageBytes, 0, decodedImageBytes.length);
                    Bitmap compressedBitmap = BitmapUtils.scaleBitmap(srcBitmap, targetWidth, targetHeight,
                            ViewScaleType.FIT_INSIDE, false, false);
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                    // PNG is lossless, so the quality value of 100 has no effect. A null scaled
                    // bitmap and a false return from compress both give empty data.
                    if (compressedBitmap == null || !compressedBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
                        compressImageEvent.compressedData = "";
                    } else {
                        JSONObject resJson = new JSONObject();
                        resJson.put(RESULT_KEY, new String(Base64.encodeBase64(outputStream.toByteArray())));
                        compressImageEvent.compressedData = resJson.toString();
                    }

                    // Recycling comes after encoding because a recycled bitmap can no longer be
                    // compressed. The isRecycled checks also cover the case where scaling returns
                    // the source bitmap itself.
                    if (srcBitmap != null && !srcBitmap.isRecycled()) {
                        srcBitmap.recycle();
                    }

                    if (compressedBitmap != null && !compressedBitmap.isRecycled()) {
                        compressedBitmap.recycle();
                    }

                } catch (Throwable e) {
                    compressImageEvent.compressedData = "";
                }
                MsgBus.postMsg(compressImageEvent);
            }
        });
    }

    /**
     * Starts with empty data and requestId -1 until compressImage fills them in.
     */
    public static class CompressImageEvent extends MsgRoot {
        public String compressedData = "";
        public int requestId = -1;

        static {
            ReportUtil.by(-1161972959);
        }
    }
}
