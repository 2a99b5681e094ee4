/*
 * Adds a second "type here, get a translation" input box and a translation settings panel to a
 * chat screen, and offers to turn translation on through consent dialogs. onCreateInputViewWide
 * builds the views and the settings callbacks; initBindData then binds the conversation and wires
 * the input box, the message-extra hook and the single-translation prompt, so it must run second.
 * Text typed into the box is debounced through TranslateHandler, translated by requestTranslate
 * and written into the main chat input; the send-message extra listener later tags the outgoing
 * message with that translation's log id. mIsCurInputFocusAtTransalteText records which of the two
 * inputs last had focus, and the public intercept methods use it to redirect emoji, quick-text and
 * delete input. onStart registers the assistant listener, and onDestroy removes it along with
 * every other registration made here.
 */
package com.taobao.daldafen.icbu.im.translate;

import android.alibaba.support.func.AFunc1;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.alibaba.icbu.alisupplier.api.icbu.IcbuService;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.intl.android.network.util.JsonMapper;
import android.alibaba.support.util.ScreenSizeUtil;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.language.LanguageHelper;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.kpswitch.util.KeyboardUtil;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.chat.IChattingDetailAdapter;
import com.alibaba.mobileim.kit.chat.tango.event.TangoEvent;
import com.alibaba.mobileim.kit.chat.widget.GridViewFragment;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.qianniu.icbu.im.chat.ReplyBarTipPopupWindow;
import com.taobao.daldafen.icbu.im.translate.api.LanguageAPI;
import com.taobao.daldafen.icbu.im.translate.api.TranslateAPI;
import com.taobao.daldafen.icbu.im.translate.control.ChatTranslateDisclaimerDialog;
import com.taobao.daldafen.icbu.im.translate.control.LanguageSelectControl;
import com.taobao.daldafen.icbu.im.translate.control.LanguageSettingControl;
import com.taobao.daldafen.icbu.im.translate.control.callback.IDisclaimerCallback;
import com.taobao.daldafen.icbu.im.translate.control.callback.IReceiveSingleTransCallback;
import com.taobao.daldafen.icbu.im.translate.control.callback.ISelectTargetCallback;
import com.taobao.daldafen.icbu.im.translate.control.callback.ITransSwitchCallback;
import com.taobao.daldafen.icbu.im.translate.model.InputLanguageConfig;
import com.taobao.daldafen.icbu.im.translate.model.LanguageModel;
import com.taobao.daldafen.icbu.im.translate.model.LanguageModelHelper;
import com.taobao.daldafen.icbu.im.translate.model.TranslateMessageExtra;
import com.taobao.daldafen.icbu.im.translate.pojo.TranslateData;
import com.taobao.daldafen.icbu.im.translate.pojo.TranslateDetectData;
import com.taobao.daldafen.icbu.im.translate.pojo.TranslateSupportResponse;
import com.taobao.daldafen.module.im.ui.view.ResizeFrameLayout;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Holds the translation UI state of one chat screen. It is created with the no-argument
 * constructor and then driven only by the chat screen's lifecycle and input callbacks below;
 * nothing works until a ChattingFragment is supplied through onCreateInputViewWide.
 */
@Deprecated
public class TranslateDelegate {
    /**
     * Message code for a pending translation request. Each edit removes any queued message with
     * this code before posting a new one, so only the latest edit is translated.
     */
    private static final int FLAG_TRANSLATE = 1;
    /**
     * Tells showTransSwitchDisclaimer which switch opened it. The value picks which manager is
     * enabled on agree, which switch is reset on refuse, which tracking name is used and which
     * icon the dialog shows.
     */
    private static final int SWITCH_CONTROL_CLICK_TYPE_RECEIVE = 1;
    private static final int SWITCH_CONTROL_CLICK_TYPE_SEND = 2;
    /**
     * Key under which the send-extra listener stores the translation JSON in an outgoing message's
     * extra map; public so other code can read the same key.
     */
    public static final String MSG_EXT_INFO_INPUT_KEY = "inputTranslateInfo";
    /**
     * Placeholder in notice strings; getTransNoticeString fills its first occurrence with the
     * source language name and its second with the target name.
     */
    private static final String TRANS_NOTICE_LANGUAGE_MATCH = "{{}}";

    /**
     * Main chat input supplied by the caller; requestTranslate writes translated text into it and
     * clears it when the translate box is emptied.
     */
    private EditText mChatET;
    /**
     * Translate box where the user types source text; each edit schedules a translation into
     * mChatET.
     */
    private EditText mSendTranslateET;
    private LinearLayout mRootLayout;
    private TextView mTranslateSourceTV;
    private TextView mTranslateTargetTV;
    private View mTranslateLayout;

    /**
     * Caret offset saved when the face panel opens while the translate box has focus; -1 means
     * nothing saved, and setTranslateEditTextSelection consumes it once.
     */
    private int mCurrentTranslateEditSelectIndex = -1;
    /**
     * True after the translate box gains focus and false after the main input does; every
     * onIntercept method and getTranslateInputTextWide branch on it.
     */
    private boolean mIsCurInputFocusAtTransalteText = false;

    private TranslateManager.AssistantStateChangeListener mAssistantStateChangeListener;
    private TranslateManager.ReceiveStateChangeListener mReceiveSetChangeListener;
    /**
     * Created with this delegate so field initialisation gives it a live reference; the handler
     * keeps only a weak reference to it.
     */
    private TranslateHandler mTranslateHandler = new TranslateHandler(this);
    private ChattingFragment mChattingFragment;
    private String mConversationId;
    private LanguageSelectControl mSendTranslateControl;

    private LanguageSettingControl mLanguageSettingControl;

    private GridViewFragment.OnVisibilityChangeListener mGridViewListener;
    private ChatTranslateDisclaimerDialog mDisclaimerDialog;
    private TranslateAPI mTranslateAPI = new TranslateAPI();
    private Context mContext;
    private TranslateManager.AssistantManager mAssistantManager;
    private TranslateManager.ReceiveTranslateManager mReceiveManager;
    /**
     * Set once a language pair for the send box is known, either stored or defaulted, so
     * setDefaultInputLanguagePair applies the default at most once per instance.
     */
    private boolean mHasSetDefaultInputLanguagePair;
    //当前发送的翻译，埋点上报用的LanguageModel
    private LanguageModel mCurSendTranFromTrack;
    private LanguageModel mCurSendTranToTrack;
    /**
     * Translation most recently written into mChatET. The send-extra listener compares the chat
     * text with it and clears it after attaching the extra.
     */
    private String mCacheTranslateMsg;
    /**
     * Log id from the last successful translation response; it is attached to the next outgoing
     * message that qualifies and then cleared.
     */
    private String mLastTranslateLogId;
    private IReceiveSingleTransCallback mReceiveSingleTransCallback;
    private IcbuService.SendMessageAddExtraListener mSendMessageAddExtraListener;
    private PopupWindow mPopupWindow;

