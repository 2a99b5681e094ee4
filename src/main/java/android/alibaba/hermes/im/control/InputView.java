/*
 * Builds the chat input bar: it inflates the input layout, creates the card, emoji, quick-reply
 * and voice panels inside a keyboard-switching panel frame, and picks up a quick-action view from
 * the layout. Each panel gets this view as its context, reads ids and page info from it, and calls
 * back into it to edit text or send content. Outgoing text, images, voice, cards and product ids
 * go to the host through OnSendCallback. Picker and card results come back through
 * onActivityResult, and picked images are compressed on a background task before they are sent.
 * Showing one panel hides the others, and the card toggle's checked state is kept in step with
 * whether the panel frame is visible.
 */
package android.alibaba.hermes.im.control;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.HermesConstants;
import android.alibaba.hermes.R;
import android.alibaba.im.common.model.card.CardParam;
import android.alibaba.hermes.im.model.IChatCardBaseInfo;
import android.alibaba.hermes.im.presenter.PresenterTranslate;
import android.alibaba.hermes.im.sdk.biz.BizChat;
import android.alibaba.hermes.im.sdk.pojo.AccountPrivacyInfo;
import android.alibaba.image.base.ImageRouteInterface;
import android.alibaba.image.base.ImageUtilInterface;
import android.alibaba.openatm.util.ImUtils;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.alibaba.support.util.RateHelper;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.nirvana.core.cache.DiskManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.webkit.MimeTypeMap;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.kpswitch.util.KPSwitchConflictUtil;
import com.alibaba.intl.android.kpswitch.util.KeyboardUtil;
import com.alibaba.intl.android.kpswitch.widget.KPSwitchPanelFrameLayout;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * Passes itself to its plug-in panels both as IChatCardBaseInfo, for ids, page info and the
 * translate presenter, and as the child-action target, so panels can type, delete, send voice or
 * cards, and toggle each other through these methods.
 */
