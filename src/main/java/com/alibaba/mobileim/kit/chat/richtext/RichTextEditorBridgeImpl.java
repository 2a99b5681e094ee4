/*
 * Gives the rich text editor access to the IM SDK: picking, loading and uploading images, saving
 * drafts, sending rich or plain text, reading remote config and reporting tracking events. The
 * instance is bound to one context, one user and one conversation, and the receiver of every
 * upload and send is derived from mConversationId. Picking is split across two calls: pickImage
 * stores the listener and launches the album, and the host must forward its activity result to
 * onActivityResult, which hands the chosen paths to that listener. A draft written by saveDraft is
 * deleted by sendRichText only after the server accepts the message.
 */
package com.alibaba.mobileim.kit.chat.richtext;

import android.alibaba.im.common.cloud.SendCallback;
import android.alibaba.im.common.cloud.SendCloudResult;
import android.alibaba.image.base.ImageRouteInterface;
import android.alibaba.openatm.util.ImUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.BitmapUtils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.richtext.editor.core.data.base.model.ImageUrl;
import com.alibaba.icbu.richtext.editor.core.data.track.IEditorTracker;
import com.alibaba.icbu.richtext.editor.interfaces.IImageLoadListener;
import com.alibaba.icbu.richtext.editor.interfaces.IImagePickListener;
import com.alibaba.icbu.richtext.editor.interfaces.IImageUploadListener;
import com.alibaba.icbu.richtext.editor.interfaces.IRichTextEditorBridge;
import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.common.CommonImMessageSender;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.kit.card.pojo.BusinessCardInfo;
import com.alibaba.mobileim.kit.imageviewer.OssParseCallback;
import com.alibaba.mobileim.kit.imageviewer.OssUrlLoadHelper;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.wxlib.util.IWxCallback;
import com.alibaba.wxlib.util.RequestPermissionUtil;
import com.alibaba.openatm.util.ImAbUtils;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.daldafen.common.track.QnTrackUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

/**
 * 将imsdk的能力暴露给富文本编辑器
 */
public class RichTextEditorBridgeImpl implements IRichTextEditorBridge {

    private static final String TAG = "RichTextEditorBridgeImp";

    /**
     * Used by pickImage to launch the picker and checked by onActivityResult to recognise its
     * result; the two must stay equal.
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 0x07d1;

    /**
     * Passed to the picker as the most images one pick may return.
     */
    public static final int MAX_PICK_COUNT = 5;

    private Context mContext;

    private UserContext mUserContext;

    private String mConversationId;

    /**
     * Set only after the storage permission is granted in pickImage, and cleared by
     * onActivityResult once a result with data arrives.
     */
    private IImagePickListener mImagePickListener;

