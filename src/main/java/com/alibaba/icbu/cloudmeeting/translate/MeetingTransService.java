/*
 * Manages live captions and translation for the running meeting. queryDefaultLang fetches both
 * sides' support flags and default languages. Its success callback then starts
 * queryCaptionSettings, which loads the language catalogue from the network, or from a
 * SharedPreferences cache, into mCaptionSettingInfo. When the user changes caption settings,
 * handleSettingChange picks a TRANS_ON, TRANS_OFF or LANG_SWITCH event, stores the new setting and
 * notifies setting listeners. It then sends the signal to the peer over the RTC data channel,
 * which also reports it to the server. Incoming peer payloads become TransMeetingSignalData,
 * TransControlRule or CaptionRecord objects through the convert and create methods, and records
 * are appended and passed to record listeners.
 */
package com.alibaba.icbu.cloudmeeting.translate;

import android.alibaba.track.base.model.TrackMap;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.nirvana.core.async.Async;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.cloudmeeting.core.TransMeetingSignalData;
import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingEventEnum;
import com.alibaba.icbu.cloudmeeting.core.rtc.IcbuMeetingManager;
import com.alibaba.icbu.privetec.core.rtc_base.IcbuExtensionObserver;
import com.alibaba.icbu.privetec.core.rtc_base.IcbuRtcEngine;
import com.alibaba.icbu.cloudmeeting.inner.control.MeetingPresenter;
import com.alibaba.icbu.cloudmeeting.inner.mtop.MeetingApi;
import com.alibaba.icbu.cloudmeeting.inner.mtop.MeetingApi_ApiWorker;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.CaptionRecord;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.CaptionSettingInfo;
import com.alibaba.icbu.privetec.inner.mtop.bean.CaptionUISetting;
import com.alibaba.icbu.privetec.inner.mtop.bean.LanguageBean;
import com.alibaba.icbu.privetec.inner.mtop.bean.LanguageInfo;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.MeetingStatus;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.RunningMeetingParam;
import com.alibaba.icbu.privetec.inner.mtop.bean.StartMeetingParam;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.privetec.inner.utils.MeetingUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;
import com.alibaba.im.common.api.BizTime;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.exception.HttpException;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.intl.android.picture.cdn.util.ObjectUtils;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.alivc.rtc.AliRtcEngine;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The constructor forces all three caption toggles off. Subclasses can override onEvent to react
 * to extension events delivered through the observer.
 */
public class MeetingTransService {
    private static final String TAG = "ICBU-Meeting_Translate";

    /**
     * SharedPreferences file and key under which the last successful caption settings response is
     * stored as JSON. queryCaptionSettings reads it back when a successful response has no
     * recognize list.
     */
    private static final String SP_LANG_CONFIG = "meeting_lang_config";
    private static final String SP_KEY = "meeting_lang_config_key";

    /**
     * Fallback language code. It is compared case-insensitively against transCode for recognize
     * languages and against code for translation targets.
     */
    public static final String ENGLISH_CODE = "en";

    /**
     * Every caption record added during the service's lifetime, in arrival order.
     * getCaptionRecords hands out this same list, and destroy does not clear it.
     */
    private final List<CaptionRecord> mCaptionRecords = new ArrayList<>();
    /** 收到结束标志的message id **/
    private Set<Integer> finishedRecognizeSn = new HashSet<>();
    /** 字幕配置，默认值为关闭 */
    @NonNull
    public CaptionUISetting mCaptionUISetting = new CaptionUISetting();
    /** 自己默认语言，从queryMeetingStatus接口获取 */
    private String mSelfDefaultLang;
    /**
     * Own country, filled by queryDefaultLang from whichever language info matches this side's
     * role.
     */
    public String mSelfCountry;
    /** 对方默认语言，从queryMeetingStatus接口获取 */
    private String mTargetDefaultLang;
    /**
     * Peer country, sent with the caption settings request and with its tracking events. It is
     * null until queryDefaultLang's success callback or another caller sets it.
     */
    public String mTargetCountry;
    private int streamId;
    private int translateStreamId;
    private boolean isInitDataStream;
    /**
     * Makes addObserver register the observer at most once per instance; destroy does not reset
     * it.
     */
    private boolean mHasAlreadyRegisterObserver;
    @NonNull
    public TransControlRule mTransControlRule;
    /**
     * Language catalogue from queryCaptionSettings. While it is null, the recognize-language
     * lookup falls back to built-in English.
     */
    public CaptionSettingInfo mCaptionSettingInfo;
    /**
     * 对方是否支持翻译功能
     * */
    public boolean mTargetFunctionEnable;
    /**
     * 发送翻译开启的时间
     */
    public long mSendCmdTime;

