/*
 * Connects the rich text editor to the chat's image picker, media upload, message API, draft
 * storage and click tracking, all for one target login id. pickImage stores the listener and
 * starts the picker with request code 7001; onActivityResult hands the picked paths back once,
 * then clears the listener. uploadImage starts a separate upload per file, while sendRichText and
 * loadImage run their network calls through Async. The draft is held in a field and pushed to the
 * optional listener on every save, and cleared to an empty string after a confirmed send.
 */
package android.alibaba.hermes.im.control;

import com.alibaba.hermes.im.sdk.api.ImApi;
import android.alibaba.hermes.im.sdk.api.ImApi_ApiWorker;
import android.alibaba.im.common.ImEngine;
import android.alibaba.im.common.cloud.SendCallback;
import android.alibaba.im.common.cloud.SendCloudResult;
import android.alibaba.im.common.message.ImMessageService;
import android.alibaba.im.common.message.MediaAsset;
import android.alibaba.im.common.model.card.BusinessCardInfo;
import android.alibaba.image.base.ImageRouteInterface;
import com.alibaba.openatm.util.ImLog;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.nirvana.core.async.Async;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.richtext.editor.core.data.track.IEditorTracker;
import com.alibaba.icbu.richtext.editor.interfaces.IImageLoadListener;
import com.alibaba.icbu.richtext.editor.interfaces.IImagePickListener;
import com.alibaba.icbu.richtext.editor.interfaces.IImageUploadListener;
import com.alibaba.icbu.richtext.editor.interfaces.IRichTextEditorBridge;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Bridge that supplies image picking, uploading, loading, sending and tracking to the rich text editor.
 */
public class RichTextEditBridgeImpl implements IRichTextEditorBridge {
    public static final String DRAFT_KEY = "rich_text_key";

    private final Context mContext;
    private final String mTargetLoginId;
    private final ImApi mImApi;
    private final SparseArray<String> mTrackType;
    private final PageTrackInfo mPageTrackInfo;
    private IImagePickListener mImagePickListener;
    private OnDraftChangedListener mOnDraftChangedListener;
    /**
     * Stays null until saveDraft or cleanDraft runs; cleanDraft sets it to an empty string, not
     * null.
     */
    private String draft;

    public RichTextEditBridgeImpl(Context context, String targetLoginId, PageTrackInfo pageTrackInfo) {
        this.mContext = context;
        this.mTargetLoginId = targetLoginId;
        this.mPageTrackInfo = pageTrackInfo;
        this.mImApi = new ImApi_ApiWorker();
        // Maps editor tracker type codes to click event names; getTracker sends nothing for a code
        // missing from this map.
        this.mTrackType = new SparseArray<>();
        this.mTrackType.put(1, "2020MC_LongText_ICON_Click");
        this.mTrackType.put(3, "2020MC_LongText_AddExpressionClick");
        this.mTrackType.put(4, "2020MC_LongText_BoldClick");
        this.mTrackType.put(5, "2020MC_LongText_CancelBoldClick");
        this.mTrackType.put(6, "2020MC_LongText_AddPictureClick");
        this.mTrackType.put(7, "2020MC_LongText_Editing");
        this.mTrackType.put(2, "2020MC_LongText_DraftClick");
        this.mTrackType.put(8, "2020MC_LongText_Send");
    }

    public void setOnDraftChangedListener(OnDraftChangedListener listener) {
        this.mOnDraftChangedListener = listener;
    }

    @Override
    public void pickImage(Activity context, IImagePickListener listener) {
        this.mImagePickListener = listener; // kept until onActivityResult delivers the picked images
        ImageRouteInterface routeInterface = ImageRouteInterface.getInstance();
        routeInterface.setSourcePage("Chat");
        // If the route returns null, no activity starts and the stored listener stays until the
        // next pickImage call replaces it.
        Intent intent = routeInterface.buildMultiImagePicker(context, null, 5, false);
        if (intent != null) {
            // This request code must match the check in onActivityResult, or the picked images are
            // never delivered.
            context.startActivityForResult(intent, 7001);
        }
    }

    @Override
    public void uploadImage(List<String> filePaths, boolean isCompress, final IImageUploadListener uploadListener) {
        // A null list returns without any callback, so the editor never hears back for that call.
        if (filePaths == null) {
            return;
        }

        ImMessageService service = ImEngine.with().getImMessageService();
        // Each path gets its own upload and callback, so onImageUploaded fires once per file, not
        // once per batch: three paths give three calls, and an empty list gives none.
        for (String filePath: filePaths) {
            service.uploadMediaOss(MediaAsset.createImage(filePath), isCompress, mTargetLoginId, null, new SendCallback() {
                @Override
                public void onReady() {
                }

                @Override
                public void onFinish(List<SendCloudResult> sendCloudResults) {
                    // Collects each result's fileCardUrl in the order the results arrive.
                    List<String> urls = new ArrayList<>(sendCloudResults.size());
                    for (SendCloudResult result: sendCloudResults) {
                        urls.add(result.fileCardUrl);
                    }
                    uploadListener.onImageUploaded(urls);
                }

                @Override
                public void onError(String errCode, String errMsg) {
                    // Failure is reported as null rather than an empty list, so the listener must
                    // check for null.
                    uploadListener.onImageUploaded(null);
                }
            });
        }
    }