    /**
     * Runs a delayed translation on the main thread. The weak reference lets a queued message run
     * after the delegate has been collected: get() then returns null and nothing happens.
     */
    private static class TranslateHandler extends Handler {
        private final WeakReference<TranslateDelegate> handleTranslateDelegate;

        private TranslateHandler(TranslateDelegate translateDelegate) {
            handleTranslateDelegate = new WeakReference<TranslateDelegate>(translateDelegate);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only FLAG_TRANSLATE is acted on; any other message code is ignored.
            if (msg.what == FLAG_TRANSLATE) {
                if (handleTranslateDelegate != null) {
                    TranslateDelegate translateDelegate = handleTranslateDelegate.get();
                    if (translateDelegate != null) {
                        translateDelegate.requestTranslate();
                    }
                }
            }
        }
    }

    /**
     * Looks up the app context and the two sub-managers once from the default manager; no views
     * exist yet, so the view-touching methods need onCreateInputViewWide first.
     */
    public TranslateDelegate() {
        mContext = AppContext.getInstance().getContext();
        mAssistantManager = TranslateManagerFactory.defaultManager().getAssistantTranslateManager();
        mReceiveManager = TranslateManagerFactory.defaultManager().getReceiveTranslateManager();
    }

    /**
     * Creates the shared disclaimer dialog lazily, the first time it is needed, on the fragment's
     * activity. The switch prompt, the receive prompt and the send prompt reuse this instance,
     * each replacing its callback and texts before use.
     */
    private void initDisclaimerDialog() {
        if (mDisclaimerDialog == null) {
            mDisclaimerDialog = new ChatTranslateDisclaimerDialog(mChattingFragment.getActivity());
            mDisclaimerDialog.setCancelable(false);
        }
    }