    /**
     * 自己是否支持翻译功能
     */
    public boolean mSelfFunctionEnable = true;

    /**
     * Tri-state flag. It is null until queryDefaultLang succeeds once, and isFunctionEnable reads
     * null as false. Once true it stays true, because later results are applied only while it is
     * null or false.
     */
    private Boolean mFunctionEnable;
    /**
     * Each TRANS_ON or LANG_SWITCH appends a map of the recognize code under "src" and the
     * translation target code under "dst". Entries are never removed here.
     */
    public final List<Map<String, String>> mLangUseRecord = new ArrayList<>();

    public interface OnCaptionRecordAddListener {
        void onRecordAdd(CaptionRecord record);
    }
    public static final int MAX_FINISHED_SN_SIZE = 100;
    /**
     * Record listeners, called in registration order by addCaptionRecord.
     */
    private final List<OnCaptionRecordAddListener> mOnCaptionRecordAddListeners = new ArrayList<>();

   private  Handler sHandler=new Handler(Looper.getMainLooper());
    /**
     * Only events and errors are acted on. Events go to the overridable onEvent without the sdk
     * name and channel; errors go to tracking with their code and message.
     */
    private final IcbuExtensionObserver mIcbuExtensionObserver = new IcbuExtensionObserver() {
        @Override
        public void onStarted(String sdkName, String channel) {

        }

        @Override
        public void onStopped(String sdkName, String channel) {

        }

        @Override
        public void onEvent(String sdkName, String channel, String event, String msg) {
            MeetingTransService.this.onEvent(event,msg);
        }

        @Override
        public void onError(String sdkName, String channel, int error, String msg) {
            TrackUtil.trackTransSdkError(error, msg);
        }
    };
    private List<OnCaptionSettingChangeListener> mOnCaptionSettingChangeListeners =new ArrayList<>();

    //收到信息后子类处理
    public void onEvent(String event,String msg){

    }

    /**
     * Sets the toggles off explicitly, whatever CaptionUISetting defaults to, so the first
     * switch-on in handleSettingChange is treated as TRANS_ON.
     */
    public MeetingTransService() {
        mCaptionUISetting.isCaptionOn = false;
        mCaptionUISetting.isTransOn = false;
        mCaptionUISetting.isShowOriginalOn = false;
        mTransControlRule = new TransControlRule();
    }

    /**
     * Registers the extension observer once. Later calls return early, even when given a different
     * engine.
     */
    private void addObserver(IcbuRtcEngine engine) {
        if (mHasAlreadyRegisterObserver) {
            return;
        }
        engine.addExtensionObserver(mIcbuExtensionObserver);
        mHasAlreadyRegisterObserver = true;
    }
    /**
     * Resets only the data-stream fields. Listeners, caption records, settings and the observer
     * flag are left as they are.
     */
    public void destroy() {
        isInitDataStream=false;
        streamId=-1;
        translateStreamId=-1;
    }

    /**
     * Converts the signal with fastjson and strips the identity and routing fields before sending.
     * It adds a fixed version number and sends the JSON as UTF-8 bytes.
     */
    private void sendTranslateSignalByRTCDataChannel(TransMeetingSignalData data) {
        JSONObject jsonObject = (JSONObject) JSON.toJSON(data);
        jsonObject.remove("contactAliId");
        jsonObject.remove("meetingType");
        jsonObject.remove("aliId");
        jsonObject.remove("meetingServer");
        jsonObject.remove("sourceCardUrl");
        jsonObject.put("version", Integer.valueOf(10000));
        // With no engine in the meeting manager this returns before the send, so
        // updateTranslateConfig is skipped as well.
        if (IcbuMeetingManager.getIcbuMeetingManager().getAliRtcEngine() == null) {
            return;
        }
      AliRtcEngine aliRtcEngine=  IcbuMeetingManager.getIcbuMeetingManager().getRealAliRtcEngine();

        // The real engine can be null even when the wrapper exists. In that case only the
        // data-channel send is skipped, and the server report below still runs.
        if( aliRtcEngine != null){
            AliRtcEngine.AliRtcDataChannelMsg msg=new AliRtcEngine.AliRtcDataChannelMsg();
            msg.data=jsonObject.toString().getBytes(StandardCharsets.UTF_8);
            aliRtcEngine.sendDataChannelMsg(msg);
        }


        //同时上报翻译配置
        updateTranslateConfig(data);
    }
    /**
     * The record is appended before listeners run, so a listener reading getCaptionRecords already
     * sees it.
     */
    public void addCaptionRecord(CaptionRecord record) {
        mCaptionRecords.add(record);
        //避免并发修改
        for (OnCaptionRecordAddListener listener : new ArrayList<>(mOnCaptionRecordAddListeners)) {
            listener.onRecordAdd(record);
        }
    }
    /**
     * Appends to the list passed in, not necessarily mLangUseRecord. Null codes are stored as null
     * values.
     */
    public void addLangUseRecord(String src, String dst, List<Map<String, String>> langUseRecord) {
        Map<String, String> map = new HashMap<>();
        map.put("src", src);
        map.put("dst", dst);
        langUseRecord.add(map);
    }

