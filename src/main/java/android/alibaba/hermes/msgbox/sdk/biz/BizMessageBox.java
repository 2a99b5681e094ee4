/*
 * Wraps the message box endpoints: push notifications, trade assurance messages, public service
 * accounts, pushed message traces, user settings and do-not-disturb settings. Each public method
 * reads the current AccountInfo from MemberInterface. If there is one, it sends the access token
 * to the ApiMessageBox_ApiWorker held in mApiMessageBox, together with the runtime Ocean app key
 * from ApiSettingConfig; the only exception is the public account list, which sends just the
 * token. Only responses with code 200 are unpacked; otherwise queries return null and updates
 * return false. Without a signed-in account, every method returns null or false before making any
 * request.
 */
package android.alibaba.hermes.msgbox.sdk.biz;

import android.alibaba.hermes.im.sdk.ApiSettingConfig;
import android.alibaba.hermes.msgbox.sdk.api.ApiMessageBox;
import android.alibaba.hermes.msgbox.sdk.api.ApiMessageBox_ApiWorker;
import android.alibaba.hermes.msgbox.sdk.pojo.DoNotDisturbSetting;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageBoxPromotionInfo;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageBoxPromotionList;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageBoxTradeAssuranceInfo;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageBoxTradeAssuranceList;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageList;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageTypeGroup;
import android.alibaba.hermes.msgbox.sdk.pojo.PublicServiceAccount;
import android.alibaba.hermes.msgbox.sdk.pojo.PublicServiceAccountList;
import android.alibaba.hermes.msgbox.sdk.pojo.PushedMessageTraceEntrance;
import android.alibaba.hermes.msgbox.sdk.pojo.Setting;
import android.alibaba.hermes.msgbox.sdk.pojo.UserSetting;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.ocean.OceanServerResponse;
import android.content.Context;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息盒子通信 biz
 */
public class BizMessageBox {
    
    /**
     * Created in the constructor and shared by every request method of this instance.
     */
    private ApiMessageBox mApiMessageBox;
    /**
     * Set lazily by the synchronized getInstance, so concurrent first calls share one instance.
     */
    private static BizMessageBox sSingltone;
    
    /** 获取业务单例类 */
    public static synchronized BizMessageBox getInstance() {
        if (sSingltone == null) {
            sSingltone = new BizMessageBox();
        }
        return sSingltone;
    }

    public BizMessageBox() {
        this.mApiMessageBox = new ApiMessageBox_ApiWorker();
    }

    /** 获取所有公共账号 */
    public ArrayList<PublicServiceAccount> publicServiceAccountListAll(Context context) throws ServerStatusException, InvokeException {
        ArrayList<PublicServiceAccount> ret = null;
        AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        if (null != account) {
            String accessToken = account.accessToken;
            OceanServerResponse response =  mApiMessageBox.publicServiceAccountListAll(accessToken);
            if (null != response && response.responseCode == 200) {
                PublicServiceAccountList serviceAccountList = (PublicServiceAccountList) response.getBody(PublicServiceAccountList.class);
                // A 200 response whose body parses to null also yields null, so callers must
                // handle null as well as an empty list.
                ret = (null == serviceAccountList) ? null : serviceAccountList.messageTypeList;
            }
        }
        return ret;
    }

    /** 消息盒子推送通知 */
    public ArrayList<MessageBoxPromotionInfo> msgboxNotiList(int pageIndex) throws ServerStatusException, InvokeException {
        ArrayList<MessageBoxPromotionInfo> ret = null;
        AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        if (null != account) {
            String accessToken = account.accessToken;
            // Paging is fixed at 20 items per page: the call sends pageIndex * 20 and then 20. For
            // example, page 0 sends 0 and page 3 sends 60. A pageIndex above 107374182 overflows
            // int and sends a negative value.
            OceanServerResponse response = mApiMessageBox.msgboxNotifacationList(accessToken, pageIndex * 20, 20, ApiSettingConfig.getRuntimeOceanAppkey());
            if (null != response && response.responseCode == 200) {
                MessageBoxPromotionList promotionList = (MessageBoxPromotionList) response.getBody(MessageBoxPromotionList.class);
                ret = (null == promotionList) ? null : promotionList.promotionMessageList;
            }
        }
        return ret;
    }

    /**
     * 设定消息已读状态
     * 
     * @param promotionId
     * @param messageId
     *            消息id
     * @return
     */
    public Boolean readPromotionMessage(String promotionId, String messageId) throws InvokeException, ServerStatusException { // 已读标识
        // Starts as null, so a missing account returns null while a failed or unparsable request
        // returns false.
        Boolean ret = null;
        AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        if (null == account) {
            return ret;
        }
        String accessToken = (null == account ? "" : account.accessToken);
        OceanServerResponse response = mApiMessageBox.readPromotionMessage(accessToken, promotionId, messageId, ApiSettingConfig.getRuntimeOceanAppkey());
        if (null != response && response.responseCode == 200) {
            // Parses the whole entity as the Boolean, unlike the delete and setting calls, which
            // read a named field. Any parse exception becomes false instead of propagating.
            try {
                ret = JsonMapper.json2pojo(response.entity, Boolean.class);
            } catch (Exception e) {
                ret = false;
            }
        } else {
            ret = false;
        }
        return ret;
    }
    
