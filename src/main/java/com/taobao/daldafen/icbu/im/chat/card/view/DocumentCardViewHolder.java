/*
 * Binds one chat message to a document-style card view and handles taps and long presses on it.
 * The constructor resolves an account, builds a presenter for it and registers as its viewer, then
 * finds the child views and attaches listeners to the whole card. onBindView picks one of three
 * layouts (big image, video or file row) from the card type parsed from the message content. Local
 * files and locally cached previews are shown at once; other cards come from the presenter's cache
 * or from an asynchronous request whose answer returns through onDisplayBusinessCard. bindData
 * stores the card info as a view tag, which the listeners read back to route by card type to web
 * pages, plugin pages, media previews or a bottom action sheet.
 */
package com.taobao.daldafen.icbu.im.chat.card.view;

import android.alibaba.im.common.ImEngine;
import android.alibaba.im.common.login.ImLoginService;
import android.alibaba.im.common.model.card.FbBizCard;
import com.alibaba.im.common.utils.AtmFileUtils;
import android.alibaba.support.util.NirvanaFileUtil;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.taobao.windvane.config.WVServerConfig;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.ExpandableTextView;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreplugin.ui.h5.H5PluginActivity;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.protocol.observer.OnProtocolResultListener;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.kitimageloader.glide.util.LruCache;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.aop.custom.IMChattingBizService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.BaseImageLoadFeature;
import com.alibaba.mobileim.kit.card.pojo.BusinessCardInfo;
import com.alibaba.mobileim.kit.card.presenter.BusinessCardPresenter;
import com.alibaba.mobileim.kit.card.presenter.BusinessCardPresenterFactory;
import com.alibaba.mobileim.kit.chat.ChattingDetailAdapter;
import com.alibaba.mobileim.kit.chat.tango.control.MessageClickProcessor;
import com.alibaba.mobileim.kit.common.IMUtility;
import com.alibaba.mobileim.kit.weex.FileUtil;
import com.alibaba.mobileim.ui.chathistory.View.ChattingHistoryFragment;
import com.alibaba.mobileim.utility.SizeFormatUtil;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.wxlib.util.TimeUtils;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.icbu.Utils.CountryUtils;
import com.taobao.qianniu.icbu.im.chat.ReplyUtils;
import com.taobao.daldafen.icbu.im.chat.card.BusinessCardUtils;
import com.taobao.daldafen.icbu.im.chatdoc.sdk.biz.ChatDocumentsController;
import com.taobao.daldafen.icbu.im.cloud.NewCloudFileDetailActivity;
import com.taobao.daldafen.icbu.im.profile.IcbuProfileUtils;
import com.taobao.qianniu.icbu.im.util.AtmImageUtil;
import com.taobao.qianniu.icbu.im.util.ChatDocUtil;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * One instance wraps one inflated card view and is rebound to different messages, so mYWMessage
 * and the view tag always reflect the last bound message, and presenter answers for earlier
 * messages are dropped by message id.
 */
public class DocumentCardViewHolder  implements BusinessCardPresenter.Viewer {
    private ImageView mBigImageView;
    ImageView mImageView;
    ExpandableTextView mTitleText;
    TextView mSubtitleText;
    View mExtContainer;
    ImageView mGoldSupplierImage;
    ImageView mCountryFlagImage;
    TextView mCountryNameText;
    Fragment mFragment;
    View mView;
    Account mAccount;
    YWMessage mYWMessage;
    private ProgressBar mUploadProgressBar;
    BusinessCardPresenter mBusinessCardPresenter;
    /**
     * Created lazily with capacity 10 on the first successful big-image load and keyed by the
     * image path or URL; while it is null, haveImageCache reports no hit.
     */
    private LruCache<String, Drawable> mImageCache;

    private View mFileContent;
    private TextView mOssVideoSize;
    private TextView mOssVideoDuration;
    private ViewGroup mOssVideoView;
    /**
     * The video subviews are looked up only when a type 14 message is first bound on this holder,
     * and mOssVideoDuration being null marks that lookup as not yet done.
     */
    private ImageView mOssVideoPreview;