    /**
     * Builds a record only for payloads whose type is "trans" and that carry a data object;
     * anything else returns null, so callers must check. Missing src or dst become empty strings
     * and a missing isFinished becomes false. runningMeetingParam must be non-null.
     */
    public CaptionRecord convertToRecord(org.json.JSONObject info,
                                   boolean isSelfRecord, RunningMeetingParam runningMeetingParam) {
        if (info.optString("type").equals("trans")) {
            org.json.JSONObject data = info.optJSONObject("data");
            if (data == null) {
                return null;
            }
            String src = data.optString("src");
            String dst = data.optString("dst");
            boolean isFinished = data.optBoolean("isFinished");
            CaptionRecord record = new CaptionRecord();
            record.srcContent = src;
            record.dstContent = dst;
            record.isFinished = isFinished;
            Pair pair = null;
            // For an own record, both ids passed are the self id, so the lookup resolves this
            // side's name and avatar. Otherwise it resolves the peer's. A null pair leaves nick
            // and avatarUrl unset.
            if (isSelfRecord) {
                pair = MeetingUtil.getTargetNameAndAvatar(runningMeetingParam.getSelfAliId(), runningMeetingParam.getSelfAliId());
            } else {
                pair = MeetingUtil.getTargetNameAndAvatar(runningMeetingParam.getSelfAliId(), runningMeetingParam.getTargetAliId());
            }
            if (pair != null) {
                record.nick = (String) pair.first;
                record.avatarUrl = (String) pair.second;
            }
            record.isSelfRecord = isSelfRecord;
            return record;
        }
        return null;
    }

    /**
     * 收到字幕相关的指令
     */
    public TransMeetingSignalData convertToTransSignal(org.json.JSONObject info) {
        // Any non-empty meetingEvent makes the payload a signal; a missing one returns null. Other
        // missing strings become empty strings and a missing timestamp becomes 0. The enable flag
        // is not read from the payload.
        String meetingEvent = info.optString("meetingEvent");
        if (!TextUtils.isEmpty(meetingEvent)) {
            TransMeetingSignalData data = new TransMeetingSignalData();
            String domain = info.optString("domain");
            String recognizeLang = info.optString("recognizeLang");
            String transDstLang = info.optString("transDstLang");
            String meetingCode = info.optString("meetingCode");
            String transSrcLang = info.optString("transSrcLang");
            String meetingEventFromSignal = info.optString("meetingEvent");
            String contactAliId = info.optString("contactAliId");
            String aliId = info.optString("aliId");
            long time = info.optLong("timestamp");

            data.meetingEvent = meetingEventFromSignal;
            data.meetingCode = meetingCode;
            data.aliId = aliId;
            data.contactAliId = contactAliId;
            data.recognizeLang = recognizeLang;
            data.transSrcLang = transSrcLang;
            data.transDstLang = transDstLang;
            data.timestamp = time;
            data.domain = domain;
            return data;
        }
        return null;
    }