    /**
     * Creates the assistant listener only once, so repeated onStart calls register the same
     * object, which onDestroy removes. Its callbacks use the views and the settings control, so
     * onCreateInputViewWide must already have run.
     */
    public void onStart() {
        if (mAssistantStateChangeListener == null) {
            mAssistantStateChangeListener = new TranslateManager.AssistantStateChangeListener() {
                @Override
                public void onLanguageSelectChangedListener(LanguageModel curFrom, LanguageModel curTo) {
                    mChattingFragment.scrollToBottom(false);
                    updateTranFromTo(curFrom, curTo);
                }

                @Override
                public void onAssistantStateChanged(boolean enabled) {
                    // Enabling shows the translate box and focuses it so typing goes there, and
                    // ticks the settings switch so it matches the manager's new state.
                    if (enabled) {
                        mChattingFragment.scrollToBottom(false);
                        mTranslateLayout.setVisibility(View.VISIBLE);
                        mSendTranslateET.requestFocus();
                        mLanguageSettingControl.setAssistantSwitch(true);
                    } else {
                        mTranslateLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onClickTranslateSetting(boolean display) {
                    if (display) {
                        setDisplayTranslateSetting(true);
                    }
                }
            };
        }
        mAssistantManager.addAssistantStateChangeListener(mAssistantStateChangeListener);
    }

    /**
     * No-op until initDisclaimerDialog has created the dialog. Callers set the texts after show(),
     * so a dialog that is already visible gets its content replaced.
     */
    private void setDisclaimerDialogText(String title, SpannableString spannableText, int gifResId, String confirmButtonText, String cancelButtonText) {
        if (mDisclaimerDialog != null) {
            mDisclaimerDialog.setTitle(title);
            mDisclaimerDialog.setContent(spannableText);
            mDisclaimerDialog.setNoticeGIF(gifResId);
            mDisclaimerDialog.setConfirmButton(confirmButtonText);
            mDisclaimerDialog.setCancelButton(cancelButtonText);
        }
    }

    /**
     * Undoes what the setup methods registered: both state listeners, the single-translation
     * callback, the shared target account and the send-extra hook in the service.
     */
    public void onDestroy() {
        mAssistantManager.removeAssistantStateChangeListener(mAssistantStateChangeListener);
        mReceiveManager.removeReceiveStateChangeListener(mReceiveSetChangeListener);
        mReceiveManager.removeSingleTransSuccessCallback();
        TranslateManagerFactory.defaultManager().setTargetAccountInfoFromUserId(null);
        setSendMessageAddExtraInfo(null);
        mSendMessageAddExtraListener = null;
    }

    /**
     * Builds the UI and always returns true. It stores the fragment, root layout and main input,
     * sets the target account from the chat user's id, inflates the translate box hidden, then
     * adds the settings panel after it and wires its callbacks.
     */
    public boolean onCreateInputViewWide(LinearLayout parentLayout, EditText inputLayout, ChattingFragment chattingFragment) {
        mChattingFragment = chattingFragment;
        mRootLayout = parentLayout;
        mChatET = inputLayout;
        // Must run before any getTargetAccountInfo call below, because the switch callbacks and
        // the receive listener all read this shared account.
        TranslateManagerFactory.defaultManager().setTargetAccountInfoFromUserId(mChattingFragment.getUserContext().getLongUserId());
        mTranslateLayout = LayoutInflater.from(mContext).inflate(R.layout.view_im_send_translate, null, false);
        mSendTranslateET = mTranslateLayout.findViewById(R.id.view_im_send_translate_et);
        mTranslateSourceTV = mTranslateLayout.findViewById(R.id.view_im_send_translate_source_tv);
        mTranslateTargetTV = mTranslateLayout.findViewById(R.id.view_im_send_translate_target_tv);
        mTranslateLayout.setVisibility(View.GONE);
        mRootLayout.addView(mTranslateLayout);

        mLanguageSettingControl = LanguageSettingControl.newInstance(mContext);

        // The settings control is given the device width from the fragment's activity before its
        // view is created further down.
        mLanguageSettingControl.setSreenWidth(ScreenSizeUtil.getDeviceWidth(mChattingFragment.getActivity()));

        // The select control is shared with the send-language picker in initSendTtranslateFloat.
        // Each opening replaces its listener, so here a choice sets the receive target instead of
        // the send pair.
        mLanguageSettingControl.setSelectTargetCallback(new ISelectTargetCallback() {
            @Override
            public void onSelectClick() {
                initTransLanguageSetControl(false);
                mSendTranslateControl.setLanguageSelectListener(new LanguageSelectControl.LanguageSelectListener() {
                    @Override
                    public void onLanguageSelectDone(LanguageSelectControl view, LanguageModel curFrom, LanguageModel curTo) {
                        // The receive target is stored for this conversation only when a language
                        // was chosen; the panels are swapped back and the label refreshed either
                        // way.
                        if (curTo != null) {
                            mReceiveManager.setReceiveTranslateConfig(TranslateManagerFactory.defaultManager().getTargetAccountInfo(), curTo, mConversationId);
                        }
                        setDisplayTranslateSelect(false);
                        setDisplayTranslateSetting(true);
                        mLanguageSettingControl.setSelectTargetLanguageDisplay(curTo);
                        HashMap<String, String> properties = new HashMap<>();
                        if (curTo != null) {
                            properties.put("after", curTo.getLanguageCode());
                        }
                        QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808",
                                "receive_realtime_translate_setting_targetlanguage", properties);
                    }
                });

                // Loads the stored receive pair asynchronously. Only its second element is used as
                // the current choice, and the detect model is passed as the source choice. A null
                // pair leaves the panels unchanged.
                mReceiveManager.getReceiveTranslateTargetLang(mConversationId, new AFunc1<Pair<LanguageModel, LanguageModel>>() {
                    @Override
                    public void call(Pair<LanguageModel, LanguageModel> languageModelLanguageModelPair) {
                        if (languageModelLanguageModelPair == null) return;
                        mSendTranslateControl.bindData(LanguageModelHelper.newReceiveConfig(mContext), LanguageModelHelper.newDetectModel(mContext),
                                languageModelLanguageModelPair.second);
                        Account targetAccount = TranslateManagerFactory.defaultManager().getTargetAccountInfo();
                        // Both switches are resynced from the managers before the select panel
                        // opens.
                        mLanguageSettingControl.setReceiveSwitch(mReceiveManager.isReceiveTranslationEnable(targetAccount));
                        mLanguageSettingControl.setAssistantSwitch(mAssistantManager.isAssistantEnable(targetAccount));
                        setDisplayTranslateSetting(false);
                        setDisplayTranslateSelect(true);
                    }
                });
            }
        });


        // On any receive change the chat adapter is refreshed so messages redraw with or without
        // translations. On enable, the switch and language selection are also turned on and a bus
        // event is posted.
        mReceiveSetChangeListener = new TranslateManager.ReceiveStateChangeListener() {
            @Override
            public void onReceiveStateChanged(boolean enabled) {
                IChattingDetailAdapter adapter = mChattingFragment.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                if (enabled) {
                    mLanguageSettingControl.setReceiveSwitch(true);
                    mLanguageSettingControl.setSelectLangEnable(true);
                    MsgBus.postMsg(TangoEvent.obtain(9));
                }
            }

            @Override
            public void onToLanguageChangedListener(LanguageModel languageModel) {

            }
        };

        // Turning the send switch on before the disclaimer was accepted opens the consent dialog,
        // and the assistant is enabled only after agree. Turning it off, or turning it on after
        // acceptance, updates the manager directly.
        mLanguageSettingControl.setSendTransSwitchCallback(new ITransSwitchCallback() {
            @Override
            public void onSwitchClick(boolean mNewState) {
                HashMap<String, String> properties = new HashMap<>();
                if (mNewState) {
                    properties.put("status", "enable");
                } else {
                    properties.put("status", "disable");
                }
                QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808",
                        "click_send_translate_setting", properties);
                if (mNewState && !TranslateManagerFactory.defaultManager().isDisclaimer(TranslateManagerFactory.defaultManager().getTargetAccountInfo())) {
                    showTransSwitchDisclaimer(SWITCH_CONTROL_CLICK_TYPE_SEND);
                } else {
                    mAssistantManager.setAssistantEnable(TranslateManagerFactory.defaultManager().getTargetAccountInfo(), mNewState);
                }
            }
        });

        // Same gate as the send switch. Tracking is sent here only on the direct path, because
        // showTransSwitchDisclaimer sends its own tracking on the dialog path.
        mLanguageSettingControl.setReceiveTransSwitchCallback(new ITransSwitchCallback() {
            @Override
            public void onSwitchClick(boolean isChecked) {
                if (isChecked && !TranslateManagerFactory.defaultManager().isDisclaimer(TranslateManagerFactory.defaultManager().getTargetAccountInfo())) {
                    showTransSwitchDisclaimer(SWITCH_CONTROL_CLICK_TYPE_RECEIVE);
                } else {
                    mReceiveManager.setReceiveTranslationEnable(TranslateManagerFactory.defaultManager().getTargetAccountInfo(), isChecked);
                    HashMap<String, String> properties = new HashMap<>();
                    if (isChecked) {
                        properties.put("status", "enable");
                    } else {
                        properties.put("status", "disable");
                    }
                    QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808",
                            "receive_realtime_translate_setting", properties);
                }
            }
        });
        mReceiveManager.addReceiveStateChangeListener(mReceiveSetChangeListener);

        // The settings panel view is added after the translate box, so it sits below it in
        // mRootLayout.
        mRootLayout.addView(mLanguageSettingControl.createView(mRootLayout));

