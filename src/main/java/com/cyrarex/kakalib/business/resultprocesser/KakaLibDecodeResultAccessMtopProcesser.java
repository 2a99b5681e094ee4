/*
 * Handles decoded codes by dispatching on their type, and sends an asynchronous request for
 * barcodes, express numbers and untrusted links. handleDecodeResult routes a DecodeResult to the
 * barcode, QR or express handler. Each handler shows a waiting dialog through
 * barCodeProductDialogHelper, keyed by the returned ApiID, and the matching callback field later
 * turns the reply into a result dialog. The barcode and express callbacks are shared fields that
 * remember the code through setBarCode, so each handler stores the code before it fires its
 * request.
 */
package com.cyrarex.kakalib.business.resultprocesser;

import androidx.fragment.app.FragmentActivity;
import android.taobao.apirequest.ApiID;
import com.cyrarex.kakalib.util.common.NetWork;

import com.alibaba.icbu.app.seller.R;
import com.cyrarex.kaka.decode.DecodeResult;
import com.cyrarex.kakalib.KakaLibScanController;
import com.cyrarex.kakalib.api.KaKaLibApiProcesser;
import com.cyrarex.kakalib.api.KakaLibCodeHttpRequestCallBack;
import com.cyrarex.kakalib.api.KakaLibMTopRequestException;
import com.cyrarex.kakalib.api.beans.DBarcodeInfoResult;
import com.cyrarex.kakalib.api.beans.MailTraceWrapper;
import com.cyrarex.kakalib.api.beans.ProductInfo;
import com.cyrarex.kakalib.business.KakaLibImageWrapper;
import com.cyrarex.kakalib.util.KaKaLibUtils;
import com.cyrarex.kakalib.util.KakaLibLog;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.cyrarex.kakalib.util.dialoghelper.KakaLibBarCodeProductDialogHelper;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;

//会访问mtop的结果处理
public class KakaLibDecodeResultAccessMtopProcesser extends KakaLibDecodeResultDefaultProcesser {

    protected static final String TAG = "AccessMtopProcesser";
    /**
     * Built in the constructor from the same scan controller; every dialog this class shows goes
     * through it, and subclasses use the field directly or through the getter.
     */
    protected KakaLibBarCodeProductDialogHelper barCodeProductDialogHelper;
    /**
     * Both outcomes go to onMailTraceRequestSuccess; a failure passes a null wrapper, so the
     * express dialog opens with no traces instead of an error.
     */
    private KakaLibCodeHttpRequestCallBack<MailTraceWrapper> expressHttpRequestCallBack = new KakaLibCodeHttpRequestCallBack<MailTraceWrapper>() {
        @Override
        public void onHttpLoadingEnded(MailTraceWrapper result, String errorMsg) {
            KakaLibLog.Logd(TAG, "result" + result);
            onMailTraceRequestSuccess(result, getBarCode());
        }

        @Override
        public void onHttpLoadingFailed(Throwable e) {
            onMailTraceRequestSuccess(null, getBarCode());
        }
    };
    /**
     * Receives the server's check of a QR link that isSafeUrl rejected; success and failure both
     * update the open URL dialog, a failure with null.
     */
    protected KakaLibCodeHttpRequestCallBack<DBarcodeInfoResult> qrHttpRequestCallBack = new KakaLibCodeHttpRequestCallBack<DBarcodeInfoResult>() {
        @Override
        public void onHttpLoadingEnded(DBarcodeInfoResult result, String errorMsg) {
            if (getFragmentActivity() == null) {
                return;
            }
            barCodeProductDialogHelper.updateStatusUrlResult(getFragmentActivity(), result);
        }

        @Override
        public void onHttpLoadingFailed(Throwable e) {
            barCodeProductDialogHelper.updateStatusUrlResult(getFragmentActivity(), null);
        }
    };

    static {
        ReportUtil.by(-774634767);
    }

    public KakaLibDecodeResultAccessMtopProcesser(KakaLibScanController scanController, FragmentActivity activity) {
        super(scanController, activity);
        barCodeProductDialogHelper = new KakaLibBarCodeProductDialogHelper(scanController);
    }

    public KakaLibBarCodeProductDialogHelper getBarCodeProductDialogHelper() {
        return barCodeProductDialogHelper;
    }

    public void setBarCodeProductDialogHelper(KakaLibBarCodeProductDialogHelper barCodeProductDialogHelper) {
        this.barCodeProductDialogHelper = barCodeProductDialogHelper;
    }