    /**
     * Decides how to react to a peer signal. A null signal or setting, or no running meeting,
     * returns a rule with every flag at its default. Example: TRANS_ON with captions on and all
     * three language codes unchanged gives isSdkEnable true, needSwitchLanguage false, and
     * needSendMsg equal to the meeting's microphone state.
     */
    public TransControlRule createTransControlRule(TransMeetingSignalData signal,
                                             CaptionUISetting setting) {
        TransControlRule controlRule = new TransControlRule();
        if (signal == null || setting == null) {
            return controlRule;
        }
        StartMeetingParam meeting = MeetingPresenter.getInstance().getCurRunningMeetingInfo();
        if (meeting == null) {
            return controlRule;
        }
        controlRule.needShowTargetMsg = setting.isCaptionOn;
        controlRule.needShowSelfMsg = false;
        // With captions off, TRANS_ON leaves needSwitchLanguage at its default.
        if (AliYunMeetingEventEnum.TRANS_ON.isSameEvent(signal.meetingEvent)) {

            controlRule.isSdkEnable = true;
            controlRule.needSendMsg = meeting.openMicrophone;
            if (setting.isCaptionOn
                    && !isLanguageCodeChange(signal)) {
                controlRule.needSwitchLanguage = false;
            } else if (setting.isCaptionOn){
                controlRule.needSwitchLanguage = true;
            }
        } else if (AliYunMeetingEventEnum.TRANS_OFF.isSameEvent(signal.meetingEvent)) {
            controlRule.needSendMsg = false;
            controlRule.needSwitchLanguage = false;
            controlRule.isSdkEnable = false;
        } else if (AliYunMeetingEventEnum.LANG_SWITCH.isSameEvent(signal.meetingEvent)) {
            controlRule.needSwitchLanguage = isLanguageCodeChange(signal);
            controlRule.isSdkEnable = true;
            controlRule.needSendMsg = meeting.openMicrophone;
        }

        return controlRule;
    }



    /**
     * Picks the recognize language in this order: a case-insensitive transCode match with the
     * given default, then English, then the first entry. Built-in English is used when the
     * catalogue or its list is missing or empty. Example: list [ja, fr] with default "de" returns
     * ja. A null default matches nothing, because equalsIgnoreCase(null) is false.
     */
    @NonNull
    public LanguageInfo getDefaultRecognizeSelectedLang(String selfDefaultLang) {
        if (mCaptionSettingInfo != null && mCaptionSettingInfo.recognize != null) {
            // match the default language
            for (LanguageInfo info : mCaptionSettingInfo.recognize) {
                if (info.transCode.equalsIgnoreCase(selfDefaultLang)) {
                    return info;
                }
            }
            // fall back to english
            for (LanguageInfo info : mCaptionSettingInfo.recognize) {
                if (info.transCode.equalsIgnoreCase(ENGLISH_CODE)) {
                    return info;
                }
            }
            if (mCaptionSettingInfo.recognize.size() > 0) {
                return mCaptionSettingInfo.recognize.get(0);
            } else {
                return getRecognizeEnglish();
            }
        } else {
            return getRecognizeEnglish();
        }
    }

    /**
     * Builds a new English entry on each call, with transCode "en" so that it matches the English
     * fallback in the lookup.
     */
    @VisibleForTesting
    public LanguageInfo getRecognizeEnglish() {
        LanguageInfo info = new LanguageInfo();
        info.code = "zh_cn";
        info.name = "English";
        info.transCode = ENGLISH_CODE;
        return info;
    }

    /**
     * Same order as the recognize lookup, but it matches on code instead of transCode and uses
     * built-in English for a null or empty list. Example: [fr, EN] with default "ja" returns the
     * EN entry, because the match ignores case.
     */
    @NonNull
    public LanguageInfo getDefaultTransSelectedLang(String selfDefaultLang, List<LanguageInfo> dstLangList) {
        if (dstLangList == null || dstLangList.isEmpty()) {
            return getTransEnglish();
        }
        // 自己本身语言存在则用本身，否则英语存在用英语，否则默认第一个
        // match the default language
        for (LanguageInfo info : dstLangList) {
            if (info.code.equalsIgnoreCase(selfDefaultLang)) {
                return info;
            }
        }
        // fall back to english
        for (LanguageInfo info : dstLangList) {
            if (info.code.equalsIgnoreCase(ENGLISH_CODE)) {
                return info;
            }
        }
        // first one
        return dstLangList.get(0);
    }

    /**
     * Copies only code and name from each translation target of the selected language. Returns an
     * empty list, never null, when there is no selection or no targets.
     */
    public List<LanguageInfo> getSupportTransLangs(LanguageInfo selectedLang) {
        List<LanguageInfo> temp = new ArrayList<>();
        if (selectedLang != null && selectedLang.transList != null) {
            for (LanguageBean bean : selectedLang.transList) {
                LanguageInfo info = new LanguageInfo();
                info.code = bean.code;
                info.name = bean.name;
                temp.add(info);
            }
        }
        return temp;
    }

