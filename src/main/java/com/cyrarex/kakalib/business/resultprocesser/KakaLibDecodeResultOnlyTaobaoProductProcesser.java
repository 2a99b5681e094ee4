/*
 * Specializes the mtop processor so barcodes are looked up with asyncSearchBarCode4Taobao, and a
 * priced hit opens KakaLibProductResultActivity instead of a dialog. QR links that pass isSafeUrl
 * first try goTaobaoClientItemDetailActivity. Express numbers, the dialog helper, the QR check
 * callback and failure handling come from the parent. The barcode path mirrors the parent's:
 * network check, leading-zero trim, storing the code on the callback, then the request and a
 * waiting dialog.
 */
package com.cyrarex.kakalib.business.resultprocesser;

import android.content.Intent;
import androidx.fragment.app.FragmentActivity;
import android.taobao.apirequest.ApiID;
import com.cyrarex.kakalib.util.common.NetWork;

import com.alibaba.icbu.app.seller.R;
import com.cyrarex.kaka.decode.DecodeResult;
import com.cyrarex.kakalib.KakaLibProductResultActivity;
import com.cyrarex.kakalib.KakaLibScanController;
import com.cyrarex.kakalib.api.KaKaLibApiProcesser;
import com.cyrarex.kakalib.api.KakaLibCodeHttpRequestCallBack;
import com.cyrarex.kakalib.api.beans.TBBarcodeResult;
import com.cyrarex.kakalib.util.KaKaLibUtils;
import com.cyrarex.kakalib.util.KakaLibCallTaoBaoClientUtil;
import com.cyrarex.kakalib.util.KakaLibLog;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class KakaLibDecodeResultOnlyTaobaoProductProcesser extends KakaLibDecodeResultAccessMtopProcesser {

    protected static final String TAG = "OnlyTaobaoProductProcesser";

    static {
        ReportUtil.by(-916939610);
    }

    public KakaLibDecodeResultOnlyTaobaoProductProcesser(KakaLibScanController scanController, FragmentActivity activity) {
        super(scanController, activity);
    }

    @Override
    protected void handleBarCodeDecodeResult(DecodeResult decodeResult) {
        if (!NetWork.isNetworkAvailable(getFragmentActivity())) {
            getBarCodeProductDialogHelper().showNetWorkErrorDialog(getFragmentActivity());
        } else {
            //如果是13位或8位编码并且第一位是"0"，则将第一位去掉
            if ((decodeResult.strCode.length() == 13 || decodeResult.strCode.length() == 8) && decodeResult.strCode.indexOf("0") == 0) {
                decodeResult.strCode = decodeResult.strCode.substring(1);
            }

            // taobaoProductCallBack is a separate field from the parent's productCallBack, so the
            // code must be stored on this one for getBarCode to return it in the reply.
            taobaoProductCallBack.setBarCode(decodeResult.strCode);

            KakaLibLog.Logi(TAG, "prepare createKakaLibTextDialogFragment:");
            ApiID apiID = KaKaLibApiProcesser.asyncSearchBarCode4Taobao(getFragmentActivity(), decodeResult.type, decodeResult.strCode, taobaoProductCallBack);
            getBarCodeProductDialogHelper().showRequestDialog(getFragmentActivity(), apiID);
        }
    }

    /**
     * Reply handler for the barcode lookup. It returns at once if the activity was cleared, then
     * does all UI work on the UI thread, while request failures go straight to the parent's
     * failure dialog.
     */
    private KakaLibCodeHttpRequestCallBack<TBBarcodeResult> taobaoProductCallBack = new KakaLibCodeHttpRequestCallBack<TBBarcodeResult>() {

        @Override
        public void onHttpLoadingEnded(final TBBarcodeResult parseResult, String errorMsg) {
            if (getFragmentActivity() == null) {
                return;
            }
            KakaLibLog.Logi(TAG, "asyncDataListener onDataArrive");
            getFragmentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // When isSuccess() is false the generic server error is shown.
                    if (parseResult.isSuccess()) {

                        KakaLibLog.Logi(TAG, "asyncDataListener onDataArrive success");

                        if (!parseResult.hasKeyWord()) {
                            getBarCodeProductDialogHelper().showRequestProductMsgError(getFragmentActivity(), getFragmentActivity().getString(KakaLibResourceUtil.getStringIdByName(getFragmentActivity(), "kakalib_unknow_code", R.dimen.abc_button_inset_horizontal_material)), getBarCode());
                            return;
                        }

                        // With a price, the request dialog is dismissed before the result activity
                        // starts, and the preview is restarted after it. Without one, the no-price
                        // dialog shows the keyword and barcode. A missing keyword is reported as
                        // an unknown code before either branch.
                        if (parseResult.hasAnyPrice()) {
                            if (getFragmentActivity() == null) {
                                return;
                            }
                            try {
                                Intent intent = new Intent(getFragmentActivity(), KakaLibProductResultActivity.class);
                                intent.putExtra("KEY_OF_PRODUCT", parseResult);
                                getBarCodeProductDialogHelper().dismissRequestDialog(getFragmentActivity());
                                if (getFragmentActivity() != null) {
                                    getFragmentActivity().startActivity(intent);
                                    getScanController().restartPreviewMode();
                                }
                            } catch (Exception e) {
                                // Any exception here, such as startActivity failing because the
                                // result activity is not declared in the manifest, is logged and
                                // rethrown as a RuntimeException rather than swallowed.
                                KakaLibLog.Loge(TAG, "打开结果页面失败，请在AndroidManifest.xml加入KakaLibProductResultActivity的配置" + e.getLocalizedMessage());
                                throw new RuntimeException(e);
                            }
                        } else {
                            getBarCodeProductDialogHelper().showHasNoPriceDialog(getFragmentActivity(), parseResult.getKeyword(), parseResult.getBarcode());
                        }
                    } else {
                        onProductMessageRequestFailed(null, getBarCode());
                    }
                }
            });
        }

        @Override
        public void onHttpLoadingFailed(Throwable e) {
            onProductMessageRequestFailed(e, getBarCode());
        }
    };

    /**
     * Unlike the parent, a URL passing isSafeUrl goes to goTaobaoClientItemDetailActivity and the
     * preview restarts either way; the method stops only if that call returns true. A false return
     * falls through to the same server check and URL dialog used for untrusted links, and non-URL
     * text is shown directly.
     */
    @Override
    protected void handleQRCodeDecodeResult(DecodeResult decodeResult) {
        KakaLibLog.Logi(TAG, "result.type == CodeType.QR");
        String qrCodeText = decodeResult.strCode;
        //二维码如果是链接，显示给用户二次确认是否打开
        if (KaKaLibUtils.isHttpUrl(qrCodeText)) {
            //判断链接是否是内部可以信任的链接
            if (KaKaLibUtils.isSafeUrl(qrCodeText, getFragmentActivity())) {
                //判断是否能够直接从手机淘宝中打开
                boolean result = KakaLibCallTaoBaoClientUtil.goTaobaoClientItemDetailActivity(getFragmentActivity(), qrCodeText);
                getScanController().restartPreviewMode();
                if (result) {
                    return;
                }
            }
            ApiID apiID = KaKaLibApiProcesser.asyncCheckUrlIsSafe(getFragmentActivity(), qrCodeText, qrHttpRequestCallBack);
            barCodeProductDialogHelper.showQRUrlDialog(getFragmentActivity(), apiID, qrCodeText);
        } else {
            //直接显示二维码结果
            barCodeProductDialogHelper.showQRText(getFragmentActivity(), decodeResult);
        }
    }

}
