/*
 * An editing screen for a share message aimed at one platform. start() packs the arguments into
 * intent extras, and onCreate reads them back, builds the picture list and wires up the action
 * bar, text box and draggable grid. Attachments come from the photo chooser (onActivityResult) or
 * from protocol calls for goods, a shop card or coupons. Those calls add link text and can ask
 * QShareController to shorten the links; the result comes back as EventUrlTranslate. Sharing sends
 * the text and picture URIs to a share component. Saving a draft first uploads local pictures to
 * the CDN through cdnCallBack, then rewrites their URIs and calls createShare, whose
 * EventCreateShare closes the screen.
 */
package com.taobao.daldafen.ui.sharemsg;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.FileCenterManager;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.TaskUploadToCdnExt;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.Util;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.RemoteFile;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.utils.DialogUtil;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.IsvAttachmentMeta;
import com.alibaba.icbu.alisupplier.bizbase.ui.common.MultiBtnsDialog;
import com.alibaba.icbu.alisupplier.bizbase.ui.common.SelectFileDialog;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.protocol.ProtocolRequestStore;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.protocol.observer.OnProtocolResultListener;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.component.DragGridView;
import com.daldafen.workbench.component.DynamicGridView;
import com.daldafen.workbench.component.GridViewAdapter;
import com.daldafen.workbench.component.GridViewItemBean;
import com.daldafen.workbench.component.GridViewItemType;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.widget.PictureItemView;
import com.taobao.daldafen.controller.qshare.EventCreateShare;
import com.taobao.daldafen.controller.qshare.EventUrlTranslate;
import com.taobao.daldafen.controller.qshare.QShareController;
import com.taobao.daldafen.domain.QShare;
import com.taobao.daldafen.ui.coupon.CouponUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享编辑页
 */