    /**
     * New English translation target with only code and name set.
     */
    @VisibleForTesting
    public LanguageInfo getTransEnglish() {
        LanguageInfo info = new LanguageInfo();
        info.code = ENGLISH_CODE;
        info.name = "English";
        return info;
    }

    /**
     * 字幕相关的设置改变
     *
     */
    public void handleSettingChange(CaptionUISetting newSetting) {
        // Equal settings do nothing; the check relies on CaptionUISetting's equals. When captions
        // stay off, the new setting is not stored at all, so changes made in the meantime are
        // discarded.
        if (this.mCaptionUISetting.equals(newSetting)) {
            return;
        }
        // 前后都关闭时无需处理
        if (!mCaptionUISetting.isCaptionOn && !newSetting.isCaptionOn) {
            return;
        }
        AliYunMeetingEventEnum eventEnum ;
        // 从无到有为启动
        if (!mCaptionUISetting.isCaptionOn && newSetting.isCaptionOn) {
            eventEnum = AliYunMeetingEventEnum.TRANS_ON;
            mSendCmdTime = 0;
        } else if (mCaptionUISetting.isCaptionOn && !newSetting.isCaptionOn) {
            eventEnum = AliYunMeetingEventEnum.TRANS_OFF;
        } else {
            // With captions on before and after, only a change of the recognize transCode or the
            // target code counts as LANG_SWITCH. Any other change, such as the show-original
            // toggle, is stored directly without notifying setting listeners or sending a signal.
            if (!ObjectUtils.equals(mCaptionUISetting.mSelectedRecognizeLang.transCode, newSetting.mSelectedRecognizeLang.transCode)
                || !ObjectUtils.equals(mCaptionUISetting.mSelectedTransDstLang.code, newSetting.mSelectedTransDstLang.code)) {
                eventEnum = AliYunMeetingEventEnum.LANG_SWITCH;
            } else {
                this.mCaptionUISetting = newSetting;
                return;
            }
        }
        // Without a running meeting nothing is stored or sent, so the old setting stays current.
        RunningMeetingParam runningMeetingParam = MeetingPresenter.getInstance().getCurRunningMeetingInfo();
        if (runningMeetingParam == null) {
            return;
        }
        // The setting is stored and broadcast before the signal is built, so listeners see the new
        // languages before the peer does.
        this.setCaptionUISetting(newSetting);
        // The signal carries the recognize code, its transCode as the source language, the target
        // code and the server time. enable mirrors the caption toggle.
        TransMeetingSignalData data = new TransMeetingSignalData();
        data.meetingEvent = eventEnum.getEventName();
        data.meetingCode = runningMeetingParam.meetingCode;
        data.aliId = runningMeetingParam.getSelfAliId();
        data.contactAliId = runningMeetingParam.getTargetAliId();
        data.enable = newSetting.isCaptionOn;
        data.recognizeLang = newSetting.mSelectedRecognizeLang.code;
        data.transSrcLang = newSetting.mSelectedRecognizeLang.transCode;
        data.transDstLang = newSetting.mSelectedTransDstLang.code;
        data.timestamp = BizTime.getInstance().getServerTime();
        data.domain = newSetting.mSelectedRecognizeLang.domain;


        // TRANS_ON stamps elapsedRealtime into mSendCmdTime, reports usage start and records the
        // language pair. TRANS_OFF reports usage end. LANG_SWITCH records the new pair without a
        // usage report.
        if (data.meetingEvent.equals(AliYunMeetingEventEnum.TRANS_ON.getEventName())) {
            mTransControlRule.needShowTargetMsg = true;
            mSendCmdTime = SystemClock.elapsedRealtime();
            reportFunctionEnableStatus(true);
            addLangUseRecord(newSetting.mSelectedRecognizeLang.code, newSetting.mSelectedTransDstLang.code, mLangUseRecord);
        } else if (data.meetingEvent.equals(AliYunMeetingEventEnum.TRANS_OFF.getEventName())) {
            mTransControlRule.needShowTargetMsg = false;
            reportFunctionEnableStatus(false);
        } else if (data.meetingEvent.equals(AliYunMeetingEventEnum.LANG_SWITCH.getEventName())) {
            mTransControlRule.needShowTargetMsg = true;
            addLangUseRecord(newSetting.mSelectedRecognizeLang.code, newSetting.mSelectedTransDstLang.code, mLangUseRecord);
        }


        new StringBuilder().append("发送指令：").append(JSON.toJSONString(data));
        // Sending also triggers the server-side translation status update.
        sendTranslateSignalByRTCDataChannel(data);
    }