    /**
     * Reads the card info that bindData stored under the layout id tag; onBindView clears that
     * tag, so a tap before the card data arrives does nothing beyond the network check.
     */
    private View.OnClickListener mBusinessCardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The network check comes first, so even toast and alert actions, which need no
            // network, are blocked while offline.
            if (!ChatDocUtil.hasNetwork()) {
                ToastUtils.showShort(v.getContext(), v.getContext().getResources().getString(R.string.download_error_net_work_disconnected));
                return;
            }
            final BusinessCardInfo businessCardInfo = (BusinessCardInfo) v.getTag(R.layout.view_business_newdoc);
            if (businessCardInfo != null && businessCardInfo.getAction() != null) {
                // Tracking fires only for cards that have an action, tagged with the card's type
                // name.
                QnTrackUtil.ctrlClick("Page_onesession","a21ah.8227808","card_view", Collections.singletonMap("card_name",businessCardInfo.type));
                if (businessCardInfo.getAction().isJumpUrl()) {
                    onJumpAction(businessCardInfo);
                } else if (businessCardInfo.getAction().isToast()) {
                    Toast.makeText(mFragment.getContext(), businessCardInfo.getAction().getMessage(), Toast.LENGTH_SHORT)
                            .show();
                } else if (businessCardInfo.getAction().isAlert()) {
                    new WxAlertDialog.Builder(mFragment.getActivity())
                            .setMessage(businessCardInfo.getAction().getMessage())
                            .setPositiveButton(R.string.aliyw_common_confirm, null).show();
                } else {
                    // Fallback for actions that are none of jump, toast or alert: a card still
                    // opens through onJumpAction when it carries a previewUrl.
                    if(businessCardInfo.extraData!=null && businessCardInfo.extraData.previewUrl!=null){
                        //兼容以前的文档消息点击
                        onJumpAction(businessCardInfo);
                    }
                }
            }
        }
    };

    /**
     * Uses the same tag as the click listener; when no card info with an action is bound, the
     * press is still consumed but no menu appears.
     */
    private View.OnLongClickListener mBusinessCardLongClickListener = new View.OnLongClickListener(){

        @Override
        public boolean onLongClick(View v){
            BusinessCardInfo businessCardInfo = (BusinessCardInfo) v.getTag(R.layout.view_business_newdoc);
            if (businessCardInfo != null && businessCardInfo.getAction() != null) {
                showContextDialog(businessCardInfo);
            }

            // Returning true consumes the long press, so the click listener does not also fire
            // when the finger lifts.
            return true;
        }
    };

    public View getView(){
        return mView;
    }

    /**
     * For the per-user account lookup the fragment must implement IMChattingBizService; any
     * exception there, including a failed cast, is caught, and the current account is used
     * instead.
     */
    DocumentCardViewHolder(Fragment fragment, View parent) {
        mFragment = fragment;
        Account account = null;
        try {
            UserContext userContext = ((IMChattingBizService)mFragment).getIMKit().getUserContext();
            String userId = userContext.getLongUserId();
            account = (Account) CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (account == null) {
            account = (Account) CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount();
        }
        mAccount = account;
        // The presenter is tied to the resolved account, and registering this holder as its viewer
        // is what lets requested cards come back through onDisplayBusinessCard.
        mBusinessCardPresenter = new BusinessCardPresenterFactory().newPresenter(account);
        mBusinessCardPresenter.addViewer(this);
        onCreateView(parent);
    }

    private void onCreateView(View parent) {
        // The parent passed in is the card layout itself, not a container, so it becomes mView and
        // the listeners cover the whole card.
        mView = parent;
        mImageView = (ImageView) parent.findViewById(R.id.id_image_view_business_card);
        mTitleText = (ExpandableTextView) parent.findViewById(R.id.id_title_view_business_card);
        mSubtitleText = (TextView) parent.findViewById(R.id.id_subtitle_view_business_card);
        mExtContainer = parent.findViewById(R.id.id_ext_container_view_business_card);
        mGoldSupplierImage = (ImageView) parent.findViewById(R.id.id_gold_supplier_view_business_card);
        mCountryFlagImage = (ImageView) parent.findViewById(R.id.id_country_flag_business_card);
        mCountryNameText = (TextView) parent.findViewById(R.id.id_country_name_business_card);

        //cloud file
        mFileContent = parent.findViewById(R.id.id_card_cloud_file_content);
        mBigImageView = (ImageView) parent.findViewById(R.id.id_card_cloud_file_image);
        // Found through mView, which at this point is the same view as parent.
        mOssVideoView = (ViewGroup) mView.findViewById(R.id.id_card_cloud_file_video);
        mUploadProgressBar = (ProgressBar) mView.findViewById(R.id.id_cloud_file_upload_progress);
        mView.setOnClickListener(mBusinessCardClickListener);
        mView.setOnLongClickListener(mBusinessCardLongClickListener);
    }

    public void onBindView(YWMessage ywMessage) {
        mYWMessage = ywMessage;
        // Clearing the tag first keeps clicks from acting on the previous message's card while the
        // new one is resolved.
        mView.setTag(R.layout.view_business_newdoc, null);
        // Publishes this card's progress bar on the view under the adapter's key, so code holding
        // only the row view can reach it.
        mView.setTag(ChattingDetailAdapter.TAG_PROGRESS_BAR, mUploadProgressBar);
        // Type 13 takes the big-image layout, type 14 the video layout, and any other value the
        // file row.
        int messageType = BusinessCardUtils.getBusinessCardType(ywMessage.getContent());
        mUploadProgressBar.setVisibility(View.GONE);
        // Resets the icon so a reused view does not keep the previous message's icon.
        mImageView.setImageResource(0);
        if (messageType == 13) {
            mFileContent.setVisibility(View.GONE);
            mOssVideoView.setVisibility(View.GONE);
            mBigImageView.setVisibility(View.VISIBLE);
            // Placeholder shown until the real image is loaded or taken from the cache.
            mBigImageView.setImageResource(R.drawable.chat_default_image);

            //值有划过就从本地取数据，不用去网络再取
            String localFakeImgPath = (String) mYWMessage.getMsgExInfo().get("localFakeImgPath");
            if (FileUtil.isFileExists(localFakeImgPath) || haveImageCache(localFakeImgPath)){
                mBigImageView.setImageResource(0);
                BusinessCardInfo businessCardInfo = new BusinessCardInfo();
                businessCardInfo.type = "DriveImage";
                businessCardInfo.action = businessCardInfo.new Action();
                businessCardInfo.extraData = businessCardInfo.new ExtraData();
                // Both URLs are set to the local path: bigImageUrl is what bindData loads, and
                // previewUrl satisfies the click listener's fallback branch.
                businessCardInfo.extraData.bigImageUrl = localFakeImgPath;
                businessCardInfo.extraData.previewUrl = localFakeImgPath;
                bindData(businessCardInfo);
                return;
            }
        } else if (messageType == 14) {
            // Runs once per holder: finds the video subviews and sizes the video frame as a square
            // whose side is the default image size.
            if (mOssVideoDuration == null) {
                mOssVideoDuration = (TextView) mOssVideoView.findViewById(R.id.iv_time);
                mOssVideoSize =  (TextView) mOssVideoView.findViewById(R.id.iv_size);
                mOssVideoPreview =  (ImageView) mOssVideoView.findViewById(R.id.iv_preview_img);
                int minsize = IMUtility.getDefaultImgSolidSize();
                ViewGroup.LayoutParams params = mOssVideoView.getLayoutParams();
                params.width = minsize;
                params.height = minsize;
            }
            mFileContent.setVisibility(View.GONE);
            mBigImageView.setVisibility(View.GONE);
            mOssVideoView.setVisibility(View.VISIBLE);
            Map<String, String> exInfo = ywMessage.getMsgExInfo();
            // Without a local duration, both labels hide and the card falls through to the
            // presenter lookup at the end of the method.
            if(!exInfo.containsKey("localVideoDuration")){
                mOssVideoDuration.setVisibility(View.GONE);
                mOssVideoSize.setVisibility(View.GONE);
            }else {
                // 处理视频长度时间
                mOssVideoDuration.setVisibility(View.VISIBLE);
                String duration = exInfo.get("localVideoDuration");
                // The duration is stored as a string count of seconds, such as "75", and formatted
                // with a seconds time unit.
                mOssVideoDuration.setText(TimeUtils.strToFormatTime(Integer.parseInt(duration), TimeUnit.SECONDS));
                String localFakeImgPath = exInfo.get("localFakeImgPath");
                // The local preview shortcut is tried only when a duration is present; it binds a
                // DriveVideo card and skips the presenter.
                if(FileUtil.isFileExists(localFakeImgPath) || haveImageCache(localFakeImgPath)){
                    BusinessCardInfo businessCardInfo = new BusinessCardInfo();
                    businessCardInfo.type = "DriveVideo";
                    businessCardInfo.action = businessCardInfo.new Action();
                    businessCardInfo.extraData = businessCardInfo.new ExtraData();
                    businessCardInfo.extraData.bigImageUrl = localFakeImgPath;
                    businessCardInfo.extraData.previewUrl = localFakeImgPath;
                    bindData(businessCardInfo);
                    return;
                }
            }
        } else {
            mFileContent.setVisibility(View.VISIBLE);
            mBigImageView.setVisibility(View.GONE);
            mOssVideoView.setVisibility(View.GONE);
            // Local file messages are rendered entirely from the message itself, and the early
            // return means no card is requested for them.
            if(BusinessCardUtils.isLocalFileMessage(ywMessage)){
                String path = ywMessage.getMsgExInfo("local_file_path");
                File localFile = path != null ? new File(path) : null;
                // Name, extension icon and size come from the file on disk, so they show only
                // while that file still exists.
                if (localFile != null && localFile.exists()) {
                    String name = NirvanaFileUtil.getExtName(path);
                    mImageView.setImageResource(getLocalFileRes(name));
                    mTitleText.setMaxLines(1);
                    mTitleText.setText(localFile.getName());
                    mSubtitleText.setText(SizeFormatUtil.getNetFileSizeDescription(localFile.length()));
                }
                // The progress bar shows for every send state except failed.
                if (ywMessage.getHasSend() != YWMessageType.SendState.failed) {
                    mUploadProgressBar.setVisibility(View.VISIBLE);
                }
                return;
            }
        }
        // A cache hit binds at once; on a miss the card arrives later through
        // onDisplayBusinessCard, and until then the tag stays null, so taps do nothing.
        BusinessCardInfo businessCardInfo = mBusinessCardPresenter.getBusinessCardInfo(ywMessage);
        if (businessCardInfo == null) {
            mBusinessCardPresenter.requestBusinessCard(ywMessage, ywMessage.getContent());
        } else {
            bindData(businessCardInfo);
        }
    }

    /**
     * False when the cache has not been created yet or holds nothing under this path.
     */
    private boolean haveImageCache(String localFakeImgPath) {
        return mImageCache != null && mImageCache.contains(localFakeImgPath);
    }

    @Override
    public void onDisplayBusinessCard(long msgId, BusinessCardInfo data){
        // The holder may have been rebound to another message since the request was made, so
        // answers for any other message id are ignored.
        if (mYWMessage.getMsgId() != msgId) {
            // ListView item reused if scroll up or down
            return;
        }
        bindData(data);
    }

    @Override
    public void onDisplayDynamicBizCard(long msgId, FbBizCard fbBizCard) {
        //do nothing
    }

    /**
     * Maps a type name to an index, then the index to a drawable; a null type becomes the empty
     * string, matches nothing and returns false so the caller can fall back to loading
     * bigImageUrl. DriveFile picks its icon from the file type instead of using a fixed drawable.
     */
    private boolean setImageIconIfMatched(ImageView imageView, BusinessCardInfo info) {
        String type = info.getType() == null ? "" : info.getType();
        int matchedType = -1;
        switch (type) {
            case "TradeAssuranceOrder":
                matchedType = 0;
                break;
            case "Inquiry":
                matchedType = 1;
                break;
            case "Quotation":
                matchedType = 2;
                break;
            case "SecurePaymentOrder":
                matchedType = 3;
                break;
            case "TradeActivityRecord":
                matchedType = 4;
                break;
            case "DriveFile":
                matchedType = 5;
                break;
        }
        switch (matchedType) {
            case 0:
                imageView.setImageResource(R.drawable.im_card_ta);
                return true;
            case 1:
                imageView.setImageResource(R.drawable.im_card_inquiry);
                return true;
            case 2:
                imageView.setImageResource(R.drawable.im_card_quote);
                return true;
            case 3:
                imageView.setImageResource(R.drawable.im_card_wholesale);
                return true;
            case 4:
                imageView.setImageResource(R.drawable.im_card_pastactivity);
                return true;
            case 5:
                imageView.setImageResource(getLocalFileRes(info));
                return true;
            default:
                return false;
        }
    }

    /**
     * AtmFileUtils returns 0 for an unrecognised extension, and the generic file icon is used in
     * that case.
     */
    private int getLocalFileRes(String param) {
        int res = AtmFileUtils.getFileIconRes(param);
        if (res == 0) {
            res = R.drawable.ic_file_type_file;
        }
        return res;
    }

    /**
     * When info or its extraData is missing, the empty string is passed on as the file type.
     */
    private int getLocalFileRes(BusinessCardInfo info) {
        String param = "";
        if (info != null && info.getExtraData() != null) {
            param = info.getExtraData().fileType;
        }
        return getLocalFileRes(param);
    }

    private void bindData(BusinessCardInfo info) {
        // The tag is set before any early return, so even null or Inquiry cards replace what the
        // click handlers see.
        mView.setTag(R.layout.view_business_newdoc, info);
        if (info == null) {
            return;
        }
        // Inquiry cards render nothing further and keep whatever the views already show.
        if ("Inquiry".equals(info.getType())) {
            return;
        }
        BusinessCardInfo.ExtraData data = info.extraData;
        // Big-image mode is detected from the visibility that onBindView set, so bindData relies
        // on onBindView having run for the same message first.
        if (mBigImageView.getVisibility() == View.VISIBLE && data != null) {
            final String previewImagePath = info.extraData.bigImageUrl;
            boolean haveCache = haveImageCache(previewImagePath);
            if (haveCache) {
                // A cache hit shows the stored drawable directly; the resize below runs only on
                // the load callback.
                mBigImageView.setImageDrawable(mImageCache.get(previewImagePath));
            } else {
                ImageLoaderUtils.displayImage(info.extraData.bigImageUrl, mBigImageView,
                        new BaseImageLoadFeature.LoadSuccListener() {
                            @Override
                            public void onSuccess(ImageView imageView, String s, Drawable drawable, boolean b, Object... objects) {
                                if (imageView != null && drawable != null && mView.getContext() != null) {
                                    // The 220 by 250 default is used when the loaded drawable is
                                    // not a BitmapDrawable; otherwise the bitmap's own pixel size
                                    // drives the resize, for example a 640 by 480 bitmap.
                                    int width  = 220, height = 250;
                                    if (drawable instanceof BitmapDrawable) {
                                        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                                        width = bitmapDrawable.getBitmap().getWidth();
                                        height = bitmapDrawable.getBitmap().getHeight();
                                    }
                                    if (mImageCache == null) {
                                        mImageCache = new LruCache<>(10);
                                    }
                                    // Cached under the path captured when loading began, so later
                                    // binds of the same path skip the load.
                                    mImageCache.put(previewImagePath, drawable); //cache local picture
                                    // resizeImage takes an Activity, so the card view's context
                                    // has to be one for this cast.
                                    AtmImageUtil.resizeImage((Activity) mView.getContext(), imageView, width, height);
                                }
                            }
                        }
                );
            }
            // Big-image cards stop here and never get a title, subtitle or company extras.
            return;
        }
        // mOssVideoPreview is non-null only after a type 14 bind on this holder; from then on the
        // preview is loaded for every non-image card bound here.
        if(mOssVideoPreview != null && data !=null){
            ImageLoaderUtils.displayImage(info.extraData.bigImageUrl, mOssVideoPreview);
        }
        if (data != null) {
            // Known types get a fixed icon; other types use bigImageUrl as the icon when it is not
            // empty.
            if (!setImageIconIfMatched(mImageView, info)) {
                if (!TextUtils.isEmpty(data.bigImageUrl)) {
                    ImageLoaderUtils.displayImage(data.bigImageUrl, mImageView);
                }
            }
            try {
                mTitleText.setText(info.extraData.fileName);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mTitleText.setMaxLines(1);
            // Posted so the line count is read after layout: more than two lines are clamped to
            // two with collapse enabled, and two or fewer keep their exact count with collapse
            // off.
            mTitleText.post(new Runnable() {
                @Override
                public void run() {
                    int lines = mTitleText.getLineCount();
                    if (lines > 2) {
                        mTitleText.setLines(2);
                        mTitleText.setCollapseLines(2,true);
                    } else {
                        mTitleText.setLines(lines);
                        mTitleText.setCollapseLines(lines,false);
                    }

                }
            });
            // The file size in extraData is formatted by SizeFormatUtil for the subtitle.
            mSubtitleText.setText(SizeFormatUtil.getNetFileSizeDescription(data.fileSize));
        }

        // Hidden by default and shown only for Company and BusinessCard cards.
        mExtContainer.setVisibility(View.GONE);
        if (info.type == null) {
            // A switch on a null String throws NullPointerException, so a null type is replaced
            // with the empty string, which lands in the default branch.
            info.type = "";
        }
        switch (info.type) {
            case "Company":
            case "BusinessCard":
                mExtContainer.setVisibility(View.VISIBLE);
                if (data != null) {
                    // The gold-year icon comes from joiningYears, and the flag image is looked up
                    // from the short country name.
                    mGoldSupplierImage.setImageResource(BusinessCardUtils.getGoldYearIcon(data.joiningYears));
                    ImageLoaderUtils.displayImage(CountryUtils.getCountryFlag(data.countrySimplifiedName),
                            mCountryFlagImage);
                    mCountryNameText.setText(data.countrySimplifiedName);
                }
                break;
            default:
                break;
        }
    }

    private void onJumpAction(BusinessCardInfo info) {
        // info always comes from the view tag, which only bindData sets, and bindData has already
        // replaced a null type with the empty string, so this switch reaches default for it.
        switch (info.type) {
            case "Product":
            case "Company": {
                String url = info.action.targetUrl;
                if (!TextUtils.isEmpty(url)) {
                    // Trusted URLs open in the in-app H5 activity; other URLs go out as a
                    // browsable view intent, and any failure to start it, such as no app to handle
                    // it, is caught and printed.
                    if (WVServerConfig.isTrustedUrl(url)) {
                        H5PluginActivity.startActivity(url, UniformCallerOrigin.QN, 0L);
                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            mFragment.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
            case "TradeAssuranceRecord":
                ReplyUtils.showUnsupportedOrder(mFragment.getContext());
                break;
            case "Inquiry":
                jumpToInquiryDetail(info);
                break;
            case "Quotation":
                QnTrackUtil.ctrlClick("Page_message","a2141.7631765","session_RFQ_quotation_card");

                jumpToRFQDetail(info);
                break;
            case "DriveFile":
                QnTrackUtil.ctrlClick("Page_message","a2141.7631765","session_file_card_preview");

                // DriveFile opens the cloud file detail only when extraData is present, passing
                // "company" as its final argument.
                if (info.extraData != null) {
                    NewCloudFileDetailActivity.start(mView.getContext(),info.extraData.fileName,
                            info.extraData.id,info.extraData.parentId,
                            info.extraData.bigImageUrl,"company");
                }
                break;
            case "DriveImage":
                // Image and video cards reuse the IM kit's message click handlers with the
                // currently bound message and the user context looked up by the account's long
                // nick.
                UserContext userContext = OpenIMManager.getInstance().getUserContext(mAccount.getLongNick());
                MessageClickProcessor.onImageMessageClick(mYWMessage, mFragment.getActivity(), false, userContext);
                break;
            case "DriveVideo":
                UserContext userContext1 = OpenIMManager.getInstance().getUserContext(mAccount.getLongNick());
                MessageClickProcessor.onShortVideoMessageClick(mYWMessage, mFragment.getActivity(), false, userContext1);
                break;
            case "TradeActivityRecord":
                IcbuProfileUtils.jumpToPage90DaysActivities(mFragment.getContext(), mAccount, info.getFromLoginID());
                break;
            case "BusinessCard":
                IcbuProfileUtils.jumpToPageProfile(mFragment.getContext(), mAccount, info.getFromLoginID());
                break;
            default:
                ReplyUtils.showUnsupportedCard(mFragment.getContext());
                break;
        }
    }

    private void jumpToRFQDetail(BusinessCardInfo info) {
        // Reads the quotation id from extraData, so a Quotation card needs extraData to be
        // present.
        jumpToRfqDetail(info.extraData.getRfqId());
    }

    private void jumpToInquiryDetail(BusinessCardInfo info) {
        // Parameters missing from the target URL's query come back as null from getQueryParameter.
        Uri uri = Uri.parse(info.getAction().targetUrl);
        String encryTradeId = uri.getQueryParameter("encryTradeId"),
                encryFeedbackId = uri.getQueryParameter("encryFeedbackId"),
                tradeId = uri.getQueryParameter("tradeId"),
                feedbackId = uri.getQueryParameter("feedbackId"),
                targetId = uri.getQueryParameter("targetId"),
                targetName = uri.getQueryParameter("targetName");
        jumpToInquiryDetail(encryTradeId, encryFeedbackId, tradeId, feedbackId, targetId, targetName);
    }

    /**
     * Builds an openPlugin protocol URI from a JSON payload with an appkey, a default page whose
     * url carries the quotation id and an empty extraData, then runs it as a QN caller for the
     * account's user id; the result callback is empty, and any exception is printed.
     */
    private void jumpToRfqDetail(String quoId) {
        try {
            JSONObject params = new JSONObject();
            params.put("appkey", "YOUR_APP_KEY");
            String qapUrl = String.format("qap:///quoteDetail.js?quoId=%s", quoId);
            JSONObject page = new JSONObject();
            page.put("url", qapUrl);
            page.put("default", true);
            params.put("page", page);
            params.put("extraData", new JSONObject());
            Uri targetUri = UniformUri.buildProtocolUri("openPlugin", params.toString(), "qn.mobileCommon.0.0");
            UniformUriExecutor.create().execute(targetUri, UniformCallerOrigin.QN, mAccount.getUserId().longValue(), new OnProtocolResultListener() {
                @Override
                public void onProtocolResult(boolean success, int code, String message, Intent data) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jumpToInquiryDetail(String encryTradeId, String encryFeedbackId, String tradeId, String feedbackId,
                                     String targetId, String targetName) {
        try {
            JSONObject params = new JSONObject();
            params.put("appkey", "YOUR_APP_KEY");
            // Each parameter is URI-encoded before being placed in the query string of the plugin
            // page URL.
            String qapUrl = String.format("qap:///inquiryDetail.js?isDaldafen=true&encryTradeId=%s&encryFeedbackId=%s&tradeId=%s&feedbackId=%s&targetId=%s&targetName=%s",
                    Uri.encode(encryTradeId), Uri.encode(encryFeedbackId), Uri.encode(tradeId), Uri.encode(feedbackId),
                    Uri.encode(targetId), Uri.encode(targetName));
            JSONObject page = new JSONObject();
            page.put("url", qapUrl);
            page.put("default", true);
            params.put("page", page);
            params.put("extraData", new JSONObject());
            // Same protocol call shape as the quotation path; only the page URL differs.
            Uri targetUri = UniformUri.buildProtocolUri("openPlugin", params.toString(), "qn.mobileCommon.0.0");
            UniformUriExecutor.create().execute(targetUri, UniformCallerOrigin.QN, mAccount.getUserId().longValue(), new OnProtocolResultListener() {
                @Override
                public void onProtocolResult(boolean success, int code, String message, Intent data) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bottom action sheet: the view with id dialogforward is relabelled as save to cloud, the one
     * with id dialogsaveclouddriver is hidden, and withdraw appears only when
     * isSupportWithdrawMessage allows it.
     */
    public void showContextDialog(final BusinessCardInfo cardInfo){
        final Dialog dialog = new Dialog(mFragment.getContext(), R.style.ActionSheetDialogStyle);
        View root = LayoutInflater.from(mFragment.getContext()).inflate(R.layout.view_chatdoc_dialog, null);
        TextView delete = (TextView) root.findViewById(R.id.dialogforward);
        TextView forward = (TextView) root.findViewById(R.id.dialogsaveclouddriver);
        TextView cancel = (TextView) root.findViewById(R.id.dialogcancel);
        forward.setVisibility(View.GONE);
        if(isSupportWithdrawMessage(mYWMessage)) {
            TextView withdraw = (TextView) root.findViewById(R.id.dialogwithdraw);
            withdraw.setVisibility(View.VISIBLE);
            withdraw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    dialog.dismiss();
                    // A withdraw message is created from the bound message and sent through the
                    // conversation found by that message's conversation id.
                    YWMessage ywMessage = YWMessageChannel.createWithdrawMessage(mYWMessage);
                    ImLoginService loginService = ImEngine.with(mAccount.getNick()).getLoginService();
                    YWConversation mConversation = loginService.getImCore().getConversationService()
                            .getConversationByConversationId(mYWMessage.getConversationId());
                    mConversation.getMessageSender().sendMessage(ywMessage, 120L, null);
                }
            });
        }
        delete.setText(mFragment.getContext().getResources().getString(R.string.im_chat_docs_list_savecloud));
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ChatDocumentsController controller = new ChatDocumentsController();
                // Saves using the card's extraData id and parent id, so it relies on the card
                // carrying extraData.
                controller.saveToPersonCloudDisk(cardInfo.extraData.getId(),cardInfo.extraData.getParentId());
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.setContentView(root);
        Window dialogWindow = dialog.getWindow();
        // The sheet is pinned to the bottom, offset 20 pixels upward and stretched to the full
        // display width before it is shown.
        dialogWindow.setGravity(Gravity.BOTTOM);
        Display windowManager = mFragment.getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.y = 20;
        lp.width = windowManager.getWidth();
        dialog.show();

    }

    private boolean isSupportWithdrawMessage(final YWMessage msg) {
        // Withdrawing is never offered from the chat history fragment.
        if (mFragment instanceof ChattingHistoryFragment) {
            return false;
        }
        final ImLoginService loginService = ImEngine.with(mAccount.getNick()).getLoginService();
        YWConversation mConversation = loginService.getImCore().getConversationService()
                .getConversationByConversationId(msg.getConversationId());
        int subType = msg.getSubType();
        // All must hold: withdraw is enabled globally for the account, the message is marked sent,
        // its subtype is neither excluded value, it is at most 120 seconds old by server time, and
        // the conversation type is not AMPTribe. Server time is divided from milliseconds to
        // seconds: at 500000 ms (500 s), a message timed 400 is 100 seconds old and qualifies,
        // while one timed 370 is 130 seconds old and does not.
        boolean bRet =  (YWAPI.getYWSDKGlobalConfig().enableWithdrawMessage(mAccount.getLongNick()) && msg.getHasSend() == YWMessageType.SendState.sended
                && (subType != 0x41 && subType != 0xe3)
                && (loginService.getImCore().getServerTime() / 1000 - msg.getTime()) <= 120
                && mConversation.getConversationType() != YWConversationType.AMPTribe
        );
        return bRet;
    }

}