public class ShareEditActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String sTAG = "ShareEditActivity";
    /**
     * Intent extra keys. start() writes them and initBundle() reads them, so both sides must use
     * the same constant for each value.
     */
    private static final String SHARE_NEED_SAVE = "needsave";
    private static final String SHARE_NEED_SHORTEN = "needShorten";
    private static final String SHARE_ID = "id";
    private static final String SHARE_TARGET_URL = "targetUrl";
    private static final String SHARE_TO = "sharePlatform";
    private static final String SHARE_CONTENT_TEXT = "textContent";
    private static final String SHARE_CONTENT_MEDIA = "mediaContent";
    /** 输入框最大字符数 */
    private static final int MAX_INPUT_LEN = 140;
    /** 最多可以添加的附件数目 */
    private final static int MAX_ATTACHMENT_COUNT = 9;
    /** 协议调用的from字段 */
    private static final String FROM = "qn.share.0.0";

    /**
     * A handler on the main looper, shared by every instance. cdnCallBack posts its finish work
     * here so that dialogs and views are only touched on the UI thread.
     */
    private static Handler mMainThreadHandler;

    static {
        ReportUtil.by(1854868537);
        ReportUtil.by(-1201612728);
        // Built with Looper.getMainLooper() rather than the current thread's looper, so it is
        // bound to the UI thread wherever the class is first loaded.
        mMainThreadHandler = new Handler(Looper.getMainLooper());
    }

    private String shareContent;
    private String shareTo;
    private String shareId;
    /**
     * Only the exact string "1" makes onBack offer the draft dialog. The value is also passed
     * through unchanged to the share component in startShare.
     */
    private String needSave;
    private String targetUrl;
    private ImageView platformIcon;
    /**
     * Path of a camera photo for the single-picture result. If it is still null when that result
     * arrives, it is fetched from SelectFileDialog.getPhotoPath(), and it is reset to null after
     * use so the next photo does not reuse the old path.
     */
    private String mPhotoPath;
    ActionBar actionBar;

    EditText mEditContent;
    DynamicGridView mGridView;

    /**
     * Used only by initGridItem to look up remote file details for cloud-disk attachments.
     */
    FileCenterManager fileCenterManager = new FileCenterManager();
    /**
     * Shortens links, creates draft records and converts picture URLs. Link results arrive later
     * as EventUrlTranslate and save results as EventCreateShare, both handled by the
     * onEventMainThread overloads.
     */
    QShareController shareController = new QShareController();
    /**
     * Its result handler is only released in onDestroy.
     */
    ProtocolRequestStore.ProtocolRequest protocolRequest = new ProtocolRequestStore.ProtocolRequest();
    // 需要上传的图片列表
    private ArrayList<String> mediaUris ;
    // 需要更新的图片列表
    private StringBuilder localMediaUris ;
    // 更新图片路径之后的图片列表
    private StringBuilder newMediaContent;

    private InputMethodManager inputMethodManager;
    // grid的数据和adapter
    private List<GridViewItemBean> mGridViewData = new ArrayList<>();
    /**
     * Adapter for mGridView, taken from the grid in initGridView. mGridViewData is the list that
     * sharing and draft saving read, so every addition goes into both, either item by item or by a
     * full clearAndAddItems refresh.
     */
    private GridViewAdapter mAdapter;

    // 是否需要进行短链接化
    private boolean needUrlTrans = false;
    // 是否正在保存草稿
    private boolean isSaving = false;
    /**
     * Raw shortening flag from the intent. initBundle turns it into needUrlTrans, which is false
     * only for the exact string "0".
     */
    private String needShorten;
    /**
     * Runs every protocol URI on this screen: share component, shop card, coupon list and item
     * selection. It is created at the end of onCreate.
     */
    private UniformUriExecutor uniformUriExecutor;

    // 短链接化的结果是否由自己触发
    private boolean selfTrans = false;

    /**
     * Lets only PictureItemView cells be dragged. A move is applied only through the adapter's
     * insertItemIndex, and drops never reorder other items.
     */
    private DragGridView.DragGridViewListener dragGridViewListener = new DragGridView.DragGridViewListener() {
        @Override
        public boolean canDrag(View view) {
            if (view instanceof PictureItemView) {
                return true;
            }
            return false;
        }

        @Override
        public void onStartDrag() {

        }

        // Returning false means a drop onto another cell does not change that cell's position.
        @Override
        public boolean onDragAndDrop(GridViewItemBean dragObj, View overView) {
            // 暂时不改变其他对象的顺序
            return false;
        }

        // Positions come from the grid and are passed to the adapter unchanged. A negative source
        // or target is treated as no move.
        @Override
        public boolean onChangeView(int src, int dst) {
            if (src >= 0 && dst >= 0) {
                return mAdapter.insertItemIndex(src, dst);
            } else {
                return false;
            }
        }

        @Override
        public void onStopDrag(int dragPos, int neighbourPos, int offset, GridViewItemBean dragObj, GridViewItemBean neighbourObj) {

        }

        @Override
        public void resetDrag() {
            // 暂时不用
        }
    };

    /**
     * The dialog currently showing, or null. showProgress replaces the reference and hideProgress
     * dismisses it and clears it back to null.
     */
    private ProgressDialog progressDialog;

    /**
     * The order matters: the views must be looked up first, and initBundle must run before the
     * other init steps. setPlatformIcon needs shareTo, initContentEdit needs shareContent, and
     * initGridView pushes the mGridViewData that initBundle builds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.jdy_activity_share_edit);

        actionBar = (ActionBar) findViewById(R.id.actionbar);
        mEditContent = (EditText) findViewById(R.id.share_content);
        mGridView = (DynamicGridView) findViewById(R.id.pics);
        findViewById(R.id.btn_pic).setOnClickListener(this);
        findViewById(R.id.btn_attachment).setOnClickListener(this);

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // Fills the fields from the intent and builds mGridViewData from the media URIs before
        // anything reads them.
        initBundle();
        initActionbar();
        initContentEdit();
        initGridView();

        // The executor is needed only by actions the user triggers after setup, so creating it
        // last is enough.
        uniformUriExecutor = UniformUriExecutor.create();
        bindProtocolExecutor(uniformUriExecutor);
    }

    /**
     * Opens the editor for a result. The caller gets RESULT_OK after a successful share or a saved
     * draft, and RESULT_CANCELED after "don't save". Passing "0" as needUrlTransport turns link
     * shortening off; any other value, including null, leaves it on. userId is stored under
     * "key_user_id", which this class does not read itself.
     */
    public static void start(Activity activity, String id, String sharePlatforms, String content, ArrayList<String> mediaContent, String targetUrl, String needSave, String needUrlTransport , int requestCode, long userId) {
        Intent intent = new Intent();
        intent.putExtra(SHARE_TO, sharePlatforms);
        intent.putExtra(SHARE_ID, id);
        intent.putExtra(SHARE_NEED_SAVE, needSave);
        intent.putExtra(SHARE_CONTENT_TEXT, content);
        intent.putExtra(SHARE_TARGET_URL, targetUrl);
        intent.putExtra(SHARE_NEED_SHORTEN, needUrlTransport);
        intent.putStringArrayListExtra(SHARE_CONTENT_MEDIA, mediaContent);
        intent.putExtra("key_user_id", userId);
        intent.setClass(activity, ShareEditActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reads back every extra that start() wrote. A missing extra becomes null.
     */
    private void initBundle() {

        shareContent = getIntent().getStringExtra(SHARE_CONTENT_TEXT);
        shareTo = getIntent().getStringExtra(SHARE_TO);
        shareId = getIntent().getStringExtra(SHARE_ID);
        needSave = getIntent().getStringExtra(SHARE_NEED_SAVE);
        needShorten = getIntent().getStringExtra(SHARE_NEED_SHORTEN);
        LogUtil.d("share_edit"," needShorten" + needShorten);
        // Worked cases: null gives true, "1" gives true, and only "0" gives false.
        if(!"0".equals(needShorten)){
            needUrlTrans = true;
        }else {
            needUrlTrans = false;
        }
        targetUrl = getIntent().getStringExtra(SHARE_TARGET_URL);
        mediaUris = getIntent().getStringArrayListExtra(SHARE_CONTENT_MEDIA);
        // Builds the grid model from the intent URIs. initGridView later copies it into the
        // adapter.
        initGridItem(mediaUris);
    }

    /**
     * Clears and rebuilds mGridViewData from attachment URI strings. A URI that IsvAttachmentMeta
     * cannot parse is skipped without using an index, so indices stay dense. For example, ["a",
     * "bad", "b"] with "bad" unparsed gives items with indices 0 and 1. Also called for the
     * picture-editor result in onActivityResult, where it replaces the whole list.
     */
    private void initGridItem(ArrayList<String> mediaUris){
        mGridViewData.clear();
        if (mediaUris != null) {
            int i = 0;
            for (String uri : mediaUris) {
                // A null return means the string is not a known attachment form, and that entry is
                // dropped.
                IsvAttachmentMeta meta = IsvAttachmentMeta.parseFromUriString(uri);
                if (meta != null) {
                    GridViewItemBean itemBean = new GridViewItemBean();
                    if (meta.getAttachmentType() == IsvAttachmentMeta.AttachmentType.WEBHTTP) {
                        itemBean.type = GridViewItemType.WEB_PIC;
                    } else if (meta.getAttachmentType() == IsvAttachmentMeta.AttachmentType.LOCAL) {
                        itemBean.type = GridViewItemType.LOCAL_PIC;
                    } else if (meta.getAttachmentType() == IsvAttachmentMeta.AttachmentType.ECLOUD) {
                        itemBean.type = GridViewItemType.YUNPAN_PIC;
                        // A synchronous lookup from the fileId and spaceId parsed out of the URI.
                        // The resulting RemoteFile is kept on the item next to the URI.
                        RemoteFile remoteFile = fileCenterManager.getCloudFileInfo(userId, meta.getFileId(), meta.getSpaceId());
                        itemBean.picInfo.setRemoteFile(remoteFile);
                    }
                    // Every kind keeps its original URI string, which startShare later joins into
                    // the media list. A type not matched above keeps the bean's default type.
                    itemBean.picInfo.setUri(uri);
                    itemBean.index = i++;
                    mGridViewData.add(itemBean);
                }
            }
        }
    }



    /**
     * Turns on the base activity's message bus, IoC and protocol observer facilities for this
     * screen.
     */
    @Override
    protected void openConsole(UIConsole console) {
        console.openMsgBus();
        console.openIoc();
        console.openProtocolObserver();
    }

    /**
     * The initial text is set before the watcher is added, so text handed in through the intent is
     * not cut to 140 characters here. Later edits, including setText calls from addContent, do
     * pass through the limit.
     */
    private void initContentEdit() {
        mEditContent.setText(shareContent);
        // 添加文本的变化监听器
        TextWatcher mTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Cuts any text over MAX_INPUT_LEN back to its first 140 characters and keeps the
            // cursor where it was, clamped to the new end. For example, pasting 5 characters into
            // 139 gives 144, which becomes 140 with the cursor at 140. The setText inside calls
            // this watcher again, but the length is then 140, so it stops there.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > MAX_INPUT_LEN) {
                    int editStart = Selection.getSelectionEnd(s);
                    String tempStr = s.toString().substring(0, MAX_INPUT_LEN);
                    mEditContent.setText(tempStr);
                    Editable editable = mEditContent.getText();
                    int len = editable.length();

                    // The cursor position was taken from the longer text and may lie past the
                    // truncated end, so it is clamped before setSelection.
                    if (editStart > len) {
                        editStart = editable.length();
                    }
                    Selection.setSelection(editable, editStart);
                    ToastUtils.showShort(ShareEditActivity.this, R.string.max_share_content_tips);
                }
            }
        };
        mEditContent.addTextChangedListener(mTextWatcher);
    }

    @Override
    public void onClick(View clickView) {
        if (clickView.getId() == R.id.btn_pic) {
            showPicDialog();
        } else if (clickView.getId() == R.id.btn_attachment) {
            showAttachmentDialog();
        }
    }

    /**
     * Handles the result of shareController.createShare. During a draft save (isSaving), success
     * returns RESULT_OK and closes the screen, and failure only shows a toast so the user can try
     * again. Outside a draft save, a successful event just records its id in shareId, so later
     * startShare and saveShareDraft calls send that id.
     */
    public void onEventMainThread(EventCreateShare event){
        if(isSaving){
            hideProgress();
            if(event.isSuccess) {
                ToastUtils.showShort(this, R.string.share_save_success);
                setResult(RESULT_OK);
                finish();
            }else
            //保存失败，给个吐司就可以
                ToastUtils.showShort(this, R.string.share_save_fail);
        }else {//标记已经保存
            if(event.isSuccess)
                shareId = String.valueOf(event.id);
        }
    }

    /**
     * The system back key and the action bar home button both go through onBack.
     */
    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * Leaving goes straight to finish() unless there is non-blank text and needSave is exactly
     * "1". Finishing this way sets no result, so the caller gets Android's default
     * RESULT_CANCELED.
     */
    private void onBack() {
        //返回时根据是否需要保存的标志做处理
        //如果需要保存，弹出对话框进行交互，如果不需要
        //保存，结束此页
        Editable editable = mEditContent.getEditableText();
        if (editable != null && !StringUtils.isBlank(editable.toString()) && "1".equals(needSave)) {
            showDraftDialog();
        } else {
            finish();
        }
    }

    /**
     * The home action hides the keyboard, then leaves like the back key. The title shows the
     * platform icon, and the "share" text action opens a progress dialog that cannot be cancelled
     * before startShare. startShare dismisses it when the share component answers or when the text
     * is blank.
     */
    private void initActionbar() {
        actionBar.setHomeAction(new ActionBar.ReturnAction(this) {
            @Override
            public void performAction(View view) {
                hideSoftInputFromWindow();
                onBack();
            }
        });

        // The title layout is inflated with actionBar as parent for layout parameters but not
        // attached; setTitleAction places it.
        View titleView = LayoutInflater.from(this).inflate(R.layout.share_edit_title, actionBar, false);
        platformIcon = (ImageView) titleView.findViewById(R.id.image);
        setPlatformIcon();

        ActionBar.AbstractCustomAction customAction = new ActionBar.AbstractCustomAction(titleView) {
            @Override
            public void performAction(View view) {
            }
        };
        actionBar.setTitleAction(customAction);
        ActionBar.TextAction action = new ActionBar.TextAction(this, R.string.share) {
            @Override
            public void performAction(View view) {
                showProgress(false);
                startShare();
            }
        };
        actionBar.addAction(action);
    }

    /**
     * 显示进度对话框
     *
     * @param isCancelable 是否可以取消
     */
    private void showProgress(boolean isCancelable) {
        // Hides the keyboard first so it does not sit over the dialog. Sharing passes false and
        // draft saves or upload retries pass true, so only the latter can be dismissed by the
        // user.
        hideSoftInputFromWindow();
        progressDialog = DialogUtil.initProgressDialog(this, R.string.share_save);
        progressDialog.setCancelable(isCancelable);
    }

    /**
     * 隐藏进度对话框
     */
    private void hideProgress() {
        // The null check makes repeated calls harmless. Event handlers, the share callback and
        // onDestroy can all call this for the same dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Maps the platform code to its title icon. An unknown code leaves the layout's default image.
     * shareTo must not be null here, because equals is called on it.
     */
    private void setPlatformIcon() {
        if (shareTo.equals("SINA")) {
            platformIcon.setImageResource(R.drawable.share_edit_weibo);
        } else if (shareTo.equals("QQ")) {
            platformIcon.setImageResource(R.drawable.share_edit_qq);
        } else if (shareTo.equals("QZONE")) {
            platformIcon.setImageResource(R.drawable.share_edit_qzone);
        } else if (shareTo.equals("WECHAT")) {
            platformIcon.setImageResource(R.drawable.share_edit_weixin);
        } else if (shareTo.equals("WEIXIN_CIRCLE")) {
            platformIcon.setImageResource(R.drawable.share_edit_weixin_circle);
        } else if (shareTo.equals("WANGWANG")) {
            platformIcon.setImageResource(R.drawable.share_edit_wangxin);
        }
    }

    /**
     * Sends the current text and pictures to the share component through an "openShareComponent"
     * protocol URI. If the component answers handled with success.errorCode 0, the screen returns
     * RESULT_OK. Any other handled answer keeps the screen open quietly. An unhandled answer with
     * a non-empty fail.errorMsg also stays quiet, and anything else shows a generic failure toast.
     * Blank text is refused with a toast before any call is made.
     */
    private void startShare() {
        Editable editable = mEditContent.getEditableText();
        if (editable != null && !StringUtils.isBlank(editable.toString())) {   //调用分享组件，唤起分享页面
            JSONObject shareObject = new JSONObject();
            try {
                shareObject.put("sharePlatforms", shareTo);
                shareObject.put("textContent", editable.toString());
                //分享组件解析传入的mediaUris时以逗号隔开
                //编辑页会随着编辑把删掉的image去掉
                //所以传的时候用","拼接
                StringBuffer media = null;
                // The URIs are joined in grid-list order, with items whose URI is null skipped and
                // no leading comma. For example, A, null, B gives "A,B".
                for(GridViewItemBean item : mGridViewData) {
                    if (item.picInfo.getUri() != null) {
                        if (media == null) {
                            media = new StringBuffer();
                            media.append(item.picInfo.getUri());
                        } else {
                            media.append(",");
                            media.append(item.picInfo.getUri());
                        }
                    }
                }
                // If no item has a URI, the mediaContent key is left out entirely instead of being
                // sent empty.
                if(media != null)
                    shareObject.put("mediaContent", media.toString());
                shareObject.put("needSave", needSave);
                shareObject.put("targetUrl", targetUrl);
                shareObject.put("id", shareId);
                LogUtil.d("share_edit","分享编辑页面传给分享页面的参数：" + shareObject.toString());
                // FROM marks this screen as the caller in every protocol URI it builds.
                Uri uri = UniformUri.buildProtocolUri("openShareComponent",shareObject.toString(),FROM);

                uniformUriExecutor.execute(uri, this, UniformCallerOrigin.QN, userId, new OnProtocolResultListener() {
                    @Override
                    public void onProtocolResult(boolean handled, int errorCode, String result, Intent extra) {
                        try {
                            hideProgress();
                            if(handled) {
                                if(result != null) {
                                    JSONObject successObject = new JSONObject(result);
                                    JSONObject object = successObject.optJSONObject("success");
                                    if(object != null) {
                                        // A missing errorCode counts as 1, so the screen closes
                                        // only on an explicit 0.
                                        int code = object.optInt("errorCode", 1);
                                        if (code == 0) {
                                            setResult(RESULT_OK);
                                            finish();
                                        }
                                    }
                                }
                            }else {
                                if(result != null) {
                                    JSONObject failObject = new JSONObject(result);
                                    JSONObject object = failObject.optJSONObject("fail");
                                    if(object != null) {
                                        // A non-empty error message from the component means the
                                        // failure is not toasted again here. Only failures without
                                        // a message get the generic toast.
                                        String msg = object.optString("errorMsg");
                                        if(!StringUtils.isEmpty(msg))
                                            return;
                                    }
                                }
                                ToastUtils.showShort(ShareEditActivity.this, R.string.share_failed_try);
                            }
                        } catch (Exception e) {
                            LogUtil.e(sTAG, e.getMessage(), e);
                        }
                    }
                });
            } catch (JSONException jsonE) {
                LogUtil.e(sTAG, jsonE.getMessage(), jsonE);
            }
        } else {
            // Blank or whitespace-only text is refused here, and the progress dialog opened by the
            // share action is dismissed.
            ToastUtils.showShort(this, R.string.null_share_content_tips);
            hideProgress();
        }
    }

    /**
     * The adapter comes from the grid itself. The cap of 9 is set before the initial items from
     * initBundle are loaded.
     */
    private void initGridView() {
        mAdapter = mGridView.initData(this);
        mAdapter.setMaxItemCount(MAX_ATTACHMENT_COUNT);
        mGridView.setDragGridViewListener(dragGridViewListener);
        mAdapter.clearAndAddItems(mGridViewData);
    }

    /**
     * Drops the protocol request's result handler before the base class tears down, then dismisses
     * any progress dialog still showing.
     */
    @Override
    protected void onDestroy() {
        if (protocolRequest.resultHandler != null) {
            protocolRequest.resultHandler = null;
            protocolRequest = null;
        }
        super.onDestroy();
        hideProgress();
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInputFromWindow() {
        // Hiding uses the edit box's window token. The isActive check skips the call when the
        // input method is not active.
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(mEditContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Appends a "title url" pair to the text, separated from existing text by one space. For
     * example, "" plus ("Shop", "u") gives "Shop u", and "Hi" gives "Hi Shop u". setText fires the
     * length watcher, so a result over 140 characters is cut.
     */
    private void addContent(String title, String url){
        Editable editable = mEditContent.getText();
        StringBuffer text = new StringBuffer(editable.toString());
        if(!StringUtils.isEmpty(text.toString()))
            text.append(" ");
        text.append(title).append(" ").append(url);
        mEditContent.setText(text.toString());
    }

    /**
     * Applies a shortening result only after this screen has sent its own translateUrl request.
     * Once set, selfTrans stays true. On failure the original URLs in sourceUrls are used instead
     * of the shortened ones. Titles and URLs are paired by position, so sourceText "A,B" with
     * targetUrl "u1,u2" appends "A u1" and then "B u2".
     */
    public void onEventMainThread(EventUrlTranslate event){
        if(selfTrans) {//只管自己短链接化的结果
            if (event != null) {
                String allURL = event.sourceUrls;
                if (event.isSuccess)
                    allURL = event.targetUrl;
                String title = event.sourceText;
                if (title != null) {
                    // The limit of -1 keeps trailing empty titles, so the title count still
                    // matches the URL count. The callers replaced ASCII commas inside titles with
                    // full-width ones so that titles cannot split further.
                    String[] titles = title.split(",", -1);
                    String[] urls = StringUtils.split(allURL, ",");
                    for (int i = 0; i < titles.length; i++) {
                        addContent(titles[i], urls[i]);
                    }
                }
            }
        }
    }

    /**
     * Asks the shop-card protocol for the user's shop. A handled result whose "success" field
     * holds a JSON string adds the shop name and link to the text, either directly or through
     * shortening, and appends the shop's "card" image URL as one web picture in both the model and
     * the adapter.
     */
    private void gotoShop(){
        Uri uri = UniformUri.buildProtocolUri("openShopCard",null,FROM);
        uniformUriExecutor.execute(uri, this, UniformCallerOrigin.QN, userId, new OnProtocolResultListener() {
            @Override
            public void onProtocolResult(boolean handled, int errorCode, String result, Intent extra) {
                try {
                    if(handled) {
                        LogUtil.d("share_edit","gotoShop result:"+result);
                        if(result != null) {
                            JSONObject successObject = new JSONObject(result);
                            String successJson = successObject.optString("success");
                            try {
                                if (!StringUtils.isEmpty(successJson)) {
                                    JSONObject shop = new JSONObject(successJson);
                                    // The tracking suffix is the fixed spm prefix followed by the
                                    // shop's shopId. It is added only when the URL is non-empty.
                                    String spm = "?spm=a21ah.7687817.2015002." + shop.optString("shopId");
                                    String title = shop.optString("name");

                                    String url = shop.optString("url");
                                    if(!StringUtils.isEmpty(url))
                                        url += spm;
                                    // Shortening is used only when the target is not WANGWANG,
                                    // needUrlTrans is on and a URL exists. Otherwise the text is
                                    // added right away, unshortened.
                                    if(!shareTo.equals("WANGWANG")&&needUrlTrans && !StringUtils.isEmpty(url)) {
                                        Map<String, String> shopMap = new HashMap<>();
                                        shopMap.put("urls", url);
                                        // The full-width comma keeps a shop name containing commas
                                        // as one title when onEventMainThread(EventUrlTranslate)
                                        // splits on ",".
                                        shareController.translateUrl(shopMap, title.replace(",", "，"), userId);
                                        selfTrans = true;
                                    }else
                                        addContent(title, url);

                                    String webUrl = shop.optString("card");
                                    GridViewItemBean itemBean = new GridViewItemBean();
                                    // Using the current size as the index puts the card after
                                    // every existing item.
                                    itemBean.index = mGridViewData.size();
                                    itemBean.type = GridViewItemType.WEB_PIC;
                                    itemBean.picInfo.setUri(webUrl);
                                    mGridViewData.add(itemBean);
                                    mAdapter.addItem(itemBean);
                                }
                            }catch (Exception e) {
                                LogUtil.e(sTAG, e.getMessage(), e);
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(sTAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Asks the coupon-list protocol for at most resCount coupons, the free picture slots. Each
     * coupon contributes text and a coupon picture that CouponUtil renders and saves locally. When
     * shortening applies, the URLs and titles of all coupons are sent together in one translateUrl
     * call. The adapter is refreshed once at the end with clearAndAddItems.
     */
    private void gotoCoupon(int resCount){
        JSONObject limitObj = new JSONObject();
        try {
            limitObj.put("limit", resCount);
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage(), e);
        }
        Uri uri = UniformUri.buildProtocolUri("couponList",limitObj.toString(),FROM);
        uniformUriExecutor.execute(uri, this, UniformCallerOrigin.QN, userId, new OnProtocolResultListener() {
            @Override
            public void onProtocolResult(boolean handled, int errorCode, String result, Intent extra) {
                try {
                    if(handled) {
                        LogUtil.d("share_edit","gotoCoupon result:"+result);
                        if(result != null) {
                            JSONObject successObject = new JSONObject(result);
                            String successJson = successObject.optString("success");
                            try {
                                if (!StringUtils.isEmpty(successJson)) {
                                    JSONObject couponObj = new JSONObject(successJson);
                                    JSONArray couponArray = couponObj.optJSONArray("coupons");

                                    StringBuffer coupons = null;
                                    StringBuffer titles = null;
                                    // couponArray comes from optJSONArray, so a result without
                                    // "coupons" throws a NullPointerException here. The
                                    // surrounding catch logs it and nothing is added.
                                    for (int i = 0; i < couponArray.length(); i++) {
                                        JSONObject o = couponArray.getJSONObject(i);
                                        String title = o.optString("title");
                                        String url = o.optString("applyUrl");
                                        String spm = "?spm=a21ah.7687817.2015003." + o.optString("id");
                                        if(!StringUtils.isEmpty(url))
                                            url += spm;
                                        // Coupons that qualify for shortening are joined, in
                                        // order, into two comma lists with matching positions. For
                                        // example, two coupons give urls "u1,u2" and titles
                                        // "T1,T2", so the translate event can pair them again by
                                        // index.
                                        if(!shareTo.equals("WANGWANG")&&needUrlTrans && !StringUtils.isEmpty(url)) {
                                            if(coupons == null){
                                                coupons = new StringBuffer();
                                                coupons.append(url);
                                            }else{
                                                coupons.append(",");
                                                coupons.append(url);
                                            }

                                            if(titles == null){
                                                titles = new StringBuffer();
                                                titles.append(title.replace(",", "，"));
                                            }else{
                                                titles.append(",");
                                                titles.append(title.replace(",", "，"));
                                            }
                                        }else
                                            addContent(title, url);

                                        int amount = o.optInt("amount");
                                        int couponType = o.optInt("couponType");
                                        int startFee = o.optInt("startFee");
                                        boolean isRMB = o.optBoolean("hasLimit");
                                        // Renders the coupon card from its type, start fee, amount
                                        // and the hasLimit flag into a local image file and
                                        // returns its path.
                                        String couponPicPath = CouponUtil.saveCouponPic(ShareEditActivity.this,couponType,startFee,amount,isRMB);
                                        GridViewItemBean couponItem = new GridViewItemBean();
                                        couponItem.index = mGridViewData.size();
                                        couponItem.type = GridViewItemType.LOCAL_PIC;
                                        couponItem.picInfo.setUri("file://localpath="+couponPicPath);
                                        mGridViewData.add(couponItem);
                                    }
                                    // One translate request for the whole batch. selfTrans is set
                                    // so the matching EventUrlTranslate is applied here.
                                    if(!shareTo.equals("WANGWANG")&&needUrlTrans && coupons != null && titles != null) {
                                        Map<String, String> shopMap = new HashMap<>();
                                        shopMap.put("urls", coupons.toString());
                                        shareController.translateUrl(shopMap, titles.toString(),userId);
                                        selfTrans = true;
                                    }
                                    // Coupon pictures were added only to mGridViewData inside the
                                    // loop, so the adapter is rebuilt from the list once here.
                                    mAdapter.clearAndAddItems(mGridViewData);
                                }
                            }catch (Exception e) {
                                LogUtil.e(sTAG, e.getMessage(), e);
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(sTAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Asks the item-selection protocol for at most resCount items. Each item adds its name and
     * detail link to the text, directly or batched for one shortening request, and adds its
     * picture, converted by toWebUrl, as a web picture. The adapter is rebuilt once at the end.
     */
    private void gotoGoodsSelect(int resCount){
        JSONObject limitObj = new JSONObject();
        try {
            limitObj.put("maxLimit", resCount);
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage(), e);
        }
        Uri uri = UniformUri.buildProtocolUri("openItemSelectModule",limitObj.toString(),FROM);
        uniformUriExecutor.execute(uri, this, UniformCallerOrigin.QN, userId, new OnProtocolResultListener() {
            @Override
            public void onProtocolResult(boolean handled, int errorCode, String result, Intent extra) {
                try {
                    if(handled) {
                        LogUtil.d("share_edit","gotoGoodsSelect result:"+result);
                        if(result != null) {
                            JSONObject successObject = new JSONObject(result);
                            String successJson = successObject.optString("success");
                            try {
                                if (!StringUtils.isEmpty(successJson)) {
                                    JSONObject goodsObj = new JSONObject(successJson);
                                    JSONArray goodsArray = goodsObj.optJSONArray("items");
                                    StringBuffer title = null;
                                    StringBuffer titles = null;

                                    for (int i = 0; i < goodsArray.length(); i++) {
                                        JSONObject o = goodsArray.getJSONObject(i);
                                        String name = o.optString("title");
                                        // url first holds the picture address, which only feeds
                                        // webUrl, and is then reused for the detail link.
                                        String url = o.optString("picUrl");
                                        //转换商品图片地址
                                        String webUrl = shareController.toWebUrl(url);
                                        url = o.optString("detailUrl");
                                        //没有协议头的路径补上https:
                                        if(url.startsWith("//"))
                                            url = "https:" + url;
                                        String suffix = "?spm=a21ah.7687817.2015001." + o.optString("itemId");
                                        if(!StringUtils.isEmpty(url))
                                            url += suffix;
                                        //如果需要短链接化，那么就把链接暂时组合起来
                                        //然后发消息去短链接化
                                        if(!shareTo.equals("WANGWANG")&&needUrlTrans && !StringUtils.isEmpty(url)) {
                                            // Here title collects the comma-joined URLs and titles
                                            // collects the names, with commas in names made
                                            // full-width. Positions match, as in gotoCoupon.
                                            if(title == null){
                                                title = new StringBuffer();
                                                title.append(url);
                                            }else{
                                                title.append(",");
                                                title.append(url);
                                            }

                                            if(titles == null){
                                                titles = new StringBuffer();
                                                titles.append(name.replace(",", "，"));
                                            }else{
                                                titles.append(",");
                                                titles.append(name.replace(",", "，"));
                                            }
                                        }else
                                            addContent(name, url);

                                        // The picture is added whether or not the link text is
                                        // shortened, so the picture count equals the item count.
                                        GridViewItemBean itemBean = new GridViewItemBean();
                                        itemBean.index = mGridViewData.size();
                                        itemBean.type = GridViewItemType.WEB_PIC;
                                        itemBean.picInfo.setUri(webUrl);
                                        mGridViewData.add(itemBean);
                                    }
                                    if(!shareTo.equals("WANGWANG")&&needUrlTrans && title != null && titles != null) {
                                        Map<String, String> shopMap = new HashMap<>();
                                        shopMap.put("urls", title.toString());
                                        shareController.translateUrl(shopMap, titles.toString(),userId);
                                        selfTrans = true;
                                    }
                                    // Items were added only to mGridViewData in the loop, so the
                                    // adapter is rebuilt once from it.
                                    mAdapter.clearAndAddItems(mGridViewData);
                                }
                            }catch (Exception e) {
                                LogUtil.e(sTAG, e.getMessage(), e);
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(sTAG, e.getMessage(), e);
                }
            }
        });
    }

    /*
     * 展示Attachment Dialog
     */
    private void showAttachmentDialog() {
        // Adding stops when the grid already holds MAX_ATTACHMENT_COUNT items. Otherwise the
        // number of free slots is passed on, so a grid with 6 items gives resCount 3.
        hideSoftInputFromWindow();

        final int cnt = mAdapter.getItemCount();
        if (cnt == MAX_ATTACHMENT_COUNT) {
            ToastUtils.showShort(this, R.string.share_attacnment_reach_max);
            return;
        }

        final int resCount = MAX_ATTACHMENT_COUNT - cnt;

        MultiBtnsDialog dialog = new MultiBtnsDialog(this);
        // Button positions give which: 0 goods, 1 shop, 2 coupon. The trailing cancel button, 3,
        // falls through to default and does nothing. The shop choice takes no count because it
        // adds exactly one card.
        dialog.addBtns(new int[] {R.string.share_goods, R.string.share_shop, R.string.share_coupon, R.string.cancel}, new MultiBtnsDialog.OnClickListener() {
            @Override
            public void onClick(View view, int which) {
                switch (which) {
                    case 0: // 选择商品
                        gotoGoodsSelect(resCount);
                        break;
                    case 1:// 店铺名片
                        gotoShop();
                        break;
                    case 2:// 优惠券
                        gotoCoupon(resCount);
                        break;
                    default:
                        break;
                }
            }
        });
        // Prevents showing a dialog on an activity that is already closing.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Offers save, don't save or cancel. Save sets isSaving so the EventCreateShare reply closes
     * the screen. It then splits pictures into local URIs, which are uploaded to the CDN first,
     * and web URIs, which are saved as they are. Cloud-disk items go into neither list. Don't save
     * returns RESULT_CANCELED, and cancel leaves the screen open.
     */
    private void showDraftDialog(){
        MultiBtnsDialog dialog = new MultiBtnsDialog(this);
        dialog.addBtns(new int[] {R.string.save_draft, R.string.dont_save, R.string.cancel}, new MultiBtnsDialog.OnClickListener() {
            @Override
            public void onClick(View view, int which) {
                switch (which) {
                    case 0: // 存草稿
                        // Must be set before createShare can answer, because the event handler
                        // uses it to tell a draft save from other create results.
                        isSaving = true;
                        showProgress(true);
                        //如果是网络图片就直接保存
                        //如果是本地图片的话，就先上传cdn换url再保存
                        if(mGridViewData != null){
                            //清空上次拼接的结果
                            if(newMediaContent!=null&&!StringUtils.isEmpty(newMediaContent.toString()))
                                newMediaContent = null;
                            // Both builders are cleared before each attempt so a second save does
                            // not append to the lists of an earlier one.
                            if(localMediaUris!=null&&!StringUtils.isEmpty(localMediaUris.toString()))
                                localMediaUris = null;

                            for (GridViewItemBean item:mGridViewData){
                                // Local pictures are joined with commas into localMediaUris and
                                // web pictures into newMediaContent. When nothing needs uploading,
                                // newMediaContent alone is what saveShareDraft stores.
                                if(item.type.equals(GridViewItemType.LOCAL_PIC)) {
                                    if(localMediaUris == null) {
                                        localMediaUris = new StringBuilder();
                                        localMediaUris.append(item.picInfo.getUri());
                                    }else{
                                        localMediaUris.append(",");
                                        localMediaUris.append(item.picInfo.getUri());
                                    }
                                }else if (item.type.equals(GridViewItemType.WEB_PIC)) {
                                    if(newMediaContent == null) {
                                        newMediaContent = new StringBuilder();
                                        newMediaContent.append(item.picInfo.getUri());
                                    }else{
                                        newMediaContent.append(",");
                                        newMediaContent.append(item.picInfo.getUri());
                                    }
                                }
                            }
                        }
                        if(localMediaUris != null && !StringUtils.isEmpty(String.valueOf(localMediaUris))){
                            TaskUploadToCdnExt task = new TaskUploadToCdnExt();
                            // The comma-joined local URIs are parsed back into attachment metas.
                            // Only the strings that the next call puts into metaListRemoteFile are
                            // handed to the upload.
                            List<IsvAttachmentMeta> metaList = Util.convertJsonToMetaList(localMediaUris.toString());

                            List<String> metaListRemoteFile = new ArrayList<>();
                            List<IsvAttachmentMeta> metaListLocalFile = new ArrayList<>();
                            Util.convertIsvAttachmentMetaToRemoteIsvAttachmentMetaOrLocal(metaList, metaListRemoteFile, metaListLocalFile);
                            LogUtil.d("share_edit","上传cdn的本地图片："+metaListRemoteFile.toString());
                            // The upload reports back through cdnCallBack, which continues to
                            // setCdnResult and saveShareDraft.
                            task.uploadToCdn(metaListRemoteFile, "daldafen", null, cdnCallBack);
                        }else {
                            //没有需要上传的本地图片
                            saveShareDraft();
                        }
                        break;
                    // Leaves without saving. Unlike back with no dialog, this sets RESULT_CANCELED
                    // explicitly.
                    case 1://不保存
                        //直接结束编辑页面
                        setResult(RESULT_CANCELED);
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * sList holds pairs of a local key and the CDN URL it was uploaded to. Nothing happens for a
     * null or empty list. Every item counts as resolved if it is not local or if it now has a
     * remote URI. The draft is saved only when all items are resolved, so a partly failed upload
     * waits for the retry. For example, [web, local uploaded, local failed] counts 2 of 3 and does
     * not save yet.
     */
    private void setCdnResult(List<Pair<String, String>> sList){
        if(sList == null||sList.size() == 0){
            return;
        }
        int i=0;
        for (GridViewItemBean item:mGridViewData) {
            if (setLocalPicUrl(item, sList))
                i++;
        }
        // All items resolved, so newMediaContent is rebuilt in grid order. Local pictures are
        // replaced by their remote URIs, web pictures are kept, and any other type adds nothing
        // between its commas.
        if(i == mGridViewData.size()){
            newMediaContent = null;
            //拿到替换了本地地址的图片，准备保存
            for (GridViewItemBean item:mGridViewData){
                if(newMediaContent == null) {
                    newMediaContent = new StringBuilder();
                    setNewMediaContent(item);
                }else{
                    newMediaContent.append(",");
                    setNewMediaContent(item);
                }
            }
            saveShareDraft();
        }
    }

    /**
     * The caller writes the separating comma first, so this only appends the item's own URI.
     */
    private void setNewMediaContent(GridViewItemBean item){
        if(item.type.equals(GridViewItemType.LOCAL_PIC))
            newMediaContent.append(item.picInfo.getRemoteUri());
        else if(item.type.equals(GridViewItemType.WEB_PIC))
            newMediaContent.append(item.picInfo.getUri());
    }

    /**
     * Returns whether the item needs no more upload work. Non-local items and local items that
     * already have a remote URI return true at once, so a retry does not redo pictures resolved in
     * an earlier pass.
     */
    private boolean setLocalPicUrl(GridViewItemBean item, List<Pair<String, String>> sList) {
        if (!item.type.equals(GridViewItemType.LOCAL_PIC)) {
            return true;
        }
        if (item.type.equals(GridViewItemType.LOCAL_PIC) && !StringUtils.isEmpty(item.picInfo.getRemoteUri())) {
            return true;
        }else {
            String url = getCdnUrl(item.picInfo.getUri(),sList);
            LogUtil.d("share_edit", "cdnUrl:"+url);
            if(!StringUtils.isEmpty(url)){
                item.picInfo.setRemoteUri("web://url="+url);
                return true;
            }else
                return false;
        }
    }

    /**
     * Matches when pair.first occurs anywhere in the local URI, not by equality. The last matching
     * pair wins, and null means no uploaded file matched.
     */
    private String getCdnUrl(String local, List<Pair<String, String>> sList){
        String remote = null;
        for (Pair<String, String> pair:sList)
            if(local.contains(pair.first))
                remote = pair.second;
        return remote;
    }

    /**
     * Builds a QShare from the shareId (if any), the platform, targetUrl, the current text and
     * newMediaContent, and creates it with status "EDIT_STATUS". Empty text stops the save with a
     * toast. The result comes back as EventCreateShare.
     */
    private void saveShareDraft(){
        QShare qShare = new QShare();
        // shareId is set either from the intent or from an earlier EventCreateShare, and it must
        // parse as a long.
        if (!StringUtils.isEmpty(shareId))
            qShare.setId(Long.valueOf(shareId));
        if (!StringUtils.isEmpty(shareTo))
            qShare.setChannels(shareTo);
        qShare.setTargetUrl(targetUrl);
        // The text is read again at save time, so edits made during an upload are included.
        shareContent = mEditContent.getEditableText().toString();
        if (!StringUtils.isEmpty(shareContent))
            qShare.setContent(shareContent);
        else {
            ToastUtils.showShort(this, R.string.null_share_content_tips);
            return;
        }
        // null, not an empty string, is sent when there are no pictures.
        qShare.setUris(newMediaContent==null?null:newMediaContent.toString());
        qShare.setTextStatus("EDIT_STATUS");
        shareController.createShare(qShare, userId);
    }

    /*
     * 展示图片选择对话框
     */
    public void showPicDialog() {
        // The same cap as showAttachmentDialog: nothing opens when the grid is full, and the
        // chooser gets only the number of free slots.
        hideSoftInputFromWindow();

        final int cnt = mAdapter.getItemCount();
        if (cnt == MAX_ATTACHMENT_COUNT) {
            ToastUtils.showShort(this, R.string.share_attacnment_reach_max);
            return;
        }

        final int resCount = MAX_ATTACHMENT_COUNT - cnt;
        SelectFileDialog.chooseLocalPhoto(resCount, this);
    }

    /**
     * Adds pictures returned by the chooser and ignores any non-OK result. New indices continue
     * from the adapter's current valid count, so 2 existing items plus 3 chosen paths get indices
     * 2, 3 and 4. Code 10 adds several paths, 11 adds one photo, and 20 replaces the whole list
     * with "result images".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }
        GridViewAdapter adapter = (GridViewAdapter) mGridView.getAdapter();
        int maxIndex = adapter.getValidItemCount();
        switch (requestCode) {
            case 10: {
                // 多图模式
                String[] data_list = data.getStringArrayExtra("all_path");
                List<GridViewItemBean> dataList = new ArrayList<>();
                if (data_list != null) {
                    for (String info1 : data_list) {
                        GridViewItemBean item = new GridViewItemBean();
                        item.type = GridViewItemType.LOCAL_PIC;
                        item.picInfo.setUri("file://localpath=" + info1);
                        item.index = maxIndex++;
                        dataList.add(item);
                        mGridViewData.add(item);
                    }
                }
                // The batch is added to the adapter in one call. Each item was already added to
                // mGridViewData inside the loop.
                adapter.addItems(dataList);
                break;
            }
            case 11: {
                // If mPhotoPath was not set before, the path is fetched from SelectFileDialog.
                if (mPhotoPath == null) {
                    mPhotoPath = SelectFileDialog.getPhotoPath();
                }
                // 单图模式
                GridViewItemBean info = new GridViewItemBean();
                info.type = GridViewItemType.LOCAL_PIC;
                info.picInfo.setUri("file://localpath=" + mPhotoPath);
                info.index = maxIndex++;
                adapter.addItem(info);
                mGridViewData.add(info);
                mPhotoPath = null;
                break;
            }
            case 20:{// 多图模式
                ArrayList<String> data_list = data.getStringArrayListExtra("result images");
                // initGridItem clears and refills mGridViewData, so the adapter is rebuilt from it
                // instead of appended to.
                initGridItem(data_list);
                adapter.clearAndAddItems(mGridViewData);
                break;
            }
        }
        // The grid is hidden when no valid items remain, for example after the list was replaced
        // with an empty one.
        mGridView.setVisibility(adapter.getValidItemCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 上传cdn的回调
     */
    TaskUploadToCdnExt.UploadToCdnCallBack cdnCallBack = new TaskUploadToCdnExt.UploadToCdnCallBack() {

        // Holds the message from the latest onFileError. Each error overwrites it, so the failure
        // dialog shows only the last reason.
        String fileErrorReason = null;

        @Override
        public void onTaskStart() {
        }

        // Receives the upload results: sList holds successful local-to-CDN pairs and fList holds
        // files that failed. The work is posted to the main handler because it shows dialogs and
        // changes grid items. With any failure, a dialog shows the failure count and reason;
        // otherwise the successes go straight to setCdnResult, which saves once every picture is
        // resolved.
        @Override
        public void onTaskFinish(final List<Pair<String, String>> sList, final List<String> fList) {
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (fList != null && fList.size() > 0) {
                        hideProgress();
                        // The message is the number of failed files, followed by two resource
                        // strings and then the recorded error reason.
                        final String isvResultDialogMessage = (fList.size()
                                + AppContext.getInstance().getContext().getString(R.string.share_edit_pictures_upload_failed)
                                + AppContext.getInstance().getContext().getString(R.string.share_edit_reasons)
                                + fileErrorReason);
                        AlertDialog.Builder dialog = new AlertDialog.Builder(ShareEditActivity.this);
                        dialog.setTitle(R.string.common_tips_title)
                                .setMessage(isvResultDialogMessage)
                                .setPositiveButton(R.string.common_retry, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // A retry uploads only the failed files, with this same
                                        // callback. The successes so far are applied at once, but
                                        // setCdnResult saves only after the retry resolves the
                                        // rest. For example, 2 of 3 uploaded counts 2 of 3 until
                                        // the retry supplies the last.
                                        showProgress(true);
                                        TaskUploadToCdnExt taskUploadToCdnExt = new TaskUploadToCdnExt();
                                        taskUploadToCdnExt.uploadToCdn(fList, "daldafen", null, cdnCallBack);
                                        //使用已转换为网络路径的图片
                                        setCdnResult(sList);
                                    }
                                })
                                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancelling the retry closes the whole screen without
                                        // saving the draft.
                                        finish();
                                    }
                                });
                        AlertDialog alertDialog = dialog.create();
                        // Prevents showing the dialog when the activity is closing.
                        if (!isFinishing()) {
                            alertDialog.show();
                        }
                    } else if (mGridViewData != null && sList != null) {
                        //对mGridViewData里的
                        //将本地的uri整理
                        setCdnResult(sList);
                    }
                }
            });

        }

        @Override
        public void onFileStart(String sFilePath) {
        }

        @Override
        public void onFileError(String sFilePath, String errCode, String errMsg) {
            // Only the message is kept; the file path and error code are not used.
            fileErrorReason = errMsg;
        }

        @Override
        public void onFileFinish(String sFilePath, String retUrl) {
        }

        @Override
        public void onFileProgress(String sFilePath, int percent) {
        }
    };
}
