/*
 * Builds QR code bitmaps locally with ZXing, saves them as JPEG files, and asks a remote API to
 * create a QR code record. saveQRCodeImage calls encodeQRCodeBitmap with a white background and
 * black modules, writes the bitmap through saveBitmapToFile, then recycles it. Each public method
 * reports its outcome through a BizResult carrying a success flag, a code and a message rather
 * than by throwing. When no size is given, encoding falls back to a size computed once from the
 * display and cached in qrCodeSize. requestCreateQRCode turns a QRCreateParam into a request map,
 * calls the create API through the shared NetProviderProxy, and parses the first returned entry
 * into a QRCodeDO.
 */
package com.taobao.daldafen.biz.common;

import android.graphics.Bitmap;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.TOP_API;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.utils.CameraImageHelper;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.taobao.daldafen.domain.QRCodeDO;

import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class QRCodeManager {

    private static final String sTAG = "QRCodeManager";
    /**
     * Codes set on failed BizResults: 1 for missing input, 2 for an encoder or save exception, 3
     * for a save that returned a blank path.
     */
    private static final int CODE_INVALID_PARAM = 1;
    private static final int CODE_FAILED = 2;
    private static final int ERR_UNKNOWN = 3;
    /**
     * Byte limit handed to the save helper: 4 × 1024 × 1024 = 4,194,304 bytes.
     */
    public static final int LIMIT_SIZE = 1024 * 1024 * 4;
    /**
     * Fully opaque ARGB values, used as the background and module colors when saving.
     */
    private static final int COLOR_WHITE = 0xFFFFFFFF;
    private static final int COLOR_BLACK = 0xFF000000;
    public static final String IMAGE_SUFFIX = ".jpg";
    NetProviderProxy netProvider;

    {
        // The instance initializer binds the network proxy singleton at construction, so it is
        // ready before requestCreateQRCode runs.
        netProvider = NetProviderProxy.getInstance();
    }

    /**
     * Cached QR side length in pixels; 0 means it has not been computed yet, and getQRCodeSize
     * fills it on first use.
     */
    int qrCodeSize;

    /**
     * save to file
     */
    public BizResult<String> saveQRCodeImage(final String content, int size) {
        BizResult<String> bizResult = new BizResult<>();
        BizResult<Bitmap> encodeBmp = encodeQRCodeBitmap(content, size, COLOR_WHITE,
                COLOR_BLACK);
        // Saving is attempted only when encoding succeeded and produced a bitmap; otherwise the
        // freshly created BizResult is returned as is.
        if (encodeBmp.isSuccess() && encodeBmp.getResult() != null) {
            try {
                String savePath = saveBitmapToFile(encodeBmp.getResult());
                // A blank path from the save helper is reported with ERR_UNKNOWN, while an
                // exception during saving is reported with CODE_FAILED.
                if (StringUtils.isBlank(savePath)) {
                    bizResult.setSuccess(false);
                    bizResult.setCode(ERR_UNKNOWN);
                    bizResult.setErrorMsg("save failed");
                } else {
                    bizResult.setResult(savePath);
                    bizResult.setSuccess(true);
                }
            } catch (Exception e) {
                bizResult.setSuccess(false);
                bizResult.setCode(CODE_FAILED);
                bizResult.setErrorMsg("save failed," + e.getMessage());
            } finally {
                // Recycling in finally releases the bitmap's pixel memory on success and on
                // failure, so the bitmap cannot be used after this method returns.
                if (encodeBmp.getResult() != null) {
                    encodeBmp.getResult().recycle();
                }
            }
        }

        return bizResult;
    }


    /**
     * Encodes the text as UTF-8 with error correction level H into a bit matrix, then fills a
     * row-major ARGB_8888 bitmap with blackColor for each set module and bgColor for each unset
     * one. Null or empty content returns CODE_INVALID_PARAM without encoding; a size below 1 uses
     * the cached screen-based size; a WriterException returns CODE_FAILED with its message.
     */
    public BizResult<Bitmap> encodeQRCodeBitmap(String url, final int size,
                                                final int bgColor, final int blackColor) {
        BizResult<Bitmap> bizResult = new BizResult<>();
        try {
            int inputSize = size;
            if (url == null || url.isEmpty()) {
                LogUtil.e(sTAG, "encodeQRCode failed, content empty.");
                bizResult.setSuccess(false);
                bizResult.setCode(CODE_INVALID_PARAM);
                bizResult.setErrorMsg("content is empty");
                return bizResult;
            }
            //根据屏幕分辨率设置二维码大小
            if (size < 1) {
                inputSize = getQRCodeSize();
            }

            QRCodeWriter writer = new QRCodeWriter();
            Hashtable<EncodeHintType, Object> hs = new Hashtable<EncodeHintType, Object>();
            hs.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H is ZXing's highest error correction level, so more of the code can be
            // covered or damaged and still scan, at the cost of a denser pattern.
            hs.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            BitMatrix bm = writer.encode(url, BarcodeFormat.QR_CODE,
                    inputSize, inputSize, hs);
            // The matrix can be larger than the requested size, so its own width and height are used.
            int w = bm.getWidth();
            int h = bm.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    if (bm.get(x, y)) {
                        // Row-major index: with w = 300, the module at x = 5, y = 2 goes to 2 *
                        // 300 + 5 = 605.
                        pixels[y * w + x] = blackColor;
                    } else {
                        pixels[y * w + x] = bgColor;
                    }
                }
            }

            Bitmap mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // A stride of w matches the row-major layout used when filling pixels.
            mBitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            bizResult.setResult(mBitmap);
            bizResult.setSuccess(true);
            return bizResult;
        } catch (WriterException e) {
            LogUtil.e(sTAG, "encodeQRCode failed, " + e.getMessage());
            bizResult.setSuccess(false);
            bizResult.setCode(CODE_FAILED);
            bizResult.setErrorMsg(e.getMessage());
            return bizResult;
        }
    }

    /**
     * Writes under "/daldafen" with the .jpg suffix and the 4 MB limit; saveQRCodeImage treats a
     * blank returned path as failure.
     */
    public String saveBitmapToFile(Bitmap bmp) {
        return CameraImageHelper.saveBitmapWithLimit(bmp, "/daldafen", IMAGE_SUFFIX, LIMIT_SIZE);
    }

    /**
     * Lazily takes three quarters of the shorter display side and caches it; on a 1080 × 1920
     * screen, min is 1080 and 1080 * 3 / 4 = 810, and integer division truncates, so 1081 also
     * gives 810.
     */
    private int getQRCodeSize() {
        if (qrCodeSize < 1) {
            int width = AppContext.getInstance().getContext().getResources().getDisplayMetrics().widthPixels;
            int height = AppContext.getInstance().getContext().getResources().getDisplayMetrics().heightPixels;
            int size = Math.min(width, height);
            qrCodeSize = size * 3 / 4;
        }
        return qrCodeSize;
    }

    public BizResult<QRCodeDO> requestCreateQRCode(long userId, final QRCreateParam createParam) {
        BizResult<QRCodeDO> bizResult = new BizResult<>();
        HashMap<String, String> param = createParam.toParamMap();
        // A null map means one of the required fields was missing; the message comes from a
        // localized string resource.
        if (param == null) {
            bizResult.setSuccess(false);
            bizResult.setErrorMsg(AppContext.getInstance().getContext().getString(R.string.qrcode_manager_illegal_parameters));
            bizResult.setCode(CODE_INVALID_PARAM);
            LogUtil.e(sTAG, "requestMTopCreateQRCode param invalid.");
            return bizResult;
        }

        APIResult apiResult = netProvider.requestTopApi(userId, TOP_API.QRCODE_CREATE, param, null);
        // The request counts as answered only when the API call succeeded and returned a JSON
        // body; otherwise the error code and string are logged and the error string becomes the
        // message.
        if (apiResult.isSuccess() && apiResult.getJsonResult() != null) {
            JSONObject root = apiResult.getJsonResult().optJSONObject("ma_qrcode_common_create_response");
            // If the response wrapper object is absent, nothing is set on the result before it is
            // returned.
            if (root != null) {
                boolean isSuc = root.optBoolean("suc");

                // optBoolean yields false both for an explicit false and for a missing "suc" key,
                // and either ends with success false and no result.
                if (!isSuc) {
                    bizResult.setSuccess(isSuc);
                    return bizResult;
                } else {
                    bizResult.setSuccess(true);
                }
                // Success can be true with a null result when "modules" or "qrcode_d_o" is absent
                // or empty, so callers must check getResult for null.
                JSONObject modulesObj = root.optJSONObject("modules");
                if (modulesObj == null) {
                    return bizResult;
                }
                JSONArray httpResultAry = modulesObj.optJSONArray("qrcode_d_o");
                if (httpResultAry != null && httpResultAry.length() > 0) {
                    // Only the first element of the array is read; any further entries are
                    // ignored.
                    JSONObject objQRCode = httpResultAry.optJSONObject(0);

                    if (objQRCode != null) {
                        QRCodeDO QRCodeDO = new QRCodeDO();
                        // optInt and optString give 0 or "" for missing keys, so a partly filled
                        // response still yields an object.
                        QRCodeDO.id = objQRCode.optInt("qrcode_id");
                        QRCodeDO.channelId = objQRCode.optInt("channel_id");
                        QRCodeDO.channelName = objQRCode.optString("channel_name");
                        QRCodeDO.url = objQRCode.optString("qrcode_url");
                        QRCodeDO.destUrl = objQRCode.optString("url");
                        QRCodeDO.shortDestUrl = objQRCode.optString("short_url");
                        QRCodeDO.epsUrl = objQRCode.optString("eps_url");
                        bizResult.setResult(QRCodeDO);
                    }
                }

            }
        } else {
            LogUtil.e(sTAG, "requestCreateQRCode failed. " + apiResult.getErrorCode() + apiResult.getErrorString());
            bizResult.setSuccess(false);
            bizResult.setErrorMsg(apiResult.getErrorString());
        }
        return bizResult;
    }


    /**
     * Request fields for QR code creation, held as strings exactly as they are sent to the create
     * API.
     */
    public static class QRCreateParam {
        public String type;
        public String content;
        public String name;
        public String channelName;
        public String style;
        public String size;
        public String logo;
        public String needEps;

        /**
         * Returns null when any of type, content, name or style is null, which requestCreateQRCode
         * treats as invalid input. channel_name, size and logo are put even when their fields are
         * null, while need_eps is added only when needEps is set.
         */
        public HashMap<String, String> toParamMap() {
            if (type == null || content == null || name == null || style == null) {
                return null;
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("type", type);
            params.put("content", content);
            params.put("name", name);
            params.put("channel_name", channelName);
            params.put("style", style);
            params.put("size", size);
            if (needEps != null) {
                params.put("need_eps", needEps);
            }
            params.put("logo", logo);
            return params;
        }
    }

}