    /**
     * Returns false on every path. Anything that is not a DecodeResult, and any type other than 0,
     * 1 or 2, restarts the preview and asks for one more frame so scanning resumes; a null input
     * returns before that and does not restart.
     */
    @Override
    public <T> boolean handleDecodeResult(T decodeResult, KakaLibImageWrapper data) {

        if (decodeResult == null) {
            return false;
        }
        if (!(decodeResult instanceof DecodeResult)) {
            //执行到此步证明decodeResult不是想要的decodeResult
            //因为扫码是回调，所以直接恢复之前扫描状态-------
            getScanController().restartPreviewModeAndRequestOneFrame();
            return false;
        }

        DecodeResult decodeResult1 = ((DecodeResult) decodeResult);

        switch (decodeResult1.type) {
            case 0://条码
                handleBarCodeDecodeResult(decodeResult1);
                break;
            case 1://二维码
                handleQRCodeDecodeResult(decodeResult1);
                break;
            case 2://快递单号
                handleExpressResult(decodeResult1);
                break;
            default:
                //其他类型
                getScanController().restartPreviewModeAndRequestOneFrame();
                break;
        }
        return false;
    }

    /**
     * The network check comes first so no request is sent offline. Otherwise the express number is
     * stored on the callback before asyncSearchExpress starts, because the reply handler reads it
     * back with getBarCode, and the returned ApiID ties the waiting dialog to that request.
     */
    protected void handleExpressResult(DecodeResult decodeResult) {
        if (!NetWork.isNetworkAvailable(getFragmentActivity())) {
            barCodeProductDialogHelper.showNetWorkErrorDialog(getFragmentActivity());
        } else {
            String expId = decodeResult.strCode;
            expressHttpRequestCallBack.setBarCode(expId);
            ApiID apiID = KaKaLibApiProcesser.asyncSearchExpress(getFragmentActivity(), expId, expressHttpRequestCallBack);
            barCodeProductDialogHelper.showRequestDialog(getFragmentActivity(), apiID);
        }
    }

    /**
     * A URL that isSafeUrl accepts opens in the browser at once and the preview restarts. Any
     * other URL is checked by the server while a dialog shows it, with the answer arriving in
     * qrHttpRequestCallBack. Plain text is shown as it is.
     */
    protected void handleQRCodeDecodeResult(DecodeResult decodeResult) {
        KakaLibLog.Logi(TAG, "result.type == CodeType.QR");
        String qrCodeText = decodeResult.strCode;
        //二维码如果是链接，显示给用户二次确认是否打开
        if (KaKaLibUtils.isHttpUrl(qrCodeText)) {
            //判断链接是否是内部可以信任的链接
            if (KaKaLibUtils.isSafeUrl(qrCodeText, getFragmentActivity())) {
                //直接在默认浏览器打开
                KaKaLibUtils.openAnUrlByBrowser(getFragmentActivity(), qrCodeText);
                getScanController().restartPreviewMode();
            } else {
                ApiID apiID = KaKaLibApiProcesser.asyncCheckUrlIsSafe(getFragmentActivity(), qrCodeText, qrHttpRequestCallBack);
                barCodeProductDialogHelper.showQRUrlDialog(getFragmentActivity(), apiID, qrCodeText);
            }
        } else {
            //直接显示二维码结果
            barCodeProductDialogHelper.showQRText(getFragmentActivity(), decodeResult);
        }
    }

    protected void handleBarCodeDecodeResult(DecodeResult decodeResult) {
        if (!NetWork.isNetworkAvailable(getFragmentActivity())) {
            barCodeProductDialogHelper.showNetWorkErrorDialog(getFragmentActivity());
        } else {
            //如果是13位或8位编码并且第一位是"0"，则将第一位去掉
            if ((decodeResult.strCode.length() == 13 || decodeResult.strCode.length() == 8) && decodeResult.strCode.indexOf("0") == 0) {
                decodeResult.strCode = decodeResult.strCode.substring(1);
            }
            // Stored before the request because productCallBack reads the code back when the reply
            // arrives.
            productCallBack.setBarCode(decodeResult.strCode);

            KakaLibLog.Logi(TAG, "prepare createKakaLibTextDialogFragment:");
            ApiID apiID = KaKaLibApiProcesser.asyncSearchBarCode(getFragmentActivity(), decodeResult.type, decodeResult.strCode, productCallBack);
            barCodeProductDialogHelper.showRequestDialog(getFragmentActivity(), apiID);
        }
    }