public class InputView extends RelativeLayout
    implements IInputPluginView.OnChildInputViewAction, IChatCardBaseInfo, TextWatcher,
    View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {

    /**
     * Base for the remaining-characters hint. afterTextChanged shows MAX_LENGTH minus the current
     * length once the length reaches NOTIF_LENGTH. For example, 3950 characters shows 50.
     */
    private static int MAX_LENGTH = 4000;
    /**
     * Length at which the counter appears. Below it, afterTextChanged clears the hint text.
     */
    private static int NOTIF_LENGTH = 3900;
    private ViewGroup mRootView;

    private TextView mLengthHint;

    /* input button */
    private View mVoiceButton;
    private View mSendButton;
    private View mPhotoButton;

    /**
     * Its emptiness, and whether the text was typed into an empty field, drive the send, voice and
     * photo button animations in onTextChanged.
     */
    public EditText mInputEdit;

    IInputPluginView mFastReplyView;

    IInputPluginView mEmojiView;

    IInputPluginView mVoiceView;

    IInputPluginView mCardInfoView;

    IInputPluginView mQuickActionView;

    private onResizeChangeListener mResizeChangeListener;

    /**
     * Toggles the card panel. The keyboard listener, focus gain, the Back key and every display
     * method that shows a different panel keep its checked state in step with the panel frame.
     */
    public CompoundButton mCardBox;

    private Context mContext;

    /**
     * Filled by the background privacy lookup that initBaseInfo starts. It stays false until that
     * lookup finishes, and also when the lookup fails or returns no action-data setting.
     */
    private boolean mIfCanSendMyActionHistory = false;
    private String mTargetId;     // 来自于外部
    private String mCompanyId;
    private String mSelfId;
    private String mFromPage;

    private PageTrackInfo mPageTrackInfo;
    private PresenterTranslate mPresenterTranslate;

    /**
     * Set from the target id in initBaseInfo. When true, the voice button is hidden and the
     * text-change animations leave it alone.
     */
    private boolean isTribe = false;
    /**
     * Registers the quick-action and card panels for auto-translation state changes. destroy later
     * removes the same two panels from whichever presenter is set at that time.
     */
    public void setPresenterTranslate(PresenterTranslate presenterTranslate) {
        mPresenterTranslate = presenterTranslate;
        if (mPresenterTranslate != null) {
            mPresenterTranslate.addAutoTranslationStateChangeListener(mQuickActionView);
            mPresenterTranslate.addAutoTranslationStateChangeListener(mCardInfoView);
        }
    }

    public IInputPluginView getQuickActionView() {
        return mQuickActionView;
    }

    public void setPageTrackInfo(PageTrackInfo pageTrackInfo) {
        mPageTrackInfo = pageTrackInfo;
    }

    @Override
    public PresenterTranslate getTransparentPresneter() {
        return mPresenterTranslate;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Never returns null. When no tracking info was set, it builds a fresh PageTrackInfo, so
        // each getPageInfo().getPageName() call here always has an object to call on.
        return mPageTrackInfo == null ? new PageTrackInfo("") : mPageTrackInfo;
    }

    @Override
    public String getTargetId() {
        return mTargetId;
    }

    @Override
    public String getCompanyId() {
        return mCompanyId;
    }

    @Override
    public String getSelfId() {
        return mSelfId;
    }

    @Override
    public String getFromPage() {
        return mFromPage;
    }

    @Override
    public boolean isCanSendMyActionHistory() {
        return mIfCanSendMyActionHistory;
    }

    @Override
    public void sendCard(CardParam cardParam) {
        // The card is dropped without notice when no send callback has been set.
        if (mOnSendCallback != null) {
            mOnSendCallback.onSendCard(cardParam);
        }
    }

    private OnSendCallback mOnSendCallback;

    public void setOnSendCallback(OnSendCallback onSendCallback) {
        mOnSendCallback = onSendCallback;
    }

    /**
     * Host hooks for everything the input bar sends. Only the result of onSendText is used here,
     * where true clears the input. The boolean results of the other methods are ignored.
     */
    public interface OnSendCallback {
        /**
         * 点击发送按钮回调
         *
         * @param text 输入的内容
         *
         * @return true 时清空输入框
         */
        boolean onSendText(CharSequence text);

        /**
         * compressImage passes the compressed file's absolute path as both shortUrl and url.
         */
        boolean onSendImage(String shortUrl, String url, int width, int height, long originSize, String type);

        boolean onSendProduct(String productId);

        boolean onSendCard(CardParam cardParam);

        boolean onEditText(String text);

        void onGetLatestPrice();

        /**
         * Images chosen in the picker are sent only if the result comes back to onActivityResult
         * with request code 7001.
         */
        void startActivityForResult(Intent intent, int requestCode);

        boolean onSendVoice(File file, int voiceTime, long size, String path);
    }

    public InputView(Context context) {
        super(context);
        init(context);
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The order of steps matters. Animators are loaded first, then the layout is inflated into
     * this view. Next the four panels are created and added to the panel frame, and only then are
     * the buttons and the edit text looked up and wired. Keyboard attachment is posted to the
     * decor view so that it runs after the window has been laid out.
     */
    private void init(Context context) {
        mContext = context;

        initAnimator();

        mRootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_input_content, this);

        panelFrameLayout = (KPSwitchPanelFrameLayout) findViewById(R.id.id_chat_plugin_content);

        // 创建卡片列表界面，并放到面板里
        mCardInfoView = new InputCardInfoView(getContext(), this, this);
        panelFrameLayout.addView(mCardInfoView);

        // 创建emoj面板的界面，并放到面板里
        mEmojiView = new InputEmojiView(getContext(), this);
        panelFrameLayout.addView(mEmojiView);

        // 创建放置快捷回复的界面，并放到面板里
        mFastReplyView = new InputFastReplyView(getContext(), this);
        panelFrameLayout.addView(mFastReplyView);

        //创建放置语音消息的界面
        mVoiceView = new InputVoiceView(getContext(), this);
        panelFrameLayout.addView(mVoiceView);

        // Unlike the other panels, the quick-action view comes from the inflated layout rather
        // than being constructed. It needs setInputViewContext before it can read ids from this
        // view.
        mQuickActionView = (IInputPluginView)findViewById(R.id.id_layout_quick_action_in_input_view);
        mQuickActionView.setInputViewContext(this);
        panelFrameLayout = (KPSwitchPanelFrameLayout) findViewById(R.id.id_chat_plugin_content);

        mSendButton = mRootView.findViewById(R.id.id_messenge_send);
        mSendButton.setOnClickListener(this);

        mVoiceButton = mRootView.findViewById(R.id.id_voice_message);
        mVoiceButton.setOnClickListener(this);

        mInputEdit = (EditText)findViewById(R.id.id_edit_view_input);

        // Puts a single space in front of the layout's hint. The builder is sized to the hint
        // length plus one.
        final CharSequence hint = mInputEdit.getHint();
        StringBuilder sb = new StringBuilder(hint.length() + 1);
        sb.append(" ").append(hint);
        mInputEdit.setHint(sb);

        mInputEdit.setOnClickListener(this);
        mInputEdit.addTextChangedListener(this);
        mInputEdit.setOnFocusChangeListener(this);
        if(HermesConstants.isSellerAppStyle()){
        }

        // 点击卡片，用以显示卡片列表
        mCardBox = (CompoundButton)findViewById(R.id.id_card_view_input);
        mCardBox.setOnClickListener(this);
        // 点击拍照按钮
        mPhotoButton = findViewById(R.id.id_photo_view_input);
        mPhotoButton.setOnClickListener(this);

        mLengthHint = (TextView) findViewById(R.id.length_hint);

        ((Activity) getContext()).getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                // Stores the global-layout listener that KeyboardUtil.attach returns under the
                // current orientation value, so onOrientationChanged can later detach and reattach
                // it. KPSwitchConflictUtil.attach gets null as its second argument, and panel
                // toggling is handled in onClick instead.
                map.put(getContext().getResources().getConfiguration().orientation, KeyboardUtil.attach((Activity) getContext(), panelFrameLayout));
                KPSwitchConflictUtil.attach(panelFrameLayout, null, mInputEdit);
            }
        });
    }

    /**
     * Wraps the caller's listener. On every keyboard change it first sets mCardBox and the resize
     * listener from whether the panel frame is visible, then forwards the show flag, which may be
     * null-guarded away.
     */
    public void setOnKeyboardChangeListener(final KPSwitchPanelFrameLayout.OnKeyboardChangeListener onKeyboardChangeListener) {
        panelFrameLayout.setOnKeyboardChangeListener(new KPSwitchPanelFrameLayout.OnKeyboardChangeListener() {

            @Override
            public void onKeyboardChange(boolean show) {
                if (panelFrameLayout.isVisible()) {
                    mCardBox.setChecked(true);
                    if (mResizeChangeListener != null) {
                        mResizeChangeListener.onResizeChatCard(true);
                    }
                } else {
                    mCardBox.setChecked(false);
                    if (mResizeChangeListener != null) {
                        mResizeChangeListener.onResizeChatCard(false);
                    }
                }
                if (onKeyboardChangeListener != null) {
                    onKeyboardChangeListener.onKeyboardChange(show);
                }
            }
        });
    }

    public boolean isKeyBoardShown() {
        return panelFrameLayout.isKeyboardShowing();
    }

    KPSwitchPanelFrameLayout panelFrameLayout;

    /**
     * Keyed by Configuration orientation value, with at most one layout listener per orientation.
     * Entries are added lazily in init and in onOrientationChanged.
     */
    SparseArray<ViewTreeObserver.OnGlobalLayoutListener> map = new SparseArray<>();

    /**
     * Reads the orientation from the current configuration, not from the argument. It removes the
     * listener stored under the orientation in effect at call time. After the next decor-view
     * post, it re-adds the listener stored under the then-current orientation, or creates and
     * stores one if there is none. For example, the first rotation to landscape finds no landscape
     * entry and attaches a new listener, while rotating back to portrait reuses the stored
     * portrait one.
     */
    public void onOrientationChanged(int orientation) {
        if(map.get(getContext().getResources().getConfiguration().orientation) != null){
            ((ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content)).getViewTreeObserver().removeOnGlobalLayoutListener(map.get(getContext().getResources().getConfiguration().orientation));
        }

        ((Activity) getContext()).getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if(map.get(getContext().getResources().getConfiguration().orientation) != null){
                    ((ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content)).getViewTreeObserver().addOnGlobalLayoutListener(map.get(getContext().getResources().getConfiguration().orientation));
                } else {
                    map.put(getContext().getResources().getConfiguration().orientation, KeyboardUtil.attach((Activity) getContext(), panelFrameLayout));
                }
            }
        });

    }


    /**
     * One shared instance of each animator is retargeted on every qualifying text change. Narrow
     * and right-shift end with their target GONE, while expand and left-shift end with it VISIBLE,
     * according to the listeners added in initAnimator.
     */
    Animator animatorNarrow;
    Animator animatorExpand;
    Animator animatorRightX;
    Animator animatorLeftX;

    /**
     * All four animators share a single accelerate interpolator. Each gets a listener that shows
     * its target on start and then sets the given end visibility.
     */
    private void initAnimator() {
        AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
        animatorNarrow = AnimatorInflater.loadAnimator(getContext(), R.animator.chatting_bt_scale_out);
        animatorExpand = AnimatorInflater.loadAnimator(getContext(), R.animator.chatting_bt_scale_in);
        animatorRightX = AnimatorInflater.loadAnimator(getContext(), R.animator.chatting_bt_translation_out);
        animatorLeftX = AnimatorInflater.loadAnimator(getContext(), R.animator.chatting_bt_translation_in);
        animatorNarrow.setInterpolator(accelerateInterpolator);
        animatorExpand.setInterpolator(accelerateInterpolator);
        animatorLeftX.setInterpolator(accelerateInterpolator);
        animatorRightX.setInterpolator(accelerateInterpolator);

        animatorNarrow.addListener(new ChatAnimatorListener(View.VISIBLE, View.GONE));
        animatorExpand.addListener(new ChatAnimatorListener(View.VISIBLE, View.VISIBLE));
        animatorRightX.addListener(new ChatAnimatorListener(View.VISIBLE, View.GONE));
        animatorLeftX.addListener(new ChatAnimatorListener(View.VISIBLE, View.VISIBLE));
    }


    /**
     * Finds the target of the first child of an AnimatorSet and sets its visibility: preVisible at
     * start, so a GONE view is shown while it animates, and afterVisible at the end. Animators
     * that are not AnimatorSets, or whose first child is not an ObjectAnimator, are left
     * untouched.
     */
    class ChatAnimatorListener implements Animator.AnimatorListener {

        private int preVisible = View.VISIBLE;
        private int afterVisible = View.VISIBLE;

        ChatAnimatorListener(int preVisible, int afterVisible) {
            this.preVisible = preVisible;
            this.afterVisible = afterVisible;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if (animation != null && animation instanceof AnimatorSet) {

                if (((AnimatorSet) animation).getChildAnimations().get(0) instanceof ObjectAnimator) {
                    Object target = ((ObjectAnimator) ((AnimatorSet) animation).getChildAnimations().get(0)).getTarget();
                    if (target != null && target instanceof View) {
                        ((View) target).setVisibility(preVisible);
                    }
                }

            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (animation != null && animation instanceof AnimatorSet) {
                if (((AnimatorSet) animation).getChildAnimations().get(0) instanceof ObjectAnimator) {
                    Object target = ((ObjectAnimator) ((AnimatorSet) animation).getChildAnimations().get(0)).getTarget();
                    if (target != null && target instanceof View) {
                        ((View) target).setVisibility(afterVisible);
                    }
                }

            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Launches the multi-image picker through the host with request code 7001, which
     * onActivityResult handles. If there is no callback, or the picker intent is null, nothing is
     * launched, but the chat_photo event is still logged.
     */
    private void takePhoto() {
        if (mOnSendCallback != null) {
            Intent intent = ImageRouteInterface.getInstance().buildMultiImagePicker(getContext(),null,5);
            if (null != intent)
                mOnSendCallback.startActivityForResult(intent, 7001);
        }
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),"chat_photo","",0);
    }

    /**
     * 输入框单个的模拟删除
     */
    @Override
    public void dispatchEditTextKeyEvent() {
        // Sends only a key-down DEL event. The EditText handles it as a single backspace at the
        // cursor.
        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        mInputEdit.dispatchKeyEvent(keyEvent);
    }

    /**
     * 往输入框内追加加文本
     *
     * @param text
     */
    @Override
    public void appendTextToInputText(CharSequence text) {
        if (mInputEdit != null && text != null) {
            // Inserts at the cursor when start equals end, and replaces the selected range
            // otherwise. For example, with abc and the cursor at 1, inserting X gives aXbc.
            final int start = mInputEdit.getSelectionStart();
            final int endS = mInputEdit.getSelectionEnd();
            // A field with no cursor reports -1, and a range past the text length is out of
            // bounds. In both cases nothing is inserted.
            if (start < 0 || endS < start || endS > mInputEdit.getText().length())
                return;
            mInputEdit.getText().replace(start, endS, text);
        }
    }

    @Override
    public void setInputTextEnabled(final boolean enabled) {
        if (mInputEdit != null)
            mInputEdit.setEnabled(enabled);
    }

    public void initCompanyId(String companyID){
        this.mCompanyId = companyID;
    }

    /**
     * Sets the ids that the panels read, prefills and focuses the field when text is given, and
     * refreshes the card and quick-action panels. The privacy lookup runs in the background, so
     * the panels may first load while isCanSendMyActionHistory is still false.
     */
    public void initBaseInfo(String selfId, String targetId, String companyId, String text, String fromPage) {
        mSelfId = selfId;
        mTargetId = targetId;
        initCompanyId(companyId);
        mFromPage = fromPage;
        // Sets isTribe before the panels refresh, so the voice button is hidden right after the
        // refresh.
        isTribe = ImUtils.isTribe(mTargetId);
        if (!TextUtils.isEmpty(text)) {
            mInputEdit.setText(text);
            mInputEdit.requestFocus();
        }

        mCardInfoView.notifyDataChanged();

        new GetUserPrivacyAsyncTask().execute(2);

        mQuickActionView.notifyDataChanged();

        if (isTribe) {
            mVoiceButton.setVisibility(GONE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 7001:
                    // Each picked path starts its own compress-and-send task through
                    // onPickedImage.
                    ArrayList<String> images = ImageRouteInterface.getInstance().getMultiImagePickerResult(resultCode, data);
                    if (images != null && images.size() > 0) {
                        for (String img: images)
                            onPickedImage(img);
                    }
                    break;
                case 7004: //发送商品
                    if (mOnSendCallback != null) {
                        // Only a non-null productId extra is passed on to onSendProduct.
                        String id = data.getStringExtra("productId");
                        if (id != null)
                            mOnSendCallback.onSendProduct(id);
                    }
                    break;
                case 7005: // 从订单列表选择商品
                    // Passes the target conversation id as buyerId. onSendOrder can still stop
                    // with a toast if the account check fails.
                    onSendOrder(
                            data.getStringExtra("product_id"),
                            data.getStringExtra("product_name"),
                            mTargetId);
                    break;
                case 7006:
                case 7007:
                case 7008:
                case 7009:
                case 7010:
                case 9804:
                    // These request codes share one path. The card type extra defaults to 1. Type
                    // 2 also carries company and member ids, type 3 carries a product id, and any
                    // other type sends a CardParam with only mType set.
                    if (data != null && data.hasExtra("_name_type_card")) {
                        int type = data.getIntExtra("_name_type_card", 1);
                        CardParam param = new CardParam();
                        param.mType = type;
                        switch (type) {
                            case 2:
                                String companyId = data.getStringExtra("_company_id");
                                String memberId = data.getStringExtra("_member_id");
                                param.mCompanyId = companyId;
                                param.mAliMemberId = memberId;
                                break;
                            case 3:
                                String productId = data.getStringExtra("_product_id");
                                param.mProductId = productId;
                                break;
                        }
                        if (mOnSendCallback != null) {
                            mOnSendCallback.onSendCard(param);
                        }
                    }
                    break;

            }
            if (mCardInfoView != null) {
                mCardInfoView.onActivityResult(requestCode, resultCode, data);
            }

        }
    }

    /**
     * Copies the picked file into the app_temp cache and shrinks it with zoomAndSaveImg. It then
     * reads only the image bounds, via inJustDecodeBounds, for width and height, along with the
     * file's byte length and extension. A failure before mPreviewPath is assigned is logged and
     * leaves it null, so nothing is sent.
     */
    protected void compressImage(final File imgFile) {
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                String mimeType = "jpg";
                try {
                    File compressFile =
                        DiskManager.getInstance().createFile("app_temp",
                            imgFile.getName(), new FileInputStream(imgFile));

                    ImageUtilInterface.getInstance().zoomAndSaveImg(compressFile, 1000000);
                    mPreviewPath = compressFile.getAbsolutePath();
                    mPath = mPreviewPath;

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(mPath, options);
                    mWidth = options.outWidth;
                    mHeight = options.outHeight;

                    mSize = new File(mPath).length();
                    // An empty or null extension keeps the default jpg in mMimeType.
                    mimeType = MimeTypeMap.getFileExtensionFromUrl(mPath);
                    if (!TextUtils.isEmpty(mimeType))
                        mMimeType = mimeType;
                } catch (Throwable error) {
                    error.printStackTrace();
                }

                return null;
            }

            // Filled in doInBackground and read in onPostExecute, which passes them to
            // onSendImage.
            int mWidth;
            int mHeight;
            long mSize;
            String mMimeType = "jpg";
            String mPath;
            String mPreviewPath;

            @Override
            protected void onPostExecute(String fileAbsolutePath) {
                super.onPostExecute(fileAbsolutePath);
                // An image is sent only when the compressed copy was created and resized, that is,
                // when mPreviewPath was set.
                if (!TextUtils.isEmpty(mPreviewPath) && mOnSendCallback != null) {
                    mOnSendCallback.onSendImage(mPath, mPreviewPath, mWidth, mHeight, mSize, mMimeType);
                }
            }

        }.execute(1);
    }

    /**
     * Logs chat_photo once per picked image, on top of the event logged when the picker was
     * opened.
     */
    protected void onPickedImage(String file) {
        File mFile = new File(file);
        compressImage(mFile);
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),"chat_photo","",0);
    }

    public void onSendTextMsg() {
        // No emptiness or length check is made here; the callback decides. The field is cleared
        // only when onSendText returns true, and the Send event is logged either way.
        String text = mInputEdit.getText().toString();
        if (mOnSendCallback != null && mOnSendCallback.onSendText(text)) {
            mInputEdit.getEditableText().clear();
        }
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Send", "", 0);
    }

    /**
     * 隐藏所有控制块
     */
    public void hideAllControl() {
        // Hides the panel frame and keyboard, turns off the quick-reply, emoji and voice panels,
        // unchecks the card box, and tells the resize listener the card area is closed.
        KPSwitchConflictUtil.hidePanelAndKeyboard(panelFrameLayout);
        displayQuickReplyLayout(false);
        displayInsertEmojLayout(false);
        displayVoiceLayout(false);
        mCardBox.setChecked(false);
        KPSwitchConflictUtil.hidePanelAndKeyboard(panelFrameLayout);
        if (null != mResizeChangeListener) {
            mResizeChangeListener.onResizeChatCard(false);
            mResizeChangeListener.updateFloatMainLayoutVisible();
        }
    }

    @Override
    public void sendVoice(File file, int voiceTime, long size, String path) {
        if (mOnSendCallback != null) {
            mOnSendCallback.onSendVoice(file, voiceTime, size, path);
        }
    }

    @Override
    public void displayQuickReplyLayout(boolean show) {
        // Showing one panel hides the other three and unchecks the card box. The display methods
        // call each other only with false, and no false branch calls another one, so this mutual
        // hiding cannot recurse.
        if (show) {
            mFastReplyView.displayView(show);
            mCardBox.setChecked(false);
            displayInsertEmojLayout(false);
            displayVoiceLayout(false);
            displayCardLayout(false);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Quickmessage", "", 0);
        } else {
            mFastReplyView.displayView(show);
        }
    }

    private boolean isEnIntlAccount(String email) {
        return ImUtils.isEnAliIntAccount(email);
    }

    private void showNoCardPermissionTips() {
        // Shown by onSendOrder when the target is not an international English account.
        Toast.makeText(mContext, mContext.getResources().getString(R.string.str_card_no_authority), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDisplayDialogNeedPermission(String permissionContent) {
        // Shows a message that cannot be cancelled, with only a confirm button since the cancel
        // label is null. The click handler takes no action for any item.
        DialogConfirm orderCardCfgConfirm = new DialogConfirm(mContext);
        orderCardCfgConfirm.setConfirmLabel(mContext.getResources().getString(R.string.common_confirm));
        orderCardCfgConfirm.setCancelLabel(null);
        orderCardCfgConfirm.setCancelable(false);
        orderCardCfgConfirm.setTextContent(permissionContent);
        orderCardCfgConfirm
                .setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {

                    @Override
                    public void onDialogClick(int item) {
                        switch (item) {
                            default:
                                break;
                        }
                    }

                });
        orderCardCfgConfirm.show();
    }

    protected void onSendOrder(String productId, String productName, String buyerId) {

        // 海外账号才可以发订单
        if (!isEnIntlAccount(mTargetId)) {
            showNoCardPermissionTips();
            return;
        }

        // Records through RateHelper that a chat happened, then opens the post-order page with
        // request code 9925. The activity id is passed only when the context is an
        // ActivityParentBase, and is null otherwise. The buyer email is derived from the
        // conversation id.
        RateHelper.saveHaveChat(mContext, true);
        String activityId = null;
        if (mContext instanceof ActivityParentBase) {
            ActivityParentBase chatContext = (ActivityParentBase) mContext;
            activityId = chatContext.getActivityId();
        }
        String buyerEmail = ImUtils.getUserIdByConversationId(mTargetId);
        Intent intent = new Intent();

        intent.putExtra("_from_page", "_chatting_page");
        AliSourcingHermesRouteImpl.getInstance().jumpToPagePostOrder(mContext,mCompanyId, productId, productName, buyerId, buyerEmail, activityId, intent, 9925);
    }

    @Override
    public void displayInsertEmojLayout(boolean show) {
        // Toggles only the emoji view. The panel frame itself is opened or closed elsewhere.
        mEmojiView.displayView(show);
        if (show) {
            displayQuickReplyLayout(false);
            displayVoiceLayout(false);
            displayCardLayout(false);
            mCardBox.setChecked(false);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "chat_emoji", "", 0);
        }
    }

    @Override
    public void onGetLatestPrice() {
        if (mOnSendCallback != null) {
            mOnSendCallback.onGetLatestPrice();
        }
    }

    protected void displayCardLayout(boolean show) {
        // Toggles only the card view's own visibility. onClick opens or hides the panel frame
        // before calling this.
        mCardInfoView.displayView(show);
        if (show) {
            displayInsertEmojLayout(false);
            displayQuickReplyLayout(false);
            displayVoiceLayout(false);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "chat_plus", "", 0);
        }
    }

    protected void displayVoiceLayout(boolean show) {
        // Unlike the other display methods, showing voice also opens the panel frame itself,
        // because the voice button does not go through the card-box path that shows the frame.
        if (show) {
            displayCardLayout(false);
            displayQuickReplyLayout(false);
            displayInsertEmojLayout(false);
            mCardBox.setChecked(false);
            KPSwitchConflictUtil.showPanel(panelFrameLayout);
        }
        mVoiceView.displayView(show);
    }

    @Override
    public void onClick(View source) {
        final int id = source.getId();
        if (R.id.id_photo_view_input == id) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),"Takephoto","",0);
            takePhoto();
        } else if (R.id.id_edit_view_input == id) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Input", "", 0);
        } else if (R.id.id_messenge_send == id) {
            onSendTextMsg();
        } else if (R.id.id_voice_message == id) {
            // The voice panel opens only after RECORD_AUDIO is granted, and only when the context
            // is an ActivityParentBase. A refusal or a do-not-ask-again answer leaves the input
            // bar unchanged.
            if (mContext instanceof ActivityParentBase) {
                ((ActivityParentBase) mContext).checkPermission(new OnPermissionResultListener() {
                    @Override
                    public void onSucceed(String[] permission) {
                        displayVoiceLayout(true);
                    }

                    @Override
                    public void onFailed(String[] permission) {

                    }

                    @Override
                    public void onNotAskAgain(String[] permission) {

                    }
                }, "android.permission.RECORD_AUDIO");
            }
        } else if (R.id.id_card_view_input == id) {
            // 点击卡片，显示本地分类列表
            final boolean checked = mCardBox.isChecked();
            if (checked) {
                mInputEdit.clearFocus();
                KPSwitchConflictUtil.showPanel(panelFrameLayout);
            } else {
                KPSwitchConflictUtil.hidePanelAndKeyboard(panelFrameLayout);
            }
            if (null != mResizeChangeListener) {
                mResizeChangeListener.onResizeChatCard(checked);
                mResizeChangeListener.updateFloatMainLayoutVisible();
            }
            displayCardLayout(checked);
        }
    }

    public boolean dispatchViewKeyEvent(KeyEvent event) {
        // Consumes only a Back key-up while the panel frame is visible. In that case it closes the
        // panel and keyboard and resets the card box; otherwise it returns false so the caller
        // handles Back.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && panelFrameLayout.getVisibility() == View.VISIBLE) {
            KPSwitchConflictUtil.hidePanelAndKeyboard(panelFrameLayout);
            mCardBox.setChecked(false);
            if (null != mResizeChangeListener) {
                mResizeChangeListener.onResizeChatCard(false);
                mResizeChangeListener.updateFloatMainLayoutVisible();
            }

            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Animates only at transitions. When the text becomes empty, send shrinks away, voice grows
     * back and photo slides in. When an empty field receives its whole text at once (start 0,
     * before 0, count equal to length), the reverse runs. For example, typing a into an empty
     * field gives 0, 0, 1 with length 1, so it animates; typing b next gives start 1, so nothing
     * animates.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s)) {

            animatorNarrow.setTarget(mSendButton);
            animatorNarrow.start();
            if(!isTribe){
                animatorExpand.setTarget(mVoiceButton);
                animatorExpand.start();
            }

            animatorLeftX.setTarget(mPhotoButton);
            animatorLeftX.start();
        }else if (start == 0 && before == 0 && s.length() == count) {
            if(!isTribe){
                animatorNarrow.setTarget(mVoiceButton);
                animatorNarrow.start();
            }
            animatorExpand.setTarget(mSendButton);
            animatorExpand.start();
            animatorRightX.setTarget(mPhotoButton);
            animatorRightX.start();
        }
    }


    @Override
    public void afterTextChanged(Editable s) {
        // Shows the remaining count once the length reaches NOTIF_LENGTH. Every change, including
        // the clear after a successful send, is then reported to onEditText.
        if (s.length() >= NOTIF_LENGTH) {
            mLengthHint.setText("" + (MAX_LENGTH - s.length()));
        } else {
            mLengthHint.setText("");
        }
        if (mOnSendCallback != null) {
            mOnSendCallback.onEditText(s.toString());
        }
    }

    /**
     * Unregisters the two panels that setPresenterTranslate added and calls onDestroy on the voice
     * panel.
     */
    public void destroy() {
        if (mPresenterTranslate != null) {
            mPresenterTranslate.removeAutoTranslationStateChangeListener(mQuickActionView);
            mPresenterTranslate.removeAutoTranslationStateChangeListener(mCardInfoView);
        }
        if (mVoiceView != null) {
            mVoiceView.onDestroy();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus unchecks the card box and tells the resize listener the card area is
        // closed. Losing focus changes nothing.
        if (hasFocus) {
            mCardBox.setChecked(false);
            if (null != mResizeChangeListener) {
                mResizeChangeListener.onResizeChatCard(false);
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    public void setResizeChangeListener(onResizeChangeListener resizeChangeListener) {
        mResizeChangeListener = resizeChangeListener;
    }

    public interface onResizeChangeListener {
        void onResizeChatCard(boolean show);

        void updateFloatMainLayoutVisible();
    }

    @Override
    public void setTextToInputText(CharSequence text) {
        // Replaces the whole text, with null treated as empty, and moves the cursor to the end
        // only when the field has focus. Replacing text that was already there reports a non-zero
        // before, so onTextChanged starts no animation; filling an empty field does start one.
        text = text == null ? "" : text;
        mInputEdit.setText(text);
        if (mInputEdit.hasFocus()) {
            mInputEdit.setSelection(text.length());
        }
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "QuickmessageClick", "", 0);
    }

    /**
     * Looks up the target's privacy info using the user id derived from the conversation id, and
     * copies the b2a flag into mIfCanSendMyActionHistory. Failures of the two caught types are
     * logged and leave the flag unchanged.
     */
    class GetUserPrivacyAsyncTask extends AsyncTask<Void, Void, Void> {

        private GetUserPrivacyAsyncTask() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                AccountPrivacyInfo accountPrivacyInfo =
                    BizChat.getInstance().getAccountPrivacyInfo(ImUtils.getUserIdByConversationId(mTargetId));
                if (accountPrivacyInfo != null && accountPrivacyInfo.getCanViewActionData() != null) {
                    // 直接取 b2a 的可见权限
                    mIfCanSendMyActionHistory = accountPrivacyInfo.getCanViewActionData().b2a;
                }
            } catch (InvokeException | ServerStatusException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