    /**
     * 用户设置是否改变了语言
     */
    public boolean isLanguageChange(CaptionUISetting newSetting) {
        // A missing current selection counts as a change. Compares the recognize code, its
        // transCode and the target code; newSetting and both of its selections must be non-null.
        if (mCaptionUISetting == null || mCaptionUISetting.mSelectedTransDstLang == null || mCaptionUISetting.mSelectedRecognizeLang == null) {
            return true;
        } else {
            return !(ObjectUtils.equals(newSetting.mSelectedRecognizeLang.code,
                    mCaptionUISetting.mSelectedRecognizeLang.code))
                    || !(ObjectUtils.equals(newSetting.mSelectedRecognizeLang.transCode,
                    mCaptionUISetting.mSelectedRecognizeLang.transCode))
                    || !(ObjectUtils.equals(newSetting.mSelectedTransDstLang.code,
                    mCaptionUISetting.mSelectedTransDstLang.code));
        }
    }

    /**
     * Same three-way comparison against an incoming signal's recognizeLang, transSrcLang and
     * transDstLang. Example: if all three equal the current selection the result is false, so
     * TRANS_ON with captions on keeps the current language.
     */
    @VisibleForTesting
    public boolean isLanguageCodeChange(TransMeetingSignalData data) {
        if (mCaptionUISetting == null || mCaptionUISetting.mSelectedTransDstLang == null || mCaptionUISetting.mSelectedRecognizeLang == null) {
            return true;
        } else {
            return !(ObjectUtils.equals(data.recognizeLang, mCaptionUISetting.mSelectedRecognizeLang.code))
                    || !(ObjectUtils.equals(data.transSrcLang, mCaptionUISetting.mSelectedRecognizeLang.transCode))
                    || !(ObjectUtils.equals(data.transDstLang, mCaptionUISetting.mSelectedTransDstLang.code));
        }
    }


    /**
     * Fetches the caption language catalogue on a background network task and stores it through
     * the success callback.
     */
    @SuppressLint("ApplySharedPref")
    public void queryCaptionSettings(final String selfAliId) {
        Async.on(() -> {
                    MeetingApi_ApiWorker api = new MeetingApi_ApiWorker();
                    MtopResponseWrapper wrapper = api.queryCaptionSettings(selfAliId, "hy", mTargetCountry);
                    // A null response or an API failure throws and goes to the error callback. The
                    // cache is therefore consulted only when the call succeeds but returns no
                    // recognize list.
                    if (wrapper == null) {
                        throw new HttpException("network error");
                    }
                    if (!wrapper.isApiSuccess()) {
                        throw new MtopException(wrapper.getRetCode(), wrapper.getRetMsg());
                    }
                    CaptionSettingInfo config =
                            wrapper.parseResponseFromDataKeyAsObject("object", CaptionSettingInfo.class);

                    SharedPreferences sharedPreferences = SourcingBase.getInstance().getApplicationContext().getSharedPreferences(SP_LANG_CONFIG,
                            Context.MODE_PRIVATE);
                    if (config == null || config.recognize == null) {
                        // 若接口异常 config可能为空，则取本地缓存，
                        String json = sharedPreferences.getString(SP_KEY, "");
                        // An empty cache returns null. The success callback stores that null,
                        // which clears any earlier catalogue.
                        if ("".equals(json)) {
                            return null;
                        }
                        return JsonMapper.json2pojo(json, CaptionSettingInfo.class);
                    } else {
                        // 若接口成功则更新缓存
                        sharedPreferences.edit().putString(SP_KEY, JSON.toJSONString(config)).commit();
                        return config;
                    }
                })
                .success(config -> {

                    if (ImLog.debug()) {
                        LogUtil.d(TAG, "从网络获取配置 config=" + JSON.toJSONString(config));
                    }
                    ImUtils.monitorUT("GetMeetTranslateSettingsSuccess", new TrackMap("selfAliId", selfAliId)
                            .addMap("targetCountry", mTargetCountry));
                    // The result is dropped if the meeting has ended, or has no running info, by
                    // the time it arrives. A cached result is also monitored as a success.
                    if (!MeetingPresenter.isInMeetingState()) {
                        return;
                    }
                    StartMeetingParam runningMeetingParam = MeetingPresenter.getInstance().getCurRunningMeetingInfo();
                    if (runningMeetingParam == null) {
                        return;
                    }
                    MeetingTransService.this.setCaptionSettingInfo(config);
                })
                .error(e -> {
                    ImUtils.monitorUT("GetMeetTranslateSettingsError", new TrackMap("selfAliId", selfAliId)
                            .addMap("error", e.getMessage())
                            .addMap("targetCountry", mTargetCountry));
                })
                .fireNetworkAsync();
    }