    /**
     * Shared callback for barcode lookups; success goes to onProductMessageRequestSuccess with the
     * server message, failure to onProductMessageRequestFailed, both with the code saved by
     * setBarCode.
     */
    private KakaLibCodeHttpRequestCallBack<ProductInfo> productCallBack = new KakaLibCodeHttpRequestCallBack<ProductInfo>() {

        @Override
        public void onHttpLoadingEnded(ProductInfo result, String errorMsg) {
            onProductMessageRequestSuccess(result, errorMsg, getBarCode());
        }

        @Override
        public void onHttpLoadingFailed(Throwable e) {
            onProductMessageRequestFailed(e, getBarCode());
        }
    };


    /**
     * Returns quietly once destory has cleared the activity. Otherwise it switches to the UI
     * thread and shows the express dialog, with null traces when the wrapper is null.
     */
    protected void onMailTraceRequestSuccess(final MailTraceWrapper result, final String barcode) {
        if (getFragmentActivity() == null) {
            return;
        }
        KakaLibLog.Logi(TAG, "KakaLibAsyncExpressListener onDataArrive");
        getFragmentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList traces = null;
                if (result != null) {
                    traces = result.getTraces();
                }
                barCodeProductDialogHelper.showExpressDialog(getFragmentActivity(), barcode, traces, 1);
            }
        });
    }

    /**
     * Runs on the UI thread and branches on the numeric result code. Code 2 shows the update
     * dialog, while code 1 and any other value show nothing. Code 0 needs a keyword, else the
     * unknown-code error appears; with a price the product dialog opens, without one the no-price
     * dialog gets the keyword and barcode.
     */
    protected void onProductMessageRequestSuccess(final ProductInfo result, final String errorMsg, final String barCode) {
        if (getFragmentActivity() == null) {
            return;
        }
        getFragmentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                KakaLibLog.Logi(TAG, "asyncDataListener onDataArrive success");
                int code = -1;
                // A null result throws when getResultCode is called, and parseInt throws on null
                // or non-numeric text; both are caught, so code stays -1 and the switch shows
                // nothing.
                try {
                    code = Integer.parseInt(result.getResultCode());
                } catch (Exception e) {
                    code = -1;
                }
                switch (code) {
                    case 0://能够解析出结果
                        ProductInfo decodeResult = result;
                        if (decodeResult == null) {
                            KakaLibLog.Loge(TAG, "decodeResult 竟然空了？");
                            barCodeProductDialogHelper.showNetWorkErrorDialog(getFragmentActivity());
                            return;
                        }
                        if (!decodeResult.hasKeyWord()) {
                            barCodeProductDialogHelper.showRequestProductMsgError(getFragmentActivity(), getFragmentActivity().getString(KakaLibResourceUtil.getStringIdByName(getFragmentActivity(), "kakalib_unknow_code", R.dimen.abc_button_inset_horizontal_material)), barCode);
                            return;
                        }

                        if (decodeResult.hasAnyPrice()) {
                            // Checked again because this runs later on the UI thread, by which
                            // time destory may have cleared the activity.
                            if (getFragmentActivity() == null) {
                                return;
                            }
                            barCodeProductDialogHelper.showProductMsgDialog(getFragmentActivity(), decodeResult, errorMsg);
                        } else {
                            barCodeProductDialogHelper.showHasNoPriceDialog(getFragmentActivity(), decodeResult.getKeyword(), decodeResult.getBarcode());
                        }

                        break;
                    case 1:
                        break;
                    case 2:
                        barCodeProductDialogHelper.showWillUpdateDialog(getFragmentActivity(), barCode);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Called with the failure from productCallBack, and with null by the Taobao subclass when the
     * server reports no success. Null and ordinary exceptions get the localized server-error
     * string, while a KakaLibMTopRequestException supplies its own error text.
     */
    protected void onProductMessageRequestFailed(Throwable e, String barCode) {
        if (getFragmentActivity() == null) {
            return;
        }
        //如果有错误信息，显示错误信息
        if (e instanceof KakaLibMTopRequestException) {
            KakaLibMTopRequestException kakaLibMTopRequestException = (KakaLibMTopRequestException) e;
            barCodeProductDialogHelper.showRequestProductMsgError(getFragmentActivity(), kakaLibMTopRequestException.getErrorInfo(), barCode);
        } else {
            barCodeProductDialogHelper.showRequestProductMsgError(getFragmentActivity(), getFragmentActivity().getResources().getString(KakaLibResourceUtil.getStringIdByName(getFragmentActivity(), "kakalib_server_error", R.dimen.abc_action_bar_content_inset_with_nav)), barCode);
        }
    }
}