    @Override
    public void saveDraft(String draft) {
        // Both saveDraft and cleanDraft notify the listener, so it sees every change, including
        // the clear after a send.
        this.draft = draft;
        if (mOnDraftChangedListener != null) {
            mOnDraftChangedListener.onDraftChanged(draft);
        }
    }

    public void cleanDraft() {
        draft = "";
        if (mOnDraftChangedListener != null) {
            mOnDraftChangedListener.onDraftChanged(draft);
        }
    }

    @Override
    public void sendRichText(final String richTextJson) {
        Async.on(() -> {
            try {
                MtopResponseWrapper mtopResponseWrapper =
                        mImApi.sendRichText(mTargetLoginId, 2003, richTextJson, "0", "1", "0", "0");
                // Success needs both the API success flag and a non-null data object; any thrown
                // exception is printed and also counts as a failure.
                if (mtopResponseWrapper != null && mtopResponseWrapper.isApiSuccess()) {
                    if (mtopResponseWrapper.getDataJsonObject() != null) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }).success(result -> {
            // When the context is a finishing Activity, the result is dropped: no toast is shown
            // and the draft is not cleared. A context that is not an Activity is always handled.
            if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                return;
            }
            if (result) {
                // Only a confirmed send clears the draft, which also tells the draft listener the
                // new value is an empty string.
                cleanDraft();
            } else {
                ToastUtil.showToastMessage(mContext, R.string.common_send_failed);
            }
        }).error(e -> {
            if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                return;
            }
            ToastUtil.showToastMessage(mContext, R.string.common_send_failed);
        }).fireNetworkAsync();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result, such as a cancel, leaves mImagePickListener set.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 7001) {
            ArrayList<String> selectImageList = ImageRouteInterface.getInstance().getMultiImagePickerResult(resultCode, data);
            if (mImagePickListener != null) {
                mImagePickListener.onImagePicked(selectImageList, true);
                // Cleared after one delivery, so a later result with the same request code cannot
                // reach a stale listener.
                mImagePickListener = null;
            }
        }
    }

    @Override
    public void loadImage(final String cardUrl, final int targetWidth, final IImageLoadListener listener) {

        Async.on(() -> {
            // Resolves the card url through the message API; only the first entry of the returned
            // result array is used, for its preview url.
            MtopResponseWrapper messageResponse = mImApi.parseCardMessages(cardUrl, "10");
            if (messageResponse == null || !messageResponse.isApiSuccess() || messageResponse.getDataJsonObject() == null ||
                    messageResponse.getDataJsonObject().optJSONArray("result") == null) {
                // Each failure path calls onFiled and returns null; all listener calls, success or
                // failure, are made from inside the Async task.
                listener.onFiled();
                return null;
            }

            List<BusinessCardInfo> businessCardInfoList = JSON.parseArray(messageResponse.getDataJsonObject().getJSONArray("result").toString(), BusinessCardInfo.class);
            if (businessCardInfoList == null || businessCardInfoList.size() == 0) {
                listener.onFiled();
                return null;
            }

            BusinessCardInfo cardInfo = businessCardInfoList.get(0);
            if (cardInfo.extraData == null || cardInfo.extraData.previewUrl == null) {
                listener.onFiled();
                return null;
            }

            String bizFileCardUrl = cardInfo.extraData.previewUrl;
            Bitmap bitmap = ScrawlerManager.loadBitmap(bizFileCardUrl, 0);
            if (bitmap == null) {
                listener.onFiled();
                return null;
            }
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            // Limit the image width to a quarter of the target width
            double maxWidth = 0.25 * targetWidth;
            // Example: a targetWidth of 1000 gives a maxWidth of 250, and a 1000x600 bitmap is
            // scaled to 250x150 (250*600/1000). A bitmap 250 wide or narrower is kept as is. The
            // multiplication runs before the integer division, so the height keeps the aspect
            // ratio.
            if (bitmapWidth > maxWidth) {
                int scaledWidth = (int) maxWidth;
                bitmap = ImageUtil.getScaleBitmap(bitmap, scaledWidth, scaledWidth * bitmapHeight / bitmapWidth);
            }

            // The width and height passed here are the size before scaling, even when the bitmap
            // itself was scaled down.
            listener.onSuccess(bitmap, bitmapWidth, bitmapHeight);
            return null;
        }).fireAsync();
    }

    @Override
    public IEditorTracker getTracker() {
        // A type missing from mTrackType yields the "" default and returns before any event is
        // sent; debug builds also log each event name they send.
        return type -> {
            String eventName = mTrackType.get(type, "");
            if ("".equals(eventName)) {
                return;
            }
            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, mTrackType.get(type));
            if (ImLog.debug()) {
                ImLog.d("RichTextEdit", "getTracker eventName=" + mTrackType.get(type));
            }
        };
    }

    /**
     * Returns null until a draft has been saved or cleared.
     */
    public String getDraft() {
        return draft;
    }

    public interface OnDraftChangedListener {
        void onDraftChanged(String draft);
    }
}