    /**
     * Fetches the meeting status. On success it records both sides' support flags and default
     * languages, then starts queryCaptionSettings, so that request carries the newly set target
     * country.
     */
    public void queryDefaultLang(String selfAliId,
                                 String meetingCode) {
        Async.on(() -> {
                    MeetingApi_ApiWorker api = new MeetingApi_ApiWorker();
                    MtopResponseWrapper meetingStatusWrapper = api.queryMeetingStatus(selfAliId, meetingCode);
                    if (meetingStatusWrapper != null
                            && meetingStatusWrapper.isApiSuccess()) {
                        return meetingStatusWrapper.parseResponseFromDataKeyAsObject("object", MeetingStatus.class);
                    }
                    throw new HttpException("network error");
                })
                .success(data -> {

                    if (!MeetingPresenter.isInMeetingState()) {
                        return;
                    }
                    StartMeetingParam runningMeetingParam = MeetingPresenter.getInstance().getCurRunningMeetingInfo();
                    if (runningMeetingParam == null) {
                        return;
                    }
                    if (data == null) {
                        return;
                    }
                    // Any value other than the exact string "true" counts as unsupported.
                    mSelfFunctionEnable ="true".equals(data.selfSupport);
                    mTargetFunctionEnable = "true".equals(data.contactSupport);

                    // In a call, the creator's info describes this side and the receiver's
                    // describes the peer; otherwise the roles are swapped. Missing info keeps the
                    // previous values.
                    if (runningMeetingParam.isCall) {
                        if (data.creatorLanguageInfo != null) {
                            mSelfDefaultLang = data.creatorLanguageInfo.language;
                            mSelfCountry = data.creatorLanguageInfo.country;
                        }
                        if (data.receiverLanguageInfo != null) {
                            mTargetDefaultLang = data.receiverLanguageInfo.language;
                            mTargetCountry = data.receiverLanguageInfo.country;
                        }
                    } else  {
                        if (data.creatorLanguageInfo != null) {
                            mTargetDefaultLang = data.creatorLanguageInfo.language;
                            mTargetCountry = data.creatorLanguageInfo.country;
                        }
                        if (data.receiverLanguageInfo != null) {
                            mSelfDefaultLang = data.receiverLanguageInfo.language;
                            mSelfCountry = data.receiverLanguageInfo.country;
                        }
                    }

                    // 一旦记录为支持该功能，后续不再修改
                    if (mFunctionEnable == null || !mFunctionEnable) {
                        // Example: both flags "true" and both languages non-null give true. A
                        // later response with contactSupport "false" then leaves it true.
                        mFunctionEnable = ObjectUtils.equals(data.selfSupport, "true")
                                && ObjectUtils.equals(data.contactSupport, "true")
                                && mSelfDefaultLang != null
                                && mTargetDefaultLang != null;
                    }

                    // Reached only while the meeting is running and status data is present. A
                    // status failure is swallowed, so the catalogue is not fetched.
                    queryCaptionSettings(selfAliId);
                    LogUtil.d(TAG, "从网络获取配置：self：" + JSON.toJSONString(data));
                })
                .error(e -> {

                })
                .fireNetworkAsync();
    }