    public RichTextEditorBridgeImpl(Context context, UserContext userContext, String conversationId) {
        this.mContext = context;
        this.mUserContext = userContext;
        this.mConversationId = conversationId;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, cancelled picks and a missing listener are ignored, so the host may
        // forward every activity result here.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            if (mImagePickListener != null) {
                if (data != null) {
                    ArrayList<String> picList = data.getStringArrayListExtra("result_list");
                    // When the picker does not set the flag, compression is on.
                    boolean needCompress = data.getBooleanExtra("need_compress", true);
                    // A null or empty list does not reach the listener, but the listener is still
                    // cleared below, so one pick gets one callback at most.
                    if (picList != null && picList.size() > 0) {
                        mImagePickListener.onImagePicked(picList, needCompress);
                    }
                    mImagePickListener = null;
                }
            }
        }
    }

    /**
     * Resolves the oss key (the image's card url) to a preview URL, then loads that bitmap and
     * shrinks it to fit maxImageWidth.
     */
    @Override
    public void loadImage(ImageUrl imageUrl, final int maxImageWidth, final IImageLoadListener listener) {
        // The card URL must first be resolved to a preview URL; a failed resolve or a failed
        // bitmap load both end in listener.onFiled.
        OssUrlLoadHelper.parseOssFileUrl(imageUrl.cardUrl, new OssParseCallback() {
            @Override
            public void onParseSuccess(BusinessCardInfo businessCardInfo) {
                String previewUrl = businessCardInfo.extraData.previewUrl;
                Bitmap bitmap = ScrawlerManager.loadBitmap(previewUrl, 0);
                if (bitmap == null) {
                    listener.onFiled();
                    return;
                }
                int bmpWidth = bitmap.getWidth();
                int bmpHeight = bitmap.getHeight();
                // Only images wider than the limit are scaled, keeping the aspect ratio; narrower
                // images pass through unchanged.
                if (bmpWidth > maxImageWidth) {
                    int newWidth = maxImageWidth;
                    // Example: a 2000x1000 bitmap with maxImageWidth 800 gives ratio 0.4 and a
                    // requested size of 800x400; the cast truncates any fraction.
                    int newHeight = (int) (bmpHeight * ((float) newWidth / (float) bmpWidth));
                    bitmap = BitmapUtils.scaleBitmap(bitmap, newWidth, newHeight, ViewScaleType.FIT_INSIDE, false, true);
                }
                // The listener receives the possibly scaled bitmap but the width and height
                // measured before scaling.
                listener.onSuccess(bitmap, bmpWidth, bmpHeight);
            }

            @Override
            public void onParseFailed() {
                listener.onFiled();
            }
        });
    }

    /**
     * The permission request uses mContext cast to Activity, so the bridge must be built with an
     * Activity context. If permission is denied nothing happens and the listener is never stored.
     */
    @Override
    public void pickImage(final Activity activity, final IImagePickListener listener) {
        // 请求写文件权限
        RequestPermissionUtil.requestWriteSdCardPermission((Activity) mContext, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                mImagePickListener = listener;
                // The last argument is the label of the picker's confirm button.
                Intent albumIntent = ImageRouteInterface.getInstance().buildMultiImagePicker(mContext, null, MAX_PICK_COUNT, false, false, mContext.getString(R.string.aliyw_common_confirm));
                activity.startActivityForResult(albumIntent, REQUEST_CODE_PICK_IMAGE);
            }

            @Override
            public void onError(int code, String info) {
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    @Override
    public void uploadImage(List<String> imagePathList, boolean needCompress, final IImageUploadListener listener) {
        // The sender acts for the current user's short id; the receiver is the login id derived
        // from the conversation id.
        CommonImMessageSender sender = CommonImMessageSender.withUser(mUserContext.getShortUserId());
        // Each path is uploaded on its own, so the listener is called once per path, not once for
        // the whole list.
        for (String imagePath : imagePathList) {
            sender.uploadImageToOss(imagePath, needCompress, ImUtils.getLoginIdByLongId(mConversationId), new SendCallback() {
                @Override
                public void onReady() {
                    Log.d(TAG, "onReady: ");
                }

                @Override
                public void onFinish(List<SendCloudResult> list) {
                    Log.d(TAG, "onFinish: " + (list == null ? null : list.size()));
                    List<ImageUrl> osskey = new ArrayList<>();
                    // A null or empty result yields an empty list, which differs from the null
                    // passed on error.
                    if (list != null && list.size() > 0) {
                        for (SendCloudResult sendCloudResult : list) {
                            // Each result pairs the file card URL, later resolved by loadImage,
                            // with the redirect URL.
                            osskey.add(new ImageUrl(sendCloudResult.fileCardUrl, sendCloudResult.redirectFileUrl));
                        }
                    }
                    listener.onImageUploaded(osskey);
                }

                @Override
                public void onError(String code, String msg) {
                    Log.d(TAG, "onError: ");
                    // A null list tells the editor that this upload failed.
                    listener.onImageUploaded(null);
                }
            });
        }
    }

    @Override
    public void saveDraft(String richTextContent) {
        // Overwrites any earlier draft for this user and conversation.
        RichTextDraftHelper.saveRichTextDraft(mUserContext.getLongUserId(), mConversationId, richTextContent);
    }

    @Override
    public void sendRichText(final String jsonStr) {
        // The send blocks on a synchronous network request, so it is submitted to a background
        // thread named "richtext_send".
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // With no account for the current user the send is skipped silently, with no
                // toast.
                IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(mUserContext.getLongUserId());
                if (account != null) {
                    try {
                        // 构造mtop消息
                        JSONObject mtopJson = new JSONObject();
                        mtopJson.put("api", "mtop.alibaba.icbu.im.msg.send");

                        JSONObject paramJo = new JSONObject();
                        // The receiver is the short user id taken from the conversation id, and
                        // the editor's JSON becomes the message content.
                        paramJo.put("receiverLoginId", AccountUtils.getShortUserID(mConversationId));
                        paramJo.put("content", jsonStr);
                        paramJo.put("messageType", 2003);
                        mtopJson.put("param", paramJo);
                        mtopJson.put("ecode", "0");
                        mtopJson.put("isHttps", "1");
                        mtopJson.put("isSec", "0");
                        mtopJson.put("post", "1");
                        mtopJson.put("v", "1.0");

                        MtopResponse response = MtopWrapper.syncRequestMtop(account, mtopJson, true, true);
                        // Success needs an API-level success and a non-null data object; any other
                        // response shows the failure toast.
                        if (response != null && response.isApiSuccess() && response.getDataJsonObject() != null) {
                            // The draft is removed only after a confirmed send, so a failed send
                            // keeps it for the next time the editor opens.
                            RichTextDraftHelper.removeRichTextDraft(mUserContext.getLongUserId(), mConversationId);
                            ToastUtils.showShort(mContext, mContext.getString(R.string.send_success));
                        } else {
                            ToastUtils.showShort(mContext, mContext.getString(R.string.send_failed));
                        }
                    } catch (Exception e) {
                        // Exceptions while building or sending the request are swallowed with no
                        // toast, and the stack trace is printed only in debug builds.
                        if (AppContext.getInstance().isDebug()) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, "richtext_send", true);
    }

    /**
     * Sends the text as a plain text message to the conversation's peer.
     */
    @Override
    public void sendText(String text) {
        // A null message is dropped; no callback reports the send result.
        YWMessage message = YWMessageChannel.createTextMessage(text);
        if (message != null) {
            CommonImMessageSender.withUser(mUserContext.getShortUserId())
                    .sendMessage(message, ImUtils.getLoginIdByLongId(mConversationId), null);
        }
    }

    @Override
    public boolean enableByOrangeConfig(String abCode, String domain, boolean defValue) {
        // The callee takes the domain before the ab code, the reverse of this method's parameter
        // order.
        return ImAbUtils.enableByOrangeConfigUnrelated(domain, abCode, defValue);
    }

    @Override
    public IEditorTracker getTracker() {
        // A new tracker is built on each call; it holds no state.
        return new IEditorTracker() {
            @Override
            public void trackEditorEvent(int event, Map<String, String> args) {
                String pageName = "RichText";
                String controlName = null;
                // Events 1 and 2 both count as opening, 9 as closing and 8 as sending; any other
                // event is not reported.
                if (event == 1 || event == 2) {
                    controlName = "RichText_Open_Click";
                } else if (event == 9) {
                    controlName = "RichText_Close_Click";
                } else if (event == 8) {
                    controlName = "RichText_Send_Click";
                }
                if (controlName != null) {
                    QnTrackUtil.ctrlClick("Page_" + pageName, null, controlName);
                }
            }
        };
    }
}
