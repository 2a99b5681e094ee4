/*
 * Takes text or images that another app shares into this one and sends them as chat messages to
 * every contact the user checks. onCreate opens the sign-in page when no account is logged in.
 * initRuntimeEnv turns the launch intent into a list of share entries, and sendForward passes that
 * list to shareMessages. Text goes straight out through singleForwardMessage, one message per
 * target. Images are compressed first, and ImageCompressCallback then builds and forwards one
 * image message per target. Each step logs a share_to_alibaba tracking event.
 */
package android.alibaba.hermes.im;

import android.alibaba.im.common.ImEngine;
import android.alibaba.im.common.model.media.MediaCompress;
import com.alibaba.im.common.utils.AtmFileUtils;
import android.alibaba.im.common.utils.HermesAtmUtils;
import android.alibaba.im.common.utils.ImInputUtils;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.model.MessageCompat;
import android.alibaba.openatm.util.ImUtils;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.NirvanaFileUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.Router;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends ForwardActivity {

    private static final String NAME = ShareActivity.class.getSimpleName();
    /**
     * Lets onActivityResult pick out the result of the sign-in page opened in onCreate.
     */
    private static final int SIGN_IN_REQUEST_CODE = 99;

    /**
     * Set once in initRuntimeEnv and read by sendForward; it is null or empty when the intent's
     * action and type are not handled, and then shareMessages returns false.
     */
    private List<SharePojo> mSharePojos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MemberInterface mi = MemberInterface.getInstance();
        if (!mi.hasAccountLogin()) {
            mi.startMemberSignInPageForResult(this, SIGN_IN_REQUEST_CODE);
        }

        trackLog("start_share", "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful sign-in keeps the share flow open and refreshes it; a cancelled or failed
        // sign-in closes the activity.
        if (requestCode == SIGN_IN_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                refreshPage();
            } else {
                finish();
            }
            return;
        }
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        // Parses the launch intent here so that the entries are ready before the user forwards
        // them.
        mSharePojos = createSharePojos(getIntent());
    }

    private List<SharePojo> createSharePojos(Intent sharedIntent) {
        String action = sharedIntent.getAction();
        String type = sharedIntent.getType();
        List<SharePojo> sharePojos = null;
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            sharePojos = new ArrayList<SharePojo>();
            if ("text/plain".equals(type)) {
                sharePojos.add(createShareTextPojo(sharedIntent));
            } else if (type.startsWith("image/")) {
                sharePojos.add(createShareImagePojo(sharedIntent));
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                sharePojos = createMultipleShareImagePojos(sharedIntent);
            }
        }

        return sharePojos;
    }

    private SharePojo createShareTextPojo(Intent sharedIntent) {
        SharePojo sharePojo = new SharePojo();
        sharePojo.type = SharePojo.TEXT_TYPE;
        // Content is null when the intent carries no EXTRA_TEXT.
        sharePojo.content = sharedIntent.getStringExtra(Intent.EXTRA_TEXT);
        return sharePojo;
    }

    private SharePojo createShareImagePojo(Intent sharedIntent) {
        SharePojo sharePojo = new SharePojo();
        sharePojo.type = SharePojo.IMAGE_TYPE;
        Uri imageUri = sharedIntent.getParcelableExtra(Intent.EXTRA_STREAM);
        // Stores a local file path resolved from the content URI; shareMessages skips the entry if
        // the path is empty or the file cannot be read.
        sharePojo.content = AtmFileUtils.getFilePathFromContentUri(imageUri, getContentResolver());
        return sharePojo;
    }

    private List<SharePojo> createMultipleShareImagePojos(Intent sharedIntent) {
        List<SharePojo> sharePojos = new ArrayList<SharePojo>();
        ArrayList<Uri> imageUris = sharedIntent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // A missing or empty URI list yields an empty list rather than null.
        if (imageUris != null && imageUris.size() > 0) {
            for (Uri imageUri : imageUris) {
                SharePojo sharePojo = new SharePojo();
                sharePojo.type = SharePojo.IMAGE_TYPE;
                sharePojo.content = AtmFileUtils.getFilePathFromContentUri(imageUri, getContentResolver());
                sharePojos.add(sharePojo);
            }
        }
        return sharePojos;
    }


    @Override
    protected void sendForward() {
        // shareMessages reads login IDs and Ali IDs by the same index, so the two lists must match
        // in length and order.
        List<String> targetLoginIds = getCheckedItemIds();
        boolean isSentSuccess = shareMessages(targetLoginIds, getCheckedItemAliIds(), mSharePojos);
        // True is only returned when at least one target exists, so get(0) cannot fail; the chat
        // opens with the first checked contact. The activity finishes whether or not anything was
        // sent.
        if (isSentSuccess) {
            showToastMessage(R.string.messenger_inquiry_sentlisttitle, Toast.LENGTH_SHORT);
            String targetId = targetLoginIds.get(0);
            Router.getInstance().getRouteApi().jumpPage(getApplication(),
                    "enalibaba://im_chatting?memberId=" + targetId);
        }
        finish();
    }

    private boolean shareMessages(List<String> targetLoginIds,
                                  List<String> targetAliIds,
                                  List<SharePojo> sharePojos) {
        // Nothing is sent without both a target and a share entry.
        if (targetLoginIds == null || targetLoginIds.isEmpty() || sharePojos == null || sharePojos.isEmpty()) {
            return false;
        }
        String selfLoginId = MemberInterface.getInstance().getCurrentAccountLoginId();
        String selfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
        ImContext imContext = ImContextFactory.getInstance().with();
        ImUser selfImUser = imContext.getUser(selfLoginId, selfAliId);
        // The sender identity is resolved once and reused for every message.
        for (SharePojo sharePojo : sharePojos) {
            if (sharePojo.type == SharePojo.TEXT_TYPE) {
                String targetUserId;
                for (int i = 0; i < targetLoginIds.size(); i++) {
                    targetUserId = targetLoginIds.get(i);
                    String aliId = targetAliIds.get(i);
                    ImUser imUser
                            = imContext.getUser(targetUserId, aliId);

                    // The text message is addressed with the long login ID from the resolved
                    // ImUser, while singleForwardMessage still receives the plain login ID.
                    targetUserId = imUser.getLongLoginId();

                    singleForwardMessage(targetLoginIds.get(i), aliId,
                            imContext.getMessageFactory().createTextMessage(selfImUser, targetUserId, sharePojo.content));
                }

                trackLog("shared", "text");
            } else if (sharePojo.type == SharePojo.IMAGE_TYPE) {
                // An image is sent only when its path points to an existing, readable file.
                // Compression runs with its callback, which sends the image; entries that fail
                // these checks are skipped and not tracked.
                if (!TextUtils.isEmpty(sharePojo.content)) {
                    File imageFile = new File(sharePojo.content);
                    if (imageFile.exists() && imageFile.canRead()) {
                        ImInputUtils.compressImage(imageFile, false, new ImageCompressCallback(selfImUser, targetLoginIds, targetAliIds));
                        trackLog("shared", "image");
                        continue;
                    }
                }
            }
        }
        // Returns true once the input check passes, however many entries were actually sent.
        return true;
    }

    /**
     * Logs a share_to_alibaba custom event with the given state and file type.
     */
    private void trackLog(String type, String value) {
        TrackMap trackMap = new TrackMap("state", type);
        trackMap.addMap("fileType", value);
        BusinessTrackInterface.getInstance().onCustomEvent("share_to_alibaba", trackMap);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created lazily on first use, with behavix tracking switched off for this page.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("share");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    /**
     * Holds one shared item: content is the text for TEXT_TYPE and a file path for IMAGE_TYPE.
     */
    private static class SharePojo {
        public static final int TEXT_TYPE = 0;
        public static final int IMAGE_TYPE = 1;

        public int type;
        public String content;
    }

    /**
     * One instance per image. It keeps the sender and the same parallel target lists, so that
     * every target receives the compressed result.
     */
    private static class ImageCompressCallback implements ImInputUtils.MediaCompressCallback {
        private ImUser selfUser;
        private List<String> targetLoginIds;
        private List<String> targetAliIds;

        public ImageCompressCallback(ImUser selfUser, List<String> targetLoginIds, List<String> aliIds) {
            this.selfUser = selfUser;
            this.targetLoginIds = targetLoginIds;
            this.targetAliIds = aliIds;
        }

        @Override
        public void onCompressed(MediaCompress mediaCompress) {
            // Takes the extension from the compressed file and falls back to "jpg" when it has
            // none.
            String extName = NirvanaFileUtil.getExtName(mediaCompress.filePath);
            if (TextUtils.isEmpty(extName)) {
                extName = "jpg";
            }
            for (int i = 0; i < targetLoginIds.size(); i++) {
                final String loginId = targetLoginIds.get(i);
                final String aliId = targetAliIds.get(i);

                // Here the long target ID comes from ImUtils, while the text branch gets it from
                // ImContext.getUser.
                final String longIdTarget = ImUtils.loginId2EnAliIntLongId(loginId);
                ImContext imContext = ImContextFactory.getInstance().with();
                imContext.getMessageFactory().createImageMessage(
                        selfUser
                        , longIdTarget
                        , aliId
                        , mediaCompress.filePath
                        , mediaCompress.previewPath
                        , mediaCompress.width
                        , mediaCompress.height
                        , mediaCompress.size
                        , extName
                        , HermesAtmUtils.addMsgSceneExtra(null, NAME)
                        , new ImCallback<MessageCompat>() {
                            @Override
                            public void onSuccess(MessageCompat messageCompat) {
                                // A null message drops this target. Otherwise an ImTarget is built
                                // from the IDs and the message's cCode, and the message is
                                // forwarded to it.
                                if (messageCompat == null) {
                                    return;
                                }
                                ImTarget imTarget = new ImTarget(loginId, aliId, longIdTarget, messageCompat.cCode);
                                ImEngine.with().getImMessageService().forwardMessage(messageCompat.message,
                                        imTarget, null);
                            }

                            @Override
                            public void onError(Throwable error, String exception) {

                            }
                        });
            }
        }
    }
}