    /** 消息盒子交易保障消息列表  */
    public ArrayList<MessageBoxTradeAssuranceInfo> msgboxTradeAssuranceList(int pageIndex) throws InvokeException, ServerStatusException {
        ArrayList<MessageBoxTradeAssuranceInfo> ret = null;
        AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        if (null != account) {
            String accessToken = account.accessToken;
            // Uses the same 20-per-page scheme as msgboxNotiList. For example, page 2 sends 40 and
            // 20.
            OceanServerResponse response = mApiMessageBox.msgboxTradeAssuranceList(accessToken, pageIndex * 20, 20, ApiSettingConfig.getRuntimeOceanAppkey());
            if (null != response && response.responseCode == 200) {
                MessageBoxTradeAssuranceList list = (MessageBoxTradeAssuranceList) response.getBody(MessageBoxTradeAssuranceList.class);
                ret = (null == list) ? null : list.tradeAssuranceMessageList;
            }
        }
        return ret;
    }

    /**
     * 获取消息痕迹列表
     * 
     * @param pageIndex
     * @param msgtype
     * @return
     * @throws InvokeException
     * @throws ServerStatusException
     */
    public MessageList getPushedMessageTraceList(int pageIndex, String msgtype) throws InvokeException, ServerStatusException {
        MessageList ret = null;
        AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        if (null == account) {
            return ret;
        }
        String accessToken = account.accessToken;
        // msgtype is passed as given, ahead of the paging values, which follow the 20-per-page
        // scheme.
        OceanServerResponse response = mApiMessageBox.getPushedMessageTraceList(accessToken, msgtype, pageIndex * 20, 20, ApiSettingConfig.getRuntimeOceanAppkey());
        if (null != response && response.responseCode == 200) {
            // Returns the whole MessageList body rather than a list unwrapped from it.
            ret = (MessageList) response.getBody(MessageList.class);
        }
        return ret;
    }

    /**
     * 获取消息痕迹分组信息
     * 
     * @return
     * @throws InvokeException
     * @throws ServerStatusException
     */
    public ArrayList<MessageTypeGroup> getMessageTypeGroup() throws InvokeException, ServerStatusException {
        ArrayList<MessageTypeGroup> ret = null;
        AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        if (null == account) {
            return ret;
        }
        String accessToken = account.accessToken;
        OceanServerResponse response = mApiMessageBox.getMessageTypeGroup(accessToken, ApiSettingConfig.getRuntimeOceanAppkey());
        if (null != response && response.responseCode == 200) {
            // Parsed with getListBody without naming a field, unlike the knock lists, which name
            // theirs.
            ret = response.getListBody(MessageTypeGroup.class);
        }
        return ret;
    }