    /**
     * Sends the caption toggle as "true" or "false" for the running meeting's usage duration, and
     * does nothing without a running meeting. The meeting info is captured before the task runs,
     * and a failure only prints the stack trace.
     */
    public void reportFunctionEnableStatus(boolean isOn) {
        RunningMeetingParam runningMeetingParam = MeetingPresenter.getInstance().getCurRunningMeetingInfo();
        if (runningMeetingParam == null) {
            return;
        }
        final MeetingApi api = new MeetingApi_ApiWorker();
        Async.on(() -> {
            MtopResponseWrapper wrapper = api.updateUseDuration(
                    runningMeetingParam.getSelfAliId(),
                    runningMeetingParam.meetingCode,
                    isOn ? "true" : "false");
            if (wrapper != null) {
                wrapper.isApiSuccess();
            }
            return null;
        }).success(result -> {

        }).error(e -> {
            e.printStackTrace();
        }).fireNetworkAsync();
    }
    /**
     * Replaces the setting and calls each listener with it. It iterates over a copy, so listeners
     * can unregister inside onChange.
     */
    public void setCaptionUISetting(CaptionUISetting captionUISetting) {
        mCaptionUISetting = captionUISetting;
        for (OnCaptionSettingChangeListener listener : new ArrayList<>(mOnCaptionSettingChangeListeners)) {
            listener.onChange(mCaptionUISetting);
        }
    }
    /**
     * Reports the event and languages using the self id from the current meeting but the meeting
     * code from the signal. It is skipped without a running meeting, and the outcome is only
     * logged.
     */
    public void updateTranslateConfig(TransMeetingSignalData data) {
        RunningMeetingParam runningMeetingParam = MeetingPresenter.getInstance().getCurRunningMeetingInfo();
        if (runningMeetingParam == null) {
            return;
        }
        final MeetingApi api = new MeetingApi_ApiWorker();
        Async.on(() -> {
            MtopResponseWrapper wrapper = api.updateTranslationStatus(
                    runningMeetingParam.getSelfAliId(),
                    data.meetingCode,
                    data.meetingEvent,
                    data.transSrcLang,
                    data.transDstLang,
                    data.recognizeLang,
                    false);
            if (wrapper != null) {
                wrapper.isApiSuccess();
            }
            return null;
        }).success(result -> {
              ImLog.d(TAG,"更新翻译配置成功");
        }).error(e -> {
                ImLog.d(TAG,"更新翻译配置失败"+e.getMessage());
                e.printStackTrace();
        }).fireNetworkAsync();
    }
    /**
     * Receives the stored setting after each setCaptionUISetting call.
     */
    public  interface OnCaptionSettingChangeListener {
        void onChange(CaptionUISetting setting);
    }

    /**
     * Duplicates are not filtered, so a listener added twice is called twice per change.
     */
    public void addCaptionSettingChangeListener(
                                                OnCaptionSettingChangeListener onCaptionSettingChangeListener) {
        mOnCaptionSettingChangeListeners.add(onCaptionSettingChangeListener);
    }

    /**
     * Same rule as setting listeners: duplicates are kept and each one is called.
     */
    public void addOnCaptionRecordAddListener(OnCaptionRecordAddListener onCaptionRecordAddListener) {
        mOnCaptionRecordAddListeners.add(onCaptionRecordAddListener);
    }

    /**
     * Returns the internal list itself, so a caller's changes alter the stored history.
     */
    public List<CaptionRecord> getCaptionRecords() {
        return mCaptionRecords;
    }

    @Nullable
    public CaptionSettingInfo getCaptionSettingInfo() {
        return mCaptionSettingInfo;
    }

    public String getSelfDefaultLang() {
        return mSelfDefaultLang;
    }

    public String getTargetDefaultLang() {
        return mTargetDefaultLang;
    }

    /**
     * Null, meaning the status has not been fetched yet, reads as false.
     */
    public boolean isFunctionEnable() {
        if (mFunctionEnable == null) {
            return false;
        }
        return mFunctionEnable;
    }

    /**
     * Depends only on whether the peer's default language is known, not on mTargetFunctionEnable.
     */
    public boolean isTargetFunctionEnable() {
        return !TextUtils.isEmpty(mTargetDefaultLang);
    }

    /**
     * ArrayList.remove drops only the first matching occurrence.
     */
    public void removeCaptionSettingChangeListener(OnCaptionSettingChangeListener onCaptionSettingChangeListener) {
        mOnCaptionSettingChangeListeners.remove(onCaptionSettingChangeListener);
    }

    /**
     * Removes only the first occurrence of a listener that was added more than once.
     */
    public void removeOnCaptionRecordAddListener(OnCaptionRecordAddListener onCaptionRecordAddListener) {
        mOnCaptionRecordAddListeners.remove(onCaptionRecordAddListener);
    }

    /**
     * Accepts null, which makes the recognize-language lookup fall back to built-in English.
     */
    public void setCaptionSettingInfo(CaptionSettingInfo captionSettingInfo) {
        mCaptionSettingInfo = captionSettingInfo;
    }
}