        // Passing a null callback makes this a synchronous read of the stored receive config, used
        // only to pre-fill the target label.
        InputLanguageConfig receiveTransConfig = mReceiveManager.getReceiveTranslateTargetLang(mConversationId, null);
        if (receiveTransConfig != null && receiveTransConfig.to != null) {
            mLanguageSettingControl.setSelectTargetLanguageDisplay(receiveTransConfig.to);
        }
        // The settings panel starts hidden and is shown only on demand.
        setDisplayTranslateSetting(false);
        return true;
    }


    /**
     * Agree records consent for the target account and enables the feature the type names. Refuse
     * resets that switch; for receive it also disables language selection. The dialog is shown and
     * tracked only if not already visible, but its texts and icon are set on both paths.
     */
    private void showTransSwitchDisclaimer(int switchControlClickType) {
        initDisclaimerDialog();
        mDisclaimerDialog.setDisclaimerCallback(new IDisclaimerCallback() {
            @Override
            public void agree() {
                TranslateManager translateManager = TranslateManagerFactory.defaultManager();
                translateManager.setDisclaimer(translateManager.getTargetAccountInfo(), true);
                HashMap<String, String> properties = new HashMap<>();
                properties.put("status", "agree");
                if (switchControlClickType == SWITCH_CONTROL_CLICK_TYPE_SEND) {
                    mAssistantManager.setAssistantEnable(TranslateManagerFactory.defaultManager().getTargetAccountInfo(), true);
                    QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808",
                            "send_translate_disclaimer", properties);
                } else {
                    mReceiveManager.setReceiveTranslationEnable(TranslateManagerFactory.defaultManager().getTargetAccountInfo(), true);
                    QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808",
                            "receive_realtime_translate_setting_terms", properties);
                }
            }

            @Override
            public void refuse() {
                HashMap<String, String> properties = new HashMap<>();
                properties.put("status", "disagree");
                if (switchControlClickType == SWITCH_CONTROL_CLICK_TYPE_SEND) {
                    mLanguageSettingControl.setAssistantSwitch(false);
                    QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808",
                            "send_translate_disclaimer", properties);

                } else {
                    mLanguageSettingControl.setReceiveSwitch(false);
                    mLanguageSettingControl.setSelectLangEnable(false);
                    QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808",
                            "receive_realtime_translate_setting_terms", properties);
                }
            }
        });
        if (!mDisclaimerDialog.isShowing()) {
            mDisclaimerDialog.show();
            HashMap<String, String> properties = new HashMap<>();
            properties.put("status", "show");
            if (switchControlClickType == SWITCH_CONTROL_CLICK_TYPE_SEND) {
                QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808",
                        "send_translate_disclaimer", properties);

            } else {
                QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808",
                        "receive_realtime_translate_setting_terms", properties);
            }
        }
        setDisclaimerDialogText(mContext.getString(R.string.im_trans_popup_disclaimer_title), new SpannableString(mContext.getString(R.string.im_trans_popup_disclaimer_content)),
                switchControlClickType == SWITCH_CONTROL_CLICK_TYPE_SEND ? R.drawable.ic_disclaimer : R.drawable.ic_trans_notice,
                mContext.getString(R.string.im_trans_popup_send_confirm), mContext.getString(R.string.im_trans_popup_disclaimer_cancel));
    }


    /**
     * Must follow onCreateInputViewWide, because it uses mChattingFragment and mTranslateLayout.
     * It binds the conversation, wires the translate box, and hides the panels when the expand
     * grid or the soft keyboard appears.
     */
    public void initBindData(String conversationId) {
        mReceiveManager.initTranslatedMsgMap(TranslateManagerFactory.defaultManager().getTargetAccountInfo(), conversationId);
        mConversationId = conversationId;
        initSendTtranslateFloat();
        if (mChattingFragment.chattingReplyBar != null) {
            mGridViewListener = new GridViewFragment.OnVisibilityChangeListener() {
                @Override
                public void onVisibilityChanged(boolean visible) {
                    if (visible) {
                        hideWideLayout();
                    }
                }
            };
            mChattingFragment.chattingReplyBar.setExpandFgVisibleListener(mGridViewListener);
        }
        // Takes the first child of the activity's content view. Keyboard events are hooked only
        // when that child is a ResizeFrameLayout; otherwise this step is skipped.
        View chatRoot = mChattingFragment.getActivity() == null ? null
                : ((android.view.ViewGroup) mChattingFragment.getActivity().findViewById(android.R.id.content)).getChildAt(0);
        if (chatRoot instanceof ResizeFrameLayout) {
            ((ResizeFrameLayout) chatRoot).setOnSoftKeyboardListener(new ResizeFrameLayout.OnSoftKeyboardListener() {
                @Override
                public void onShown() {
                    hideWideLayout();
                    hideChatWindow();
                }

                @Override
                public void onHidden() {
                }
            });
        }
        // Builds the extra map attached to each sent message. Example: a translation "Hello" is
        // written and sent unchanged, so the texts match and null is returned; if the user edits
        // it to "Hello there", a map carrying the log id is returned.
        mSendMessageAddExtraListener = new IcbuService.SendMessageAddExtraListener() {
            @Override
            public Map<String, String> getSendMessageExtra() {
                if (mChatET == null || TextUtils.isEmpty(mChatET.getText().toString()) || TextUtils.isEmpty(mCacheTranslateMsg) || mChatET.getText().toString().equals(mCacheTranslateMsg)) {
                    return null;
                } else {
                    Map<String, String> extraMap = new HashMap<>();
                    try {
                        // With no log id an empty map is returned, and the cache is left as it is.
                        if (!TextUtils.isEmpty(mLastTranslateLogId)) {
                            TranslateMessageExtra translateMessageExtra = new TranslateMessageExtra(mLastTranslateLogId, true);
                            String extraJson = JsonMapper.getJsonString(translateMessageExtra);
                            extraMap.put(MSG_EXT_INFO_INPUT_KEY, extraJson);
                            // Both values are cleared so a translation's log id is attached to at
                            // most one message.
                            mLastTranslateLogId = null;
                            mCacheTranslateMsg = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return extraMap;
                }
            }
        };
        setSendMessageAddExtraInfo(mSendMessageAddExtraListener);

        // After a single message is translated, offers to turn on automatic receive translation
        // for this conversation's pair. It needs a stored config, different source and target
        // codes, a supported source and a server "rec" support check that succeeds.
        mReceiveSingleTransCallback = new IReceiveSingleTransCallback() {
            @Override
            public void onSingleTransSuccess() {
                final TranslateManager manager = TranslateManagerFactory.defaultManager();
                final InputLanguageConfig config = mReceiveManager.getSingleTranslateReceiveTargetLang(mConversationId, null);
                if (config == null) {
                    return;
                }

                String fromLanguageCode = config.from.getLanguageCode();
                String toLanguageCode = config.to.getLanguageCode();
                if (TextUtils.equals(fromLanguageCode, toLanguageCode)) {
                    return;
                }

                if (!LanguageModelHelper.isLanguageModeSupport(config.from)) {
                    return;
                }
                // Network failures and an unsupported reply both end silently, and no prompt is
                // shown.
                mTranslateAPI.isTranslateSupport(manager.getTargetAccountInfo(), fromLanguageCode, toLanguageCode, "rec", new IRemoteBaseListener() {
                    @Override
                    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                        TranslateSupportResponse response = mTranslateAPI.parseResponse(mtopResponse, TranslateSupportResponse.class);
                        if (response == null || !response.model) {
                            return;
                        }
                        initDisclaimerDialog();
                        mDisclaimerDialog.setDisclaimerCallback(new IDisclaimerCallback() {
                            @Override
                            public void agree() {
                                Account account = manager.getTargetAccountInfo();
                                // On agree, the receive notice is marked as handled for the
                                // account, receive translation is enabled, a tip bubble is shown
                                // and the pair's target becomes this conversation's receive
                                // target.
                                manager.setTransReceiveNotice(account, true);
                                mReceiveManager.setReceiveTranslationEnable(account, true);
                                showTransSwitchHint(R.string.im_trans_receive_trans_tip_bubble);
                                mReceiveManager.setReceiveTranslateConfig(account, config.to, mConversationId);
                                HashMap<String, String> properties = new HashMap<>();
                                properties.put("status", "agree");
                                QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808",
                                        "receive_realtime_translate_tip", properties);
                            }

                            @Override
                            public void refuse() {
                                showTransSwitchHint(R.string.im_trans_receive_trans_tip_bubble_refuse);
                                HashMap<String, String> properties = new HashMap<>();
                                properties.put("status", "disagree");
                                QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808",
                                        "receive_realtime_translate_tip", properties);
                            }
                        });
                        if (!mDisclaimerDialog.isShowing()) {
                            mDisclaimerDialog.show();
                            HashMap<String, String> properties = new HashMap<>();
                            properties.put("status", "show");
                            QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808",
                                    "receive_realtime_translate_tip", properties);
                        }
                        // The receive notice text holds two placeholders, filled with the source
                        // and target language names in bold.
                        String originNoticeConent = mContext.getString(R.string.im_trans_popup_receive_content);

                        setDisclaimerDialogText(mContext.getString(R.string.im_trans_popup_receive_title), getTransNoticeString(originNoticeConent, config.from, config.to),
                                R.drawable.ic_trans_notice, mContext.getString(R.string.im_trans_popup_receive_confirm), mContext.getString(R.string.im_trans_popup_receive_cancel));
                    }

                    @Override
                    public void onError(int i, MtopResponse mtopResponse, Object o) {

                    }

                    @Override
                    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {

                    }
                });
            }
        };
        TranslateManagerFactory.defaultManager().getReceiveTranslateManager().setSingleTransSuccessCallback(mReceiveSingleTransCallback);
    }

    /**
     * Worked example: "Translate {{}} to {{}}" with Chinese and English. The first placeholder is
     * found at 10, so bold covers 10–17; after that replacement the second is found at 21, so bold
     * covers 21–28 of "Translate Chinese to English". Empty input returns an empty string.
     */
    private SpannableString getTransNoticeString(String originStr, LanguageModel from, LanguageModel to) {
        if (TextUtils.isEmpty(originStr)) {
            return new SpannableString("");
        }

        String fromString = "";
        if (from != null && !TextUtils.isEmpty(from.getLanguage())) {
            fromString = from.getLanguage();
        }

        String toString = "";
        if (to != null && !TextUtils.isEmpty(to.getLanguage())) {
            toString = to.getLanguage();
        }

        // The first placeholder's index is read before replacing it, so it is exactly where the
        // source name will begin.
        int indexOfFrom = originStr.indexOf(TRANS_NOTICE_LANGUAGE_MATCH);
        int fromStartIndex = indexOfFrom;
        int fromEndIndex = fromStartIndex + fromString.length();

        originStr = originStr.replaceFirst("\\{\\{\\}\\}", fromString);
        // The second index is read after the first replacement, so it already counts the source
        // name's length.
        int indexOfTo = originStr.indexOf(TRANS_NOTICE_LANGUAGE_MATCH);
        int toStartIndex = indexOfTo;
        int toEndIndex = toStartIndex + toString.length();
        originStr = originStr.replaceFirst("\\{\\{\\}\\}", toString);
        SpannableString spannableString = new SpannableString(originStr);
        // Bold is applied only when the placeholder was found (index not -1) and the name is
        // non-empty, so a missing placeholder or a null model adds no span.
        if (fromStartIndex >= 0 && fromEndIndex > fromStartIndex) {
            StyleSpan span = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(span, fromStartIndex, fromEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (toStartIndex >= 0 && toEndIndex > toStartIndex) {
            StyleSpan span = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(span, toStartIndex, toEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Registers the listener with the service, or clears it when passed null; nothing happens if
     * the service is not available.
     */
    private void setSendMessageAddExtraInfo(IcbuService.SendMessageAddExtraListener sendMessageAddExtraListener) {
        IcbuService icbuService = ServiceManager.getInstance().getService(IcbuService.class);
        if (icbuService != null) {
            icbuService.setSendMessageAddExtraListener(sendMessageAddExtraListener);
        }
    }

    /**
     * Creates the shared select control only once and appends it to the root. isInvisible hides
     * its view on creation; later calls skip everything, whatever flag they pass.
     */
    private void initTransLanguageSetControl(boolean isInvisible) {
        if (mSendTranslateControl == null) {
            mSendTranslateControl = LanguageSelectControl.newInstance(mContext);
            View view = mSendTranslateControl.createView(mRootLayout);
            mRootLayout.addView(view);
            if (isInvisible) {
                view.setVisibility(View.GONE);
            }
        }
    }

    private void initSendTtranslateFloat() {
        // The language button toggles the select panel: if it is showing it is closed, otherwise
        // it is rebound for the send pair and opened.
        mTranslateLayout.findViewById(R.id.view_im_send_translate_op_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initTransLanguageSetControl(true);
                if (mSendTranslateControl.isShowing()) {
                    setDisplayTranslateSelect(false);
                } else {
                    mSendTranslateControl.setLanguageSelectListener(new LanguageSelectControl.LanguageSelectListener() {
                        @Override
                        public void onLanguageSelectDone(LanguageSelectControl view, LanguageModel curFrom, LanguageModel curTo) {
                            // The chosen pair is stored first, then the keyboard returns and a
                            // translation is posted with no delay, so the current text is
                            // translated again with the new pair.
                            mAssistantManager.setInputTranslationConfig(mConversationId, curFrom, curTo);
                            view.dismiss();
                            showTranslateKeyBoard();
                            mTranslateHandler.sendEmptyMessage(FLAG_TRANSLATE);
                            HashMap<String, String> properties = new HashMap<>();
                            // The control's own pair is reported as the before values and the
                            // listener's arguments as the after values; each key is added only
                            // when its model is non-null.
                            LanguageModel beCurFrom = view.getCurFrom();
                            LanguageModel beCurTo = view.getCurTo();
                            if (beCurFrom != null) {
                                properties.put("befrom", beCurFrom.languageCode);
                            }

                            if (beCurTo != null) {
                                properties.put("beto", beCurTo.languageCode);
                            }

                            if (curFrom != null) {
                                properties.put("aftfrom", curFrom.languageCode);
                            }

                            if (curTo != null) {
                                properties.put("aftto", curTo.languageCode);
                            }

                            QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808",
                                    "click_send_translate_select_language_done", properties);
                        }
                    });
                    // Binds the stored send pair, or nulls when none is stored, before the panel
                    // opens.
                    mAssistantManager.getInputTranslationConfig(mConversationId, new AFunc1<Pair<LanguageModel, LanguageModel>>() {
                        @Override
                        public void call(Pair<LanguageModel, LanguageModel> languageModelLanguageModelPair) {
                            mSendTranslateControl.bindData(LanguageModelHelper.newSendConfig(mContext), languageModelLanguageModelPair == null ? null : languageModelLanguageModelPair.first,
                                    languageModelLanguageModelPair == null ? null : languageModelLanguageModelPair.second);
                            setDisplayTranslateSelect(true);
                        }
                    });

                }
                QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808",
                        "click_send_translate_select_language");
            }
        });

        mSendTranslateET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            // Debounce: each edit replaces the pending message with one due 300 ms later. Typing
            // "a", "b", "c" within 300 ms sends one request, for "abc", 300 ms after the last key.
            @Override
            public void afterTextChanged(Editable editable) {
                mTranslateHandler.removeMessages(FLAG_TRANSLATE);
                mTranslateHandler.sendEmptyMessageDelayed(FLAG_TRANSLATE, 300);
            }
        });


        // With no stored pair, the manager's default is applied once through
        // setDefaultInputLanguagePair. With one, the default is marked done and the box labels are
        // shown.
        mAssistantManager.getInputTranslationConfig(mConversationId, new AFunc1<Pair<LanguageModel, LanguageModel>>() {
            @Override
            public void call(Pair<LanguageModel, LanguageModel> languageModelLanguageModelPair) {
                if (languageModelLanguageModelPair == null) {
                    languageModelLanguageModelPair = mAssistantManager.getDefaultConfig();
                    setDefaultInputLanguagePair(languageModelLanguageModelPair);
                } else {
                    mHasSetDefaultInputLanguagePair = true;
                    updateTranFromTo(languageModelLanguageModelPair.first, languageModelLanguageModelPair.second);
                }

            }
        });

        // Only gaining focus changes state: it scrolls the chat down and sets the flag. Losing
        // focus is ignored; the main input's focus handler clears the flag.
        mSendTranslateET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    mChattingFragment.scrollToBottom(false);
                    mIsCurInputFocusAtTransalteText = true;
                }
            }
        });

        // The translate box's first visibility follows the assistant state of the current target
        // account.
        if (TranslateManagerFactory.defaultManager().getAssistantTranslateManager().isAssistantEnable(TranslateManagerFactory.defaultManager().getTargetAccountInfo())) {
            mTranslateLayout.setVisibility(View.VISIBLE);
            mSendTranslateET.requestFocus();
        } else {
            mTranslateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Both models must be non-null, since their short names are read directly. The pair is kept
     * for send tracking and shown as the box's source and target labels.
     */
    private void updateTranFromTo(LanguageModel curFrom, LanguageModel curTo) {
        mCurSendTranFromTrack = curFrom;
        mCurSendTranToTrack = curTo;
        mTranslateSourceTV.setText(curFrom.getLangShortName());
        mTranslateTargetTV.setText(curTo.getLangShortName());
    }

    public void requestTranslate() {
        // An empty translate box empties the main input, so deleting all source text also removes
        // the old translation.
        if (mSendTranslateET == null || TextUtils.isEmpty(mSendTranslateET.getText().toString())) {
            if (mChatET != null) {
                mChatET.setText("");
            }
            return;
        }
        // The text is captured before the asynchronous calls so the reply can be matched against
        // the box later.
        final String content = mSendTranslateET.getText().toString();
        mAssistantManager.getInputTranslationConfig(mConversationId, new AFunc1<Pair<LanguageModel, LanguageModel>>() {
            @Override
            public void call(final Pair<LanguageModel, LanguageModel> languageModelLanguageModelPair) {
                // Without a stored pair no request is made and the main input keeps its previous
                // text.
                if (languageModelLanguageModelPair == null) {
                    return;
                }
                TranslateManagerFactory.defaultManager()
                        .requestTranslateText(languageModelLanguageModelPair.first.getLanguageCode(), languageModelLanguageModelPair.second.getLanguageCode(), content, new IRemoteBaseListener() {
                            @Override
                            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                                TranslateData response = mTranslateAPI.parseResponse(mtopResponse, TranslateData.class);
                                // The content is captured before the request. The reply is dropped
                                // if the translate box has been emptied or changed in the meantime.
                                if (response != null && response.result != null && !TextUtils.isEmpty(response.result.translateText)) {
                                    String afterTranslateMsg = mSendTranslateET.getText().toString();
                                    if (TextUtils.isEmpty(afterTranslateMsg) || !afterTranslateMsg.equals(content)) {
                                        return;
                                    }
                                    // The translation and its log id are cached before the main
                                    // input is set, so the send-extra listener can match the text
                                    // that will be sent.
                                    mCacheTranslateMsg = response.result.translateText;
                                    mLastTranslateLogId = response.result.logId;
                                    mChatET.setText(response.result.translateText);
                                    mChattingFragment.chattingReplyBar.setContentText();
                                    // Success is tracked with the conversation and both language
                                    // codes; error replies are ignored.
                                    IcbuTrack.icbuMonitorTrack("SendTraslateSuccess",
                                            new TrackMap("conversationId", mConversationId).addMap("from", languageModelLanguageModelPair.first.getLanguageCode()).addMap("to", languageModelLanguageModelPair.second.getLanguageCode()));
                                }

                            }

                            @Override
                            public void onError(int i, MtopResponse mtopResponse, Object o) {

                            }

                            @Override
                            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {

                            }
                        });
            }
        });

    }

    /**
     * Needs both models non-null and runs at most once. The manager turns the default codes into a
     * suitable pair, which is then stored for this conversation.
     */
    private void setDefaultInputLanguagePair(Pair<LanguageModel, LanguageModel> languageModelLanguageModelPair) {
        if (languageModelLanguageModelPair.first == null || languageModelLanguageModelPair.second == null) {
            return;
        }

        if (mHasSetDefaultInputLanguagePair) {
            return;
        }

        mHasSetDefaultInputLanguagePair = true;

        mAssistantManager.getSuitableConfig(languageModelLanguageModelPair.first.getLanguageCode(), languageModelLanguageModelPair.second.getLanguageCode(), new AFunc1<Pair<LanguageModel, LanguageModel>>() {
            @Override
            public void call(Pair<LanguageModel, LanguageModel> languageModelLanguageModelPair) {
                mAssistantManager.setInputTranslationConfig(mConversationId, languageModelLanguageModelPair.first, languageModelLanguageModelPair.second);
            }
        });
    }

    /**
     * Closes both the settings panel and the language select panel.
     */
    private void hideWideLayout() {
        setDisplayTranslateSetting(false);
        setDisplayTranslateSelect(false);
    }

    /**
     * The settings and select panels exclude each other. Showing one hides the other and collapses
     * the reply bar window. Hiding never calls back, so the two methods cannot recurse.
     */
    private void setDisplayTranslateSetting(boolean isDisplay) {
        if (isDisplay) {
            hideChatWindow();
            setDisplayTranslateSelect(false);
        }

        if (mLanguageSettingControl != null) {
            if (isDisplay) {
                mLanguageSettingControl.show();
            } else {
                mLanguageSettingControl.dismiss();
            }
        }
    }

    /**
     * Showing the select panel also hides the keyboard of both inputs so the panel is not covered.
     */
    private void setDisplayTranslateSelect(boolean isDisplay) {
        if (isDisplay) {
            hideChatWindow();
            setDisplayTranslateSetting(false);
        }
        if (mSendTranslateControl != null) {
            if (isDisplay) {
                mSendTranslateControl.show();
                closeTranslateKeyBoard();
                KeyboardUtil.hideKeyboard(mChatET);
            } else {
                mSendTranslateControl.dismiss();
            }
        }
    }

    /**
     * Does nothing until a fragment with a reply bar is set; otherwise it hides the bar's window
     * and resizes the bar.
     */
    private void hideChatWindow() {
        if (mChattingFragment != null && mChattingFragment.chattingReplyBar != null) {
            mChattingFragment.chattingReplyBar.hideWindow();
            mChattingFragment.chattingReplyBar.resizeBarHeight(true);
        }
    }

    /**
     * Restores the caret saved by onClickFaceView only if it is within the current text. Saved 5
     * with "abc" (length 3) is skipped and kept; saved 2 is applied and reset to -1.
     */
    private void setTranslateEditTextSelection() {
        if (mSendTranslateET.getText() != null) {
            if (mCurrentTranslateEditSelectIndex >= 0 && mCurrentTranslateEditSelectIndex <= mSendTranslateET.getText().length()) {
                mSendTranslateET.setSelection(mCurrentTranslateEditSelectIndex);
                mCurrentTranslateEditSelectIndex = -1;
            }
        }
    }

    /**
     * With the assistant on and text in the box, the pair is tracked and the box cleared. That
     * clear fires the text watcher, and the delayed requestTranslate then empties the main input.
     * The send notice check runs in every case.
     */
    public void onClickSendButton(String text) {
        if (TranslateManagerFactory.defaultManager().getAssistantTranslateManager().isAssistantEnable(TranslateManagerFactory.defaultManager().getTargetAccountInfo())) {
            if (mSendTranslateET != null && !TextUtils.isEmpty(mSendTranslateET.getText().toString())) {
                HashMap<String, String> properties = new HashMap<>();
                properties.put("from", mCurSendTranFromTrack != null ? mCurSendTranFromTrack.languageCode : "");
                properties.put("to", mCurSendTranToTrack != null ? mCurSendTranToTrack.languageCode : "");
                QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808",
                        "click_send_translate_sended_success", properties);
                mSendTranslateET.setText("");
            }
        }
        onSendTranslateNotice(text);
    }

    /**
     * Runs only for text of 15 or more characters sent with the assistant off. It detects the
     * text's language and offers send translation when that language differs from the app default,
     * is supported and passes the server "send" check.
     */
    private void onSendTranslateNotice(String text) {
        final TranslateManager manager = TranslateManagerFactory.defaultManager();
        if (TextUtils.isEmpty(text)) {
            return;
        }

        if (manager.getAssistantTranslateManager().isAssistantEnable(manager.getTargetAccountInfo())) {
            return;
        }

        if (text.length() < 15) {
            return;
        }

        manager.requestDetectText(text, new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                TranslateDetectData translateDetectData = LanguageAPI.parseResponse(mtopResponse, TranslateDetectData.class);
                if (translateDetectData == null || translateDetectData.result == null || !"true".equalsIgnoreCase(translateDetectData.result.success)) {
                    return;
                }

                final LanguageModel languageModel = LanguageModelHelper.getLanguageModel4key(translateDetectData.result.recognizedLanguage);
                // An unrecognised language gives an empty code, which never equals a non-empty
                // default.
                final String from = languageModel == null ? "" : languageModel.languageCode;
                String defaultLanguage = LanguageHelper.getInstance().getDefaultLang();
                if (TextUtils.isEmpty(defaultLanguage) || defaultLanguage.equals(from)) {
                    return;
                }

                if (!LanguageModelHelper.isLanguageModeSupport(languageModel)) {
                    return;
                }

                // If neither side is English, the user's side becomes English. Default "fr" and
                // detected "de" offer en to de; default "fr" and detected "en" keep fr to en.
                if (!defaultLanguage.equals("en") && !from.equals("en")) {
                    defaultLanguage = "en";
                }

                final LanguageModel localLanguageModel = LanguageModelHelper.getLanguageModel4key(defaultLanguage);

                mTranslateAPI.isTranslateSupport(TranslateManagerFactory.defaultManager().getTargetAccountInfo(), defaultLanguage, languageModel.getLanguageCode(), "send", new IRemoteBaseListener() {
                    @Override
                    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                        TranslateSupportResponse response = mTranslateAPI.parseResponse(mtopResponse, TranslateSupportResponse.class);
                        if (response == null || !response.model) {
                            return;
                        }

                        initDisclaimerDialog();
                        mDisclaimerDialog.setDisclaimerCallback(new IDisclaimerCallback() {
                            @Override
                            public void agree() {
                                Account account = TranslateManagerFactory.defaultManager().getTargetAccountInfo();
                                TranslateManagerFactory.defaultManager().setTransSendNotice(account, true);
                                mAssistantManager.setAssistantEnable(account, true);
                                // On agree, the assistant is enabled and this conversation's send
                                // pair is set from the user's language to the detected one.
                                mAssistantManager.setInputTranslationConfig(mConversationId, localLanguageModel, languageModel);
                                showTransSwitchHint(R.string.im_trans_input_trans_tip_bubble);
                                HashMap<String, String> properties = new HashMap<>();
                                properties.put("status", "agree");
                                QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808",
                                        "send_translate_remind", properties);
                            }

                            @Override
                            public void refuse() {
                                showTransSwitchHint(R.string.im_trans_input_trans_tip_bubble_refuse);
                                HashMap<String, String> properties = new HashMap<>();
                                properties.put("status", "disagree");
                                QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808",
                                        "send_translate_remind", properties);
                            }
                        });
                        if (!mDisclaimerDialog.isShowing()) {
                            mDisclaimerDialog.show();
                            HashMap<String, String> properties = new HashMap<>();
                            properties.put("status", "show");
                            QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808",
                                    "send_translate_remind", properties);
                        }
                        String originNoticeConent = mContext.getString(R.string.im_trans_popup_send_content);
                        setDisclaimerDialogText(mContext.getString(R.string.im_trans_popup_send_title), getTransNoticeString(originNoticeConent, localLanguageModel, languageModel),
                                R.drawable.ic_disclaimer, mContext.getString(R.string.im_trans_popup_send_confirm), mContext.getString(R.string.im_trans_popup_disclaimer_cancel));
                    }

                    @Override
                    public void onError(int i, MtopResponse mtopResponse, Object o) {

                    }

                    @Override
                    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {

                    }
                });
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {

            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {

            }
        });
    }

    /**
     * Shows a tip bubble anchored to the reply bar's expand view, or nothing if the fragment, the
     * bar or that view is missing.
     */
    private void showTransSwitchHint(int tipStringId) {
        if (mChattingFragment != null && mChattingFragment.chattingReplyBar != null && mChattingFragment.chattingReplyBar.mExpandView != null) {
            ReplyBarTipPopupWindow popupWindow = new ReplyBarTipPopupWindow(mChattingFragment.getActivity(), tipStringId, mChattingFragment.chattingReplyBar.mExpandView);
            popupWindow.show();
        }
    }

    /**
     * Expanding closes the settings panel; collapsing only hides the translate box keyboard.
     */
    public void onClickExpandButton(boolean isExpand) {
        if (isExpand) {
            setDisplayTranslateSetting(false);
        } else {
            closeTranslateKeyBoard();
        }
    }

    /**
     * The caret is saved before the keyboard closes so onInterceptInputTextRequestFocus can put it
     * back when the user returns to the translate box.
     */
    public void onClickFaceView(boolean isFaceViewClick) {
        if (isFaceViewClick) {
            hideWideLayout();
            if (mIsCurInputFocusAtTransalteText) {
                mCurrentTranslateEditSelectIndex = mSendTranslateET.getSelectionEnd();
                closeTranslateKeyBoard();
            }
        }
    }

    /**
     * Only gaining focus clears the flag, so later intercepted input goes to the main chat input.
     */
    public void onInputTextFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            mIsCurInputFocusAtTransalteText = false;
        }
    }

    /**
     * Returning true tells the caller focus was redirected to the translate box, with its keyboard
     * and saved caret restored; false leaves the main input to take focus.
     */
    public boolean onInterceptInputTextRequestFocus() {
        if (mIsCurInputFocusAtTransalteText) {
            mSendTranslateET.requestFocus();
            showTranslateKeyBoard();
            setTranslateEditTextSelection();
            return true;
        }
        return false;
    }


    private void showTranslateKeyBoard() {
        KeyboardUtil.showKeyboard(mSendTranslateET);
        hideWideLayout();
    }

    private void closeTranslateKeyBoard() {
        KeyboardUtil.hideKeyboard(mSendTranslateET);
    }

    /**
     * Delete events from the emoji panel are forwarded to the translate box while it owns input;
     * true means the event was consumed.
     */
    public boolean onInterceptInputTextSmilyDelete(KeyEvent event) {
        if (mIsCurInputFocusAtTransalteText) {
            mSendTranslateET.dispatchKeyEvent(event);
            return true;
        }
        return false;
    }

    /**
     * Null tells the caller to use its own main input, because the translate box does not own
     * input.
     */
    public EditText getTranslateInputTextWide() {
        if (mIsCurInputFocusAtTransalteText) {
            return mSendTranslateET;
        }
        return null;
    }

    /**
     * Quick-reply text goes into the translate box at its caret while it owns input; true means it
     * was handled.
     */
    public boolean onInterceptInputPersonalQuick(String text) {
        if (mIsCurInputFocusAtTransalteText) {
            insertInputText(text, mSendTranslateET);
            return true;
        }
        return false;
    }

    /**
     * Empty text is ignored. typeEnd holds the selection start and typeStart the end. With no
     * selection the text is inserted at the caret; otherwise the range is replaced: "hello" with
     * 1–3 selected and "XY" gives "hXYlo". The caret then moves to the selection end, with -1
     * mapped to 0.
     */
    private void insertInputText(CharSequence quickText, EditText editText) {
        if (TextUtils.isEmpty(quickText))
            return;
        int typeEnd = editText.getSelectionStart();
        int typeStart = editText.getSelectionEnd();
        Editable edit = editText.getText();
        if (typeEnd == typeStart)
            edit.insert(typeEnd, quickText);
        else {
            edit.replace(typeEnd, typeStart, quickText);
            editText.setSelection(editText.getSelectionEnd() == -1 ? 0 : editText.getSelectionEnd());
        }
    }

}