    /**
     * 删除消息痕迹
     * 
     * @param pushedMessageTraceId
     *            消息痕迹の引用id
     * @param messageId
     *            消息id
     * @return
     * @throws InvokeException
     * @throws ServerStatusException
     */
    public Boolean deletePushMessageTrace(String pushedMessageTraceId, String messageId) throws InvokeException, ServerStatusException { // true/false
        Boolean ret = null;
        AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        if (null == account) {
            return ret;
        }
        String accessToken = account.accessToken;
        OceanServerResponse response = mApiMessageBox.deletePushMessageTrace(accessToken, pushedMessageTraceId, messageId, ApiSettingConfig.getRuntimeOceanAppkey());
        if (null != response && response.responseCode == 200) {
            try {
                // Reads the isSuccess field; a parse failure becomes false instead of an
                // exception.
                ret = JsonMapper.json2pojo(response.entity, Boolean.class, "isSuccess");
            } catch (Exception e) {
                ret = false;
            }
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * 获取消息痕迹入口
     * 
     * @return
     * @throws InvokeException
     * @throws ServerStatusException
     */
    public PushedMessageTraceEntrance getPushedMessageTraceEntrance() throws InvokeException, ServerStatusException {
        PushedMessageTraceEntrance ret = null;
        AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        if (null != account) {
            String accessToken = account.accessToken;
            // Calls the seller variant of the entrance endpoint and returns a single entrance.
            // getPushedMessageTraceEntranceList calls the plain endpoint and returns a list.
            OceanServerResponse response = mApiMessageBox.getPushedMessageTraceEntranceForSeller(accessToken, ApiSettingConfig.getRuntimeOceanAppkey());
            if (null != response && response.responseCode == 200) {
                ret = (PushedMessageTraceEntrance) response.getBody(PushedMessageTraceEntrance.class);
            }
        }
        return ret;
    }

    /**
     * 获取消息痕迹入口列表
     * 
     * @return
     * @throws InvokeException
     * @throws ServerStatusException
     */
    public List<PushedMessageTraceEntrance> getPushedMessageTraceEntranceList() throws InvokeException, ServerStatusException {
        ArrayList<PushedMessageTraceEntrance> ret = null;
        AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        if (null == account) {
            return ret;
        }
        String accessToken = account.accessToken;
        OceanServerResponse response = mApiMessageBox.getPushedMessageTraceEntrance(accessToken, ApiSettingConfig.getRuntimeOceanAppkey());
        if (null != response && response.responseCode == 200) {
            ret = response.getListBody(PushedMessageTraceEntrance.class);
        }
        return ret;
    }

    /**
     * 获取用户设置（不包含勿扰设置）
     * 
     * @param keyPrefix
     * @return
     */
    public ArrayList<Setting> getUserSettings(String keyPrefix) throws InvokeException, ServerStatusException { // 用户设置（不包含勿扰设置）
        ArrayList<Setting> ret = null;
        AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        if (null == account) {
            return ret;
        }
        String accessToken = account.accessToken;
        // keyPrefix is passed to the server unchanged; the results exclude do-not-disturb
        // settings, which have their own methods.
        OceanServerResponse response = mApiMessageBox.getUserSettings(accessToken, keyPrefix, ApiSettingConfig.getRuntimeOceanAppkey());
        if (null != response && response.responseCode == 200) {
            UserSetting setting = (UserSetting) response.getBody(UserSetting.class);
            // Unwraps settingList from the UserSetting body; a null body gives null.
            ret = (null == setting) ? null : setting.settingList;
        }
        return ret;
    }

    /**
     * 设置用户设置
     * 
     * @param settingKey
     * @param settingValue
     * @param isAdd
     * @return
     * @throws InvokeException
     * @throws ServerStatusException
     */
    public boolean setUserSetting(String settingKey, String settingValue, boolean isAdd) throws InvokeException, ServerStatusException { // true/false
        // The boxed result is unboxed on return but can never be null, because every path assigns
        // false or a parsed booleanValue.
        Boolean ret = false;
        AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        if (null == account) {
            return ret;
        }
        String accessToken = account.accessToken;
        OceanServerResponse response = mApiMessageBox.setUserSetting(accessToken, settingKey, settingValue, isAdd, ApiSettingConfig.getRuntimeOceanAppkey());
        if (null != response && response.responseCode == 200) {
            try {
                // If isSuccess parses to null, booleanValue throws, and the catch below turns that
                // into false.
                ret = JsonMapper.json2pojo(response.entity, Boolean.class, "isSuccess").booleanValue();
            } catch (Exception e) {
                ret = false;
            }
        } else {
            ret = false;
        }
        return ret;
    }

    /** 获取勿扰设置信息 */
    public DoNotDisturbSetting getDoNotDisturbSetting() throws InvokeException, ServerStatusException {
        DoNotDisturbSetting ret = null;
        AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        if (null != account) {
            String accessToken = account.accessToken;
            OceanServerResponse response = mApiMessageBox.getDoNotDisturbSetting(accessToken, ApiSettingConfig.getRuntimeOceanAppkey());
            if (null != response && response.responseCode == 200) {
                // Reads only the doNotDisturbSetting field of the body.
                ret = (DoNotDisturbSetting) response.getBody(DoNotDisturbSetting.class, "doNotDisturbSetting");
            }
        }
        return ret;
    }

    /**
     * 更新勿扰服务设置信息
     * @param notDisturb
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @return
     * @throws InvokeException
     * @throws ServerStatusException
     */
    public boolean setDoNotDisturbSetting(boolean notDisturb, String startTime, String endTime) throws InvokeException, ServerStatusException { // true/false
        Boolean ret = false;
        AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        if (null == account) {
            return ret;
        }
        String accessToken = account.accessToken;
        // startTime and endTime are sent as given; their format is not checked here.
        OceanServerResponse response = mApiMessageBox.setDoNotDisturbSetting(accessToken, notDisturb, startTime, endTime, ApiSettingConfig.getRuntimeOceanAppkey());
        if (null != response && response.responseCode == 200) {
            try {
                // This endpoint reports its result under success rather than isSuccess; as in
                // setUserSetting, a null or unparsable value ends up as false.
                ret = JsonMapper.json2pojo(response.entity, Boolean.class, "success").booleanValue();
            } catch (Exception e) {
                ret = false;
            }
        } else {
            ret = false;
        }
        return ret;
    }

}
