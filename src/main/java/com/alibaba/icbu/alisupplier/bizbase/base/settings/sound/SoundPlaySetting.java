/*
 * Holds one user's notification-sound choice as a ResourceType plus a path and title, and converts
 * it to a stored string, a playable Uri or a display name. setSoundSettingsStr fills resourceType,
 * path and title from a stored string, and getSoundSettingsStr writes that string back. The other
 * instance methods read those same fields. Static helpers map a BizType and sub-type, or a
 * ResourceType, to raw sound names. getDefaultRingPath resolves the device's current notification
 * ringtone to a file path.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.settings.sound;

import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.FileTools;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;

public class SoundPlaySetting  {
    /**
     * The raw names below are compared exactly by setSoundSettingsStr, and getSoundUri uses them
     * as the last segment of android.resource URIs.
     */
    public static final String RAW_NOTIFY_E_SOUND_PATH = "marimba";
    public static final String RAW_SYS_DINGDONG = "dingdong";
    public static final String RAW_IM_DINGDONG = "sent";
    public static final String RAW_ORDER = "order";
    public static final String RAW_AMP = "amp";
    /**
     * These *_SOUND_NAME constants hold the same strings as the matching RAW_ constants above.
     */
    public static final String RAW_DINGDONG_SOUND_NAME = "dingdong";
    public static final String RAW_DINGDONG_IM_SOUND_NAME = "sent";
    public static final String RAW_ORDER_SOUND_NAME = "order";
    public static final String RAW_AMP_SOUND_NAME = "amp";
    private static final String sTAG = "SoundPlaySetting";

    /**
     * Type prefixes that begin the stored settings string, such as "raw" in "raw@order".
     */
    private static final String RAW = "raw";
    private static final String SYSTEM = "system";
    private static final String CUSTOM = "custom";
    /**
     * Sub-type values; getWWSoundFilePath checks them only for SYSTEM_MSG, and getSubTypeFromPath
     * derives them from a path.
     */
    public static final int MSG_SUB_SOUND_TYPE_DINGDONG = 0;
    public static final int MSG_SUB_SOUND_TYPE_ORDER = 1;
    /**
     * String.split treats this as a regex, and "@" has no special regex meaning, so the split is
     * literal.
     */
    private static final String SEPARATOR = "@";

    public long userId;
    public BizType playSoundType;
    public ResourceType resourceType;
    /**
     * For raw types this is a raw resource name such as "order"; for CUSTOM_FILE getSoundUri
     * parses it as a URI string.
     */
    public String path;  //存放声音标示符
    public String title;
    public int subSoundType;

    /**
     * Asks RingtoneManager for the default notification URI, then turns it into a file path with
     * FileTools.getRealPath. Returns null, after logging, when there is no URI, when the path is
     * blank, or when anything throws.
     */
    public static String getDefaultRingPath() {
        String ringPath = null;
        try {
            Uri uri = RingtoneManager.getActualDefaultRingtoneUri(AppContext.getInstance().getContext(), RingtoneManager.TYPE_NOTIFICATION);
            if (null == uri) {
                LogUtil.e(sTAG, "play sound uri is empty");
            } else {
                ringPath = FileTools.getRealPath(AppContext.getInstance().getContext(), uri);
                if (StringUtils.isBlank(ringPath)) {
                    LogUtil.e(sTAG, "play sound uri get path is empty,uri :" + uri.toString());
                    // A blank path becomes null, so callers only need a null check.
                    ringPath = null;
                }
            }
        } catch (Exception e) {
            LogUtil.e(sTAG, "getDefaultRingPath " + e.getMessage());
            ringPath = null;
        }

        return ringPath;
    }

    /**
     * Uses the dingdong sub-type, so SYSTEM_MSG gives "dingdong" here.
     */
    public static String getWWSoundFilePath(BizType bizType) {
        return getWWSoundFilePath(bizType, MSG_SUB_SOUND_TYPE_DINGDONG);
    }

    /**
     * Example: SYSTEM_MSG with msgType 1 (MSG_SUB_SOUND_TYPE_ORDER) gives "order", and any other
     * msgType gives "dingdong". IM_P2P, IM_TRIBE and AMP_TRIBE all give "sent". FM_MSG and
     * DYNAMIC_TOPIC reach the default and give null. A null bizType throws NullPointerException
     * from the switch.
     */
    public static String getWWSoundFilePath(BizType bizType, int msgType) {
        String soundPath = null;
        switch (bizType) {
            case SYSTEM_MSG:
                if (msgType == MSG_SUB_SOUND_TYPE_ORDER) {
                    soundPath = RAW_ORDER;
                } else {
                    soundPath = RAW_SYS_DINGDONG;
                }
                break;
            case IM_P2P:
            case AMP_TRIBE:
            case IM_TRIBE:
                soundPath = RAW_IM_DINGDONG;
                break;
            case PLAY_SOUND_E:
                soundPath = RAW_NOTIFY_E_SOUND_PATH;
                break;
            default:
                break;
        }

        return soundPath;
    }

    /**
     * resourceType must not be null, because a switch on a null enum throws NullPointerException.
     * SYSTEM_FILE, CUSTOM_FILE and DALDAFEN_E_RAW_FILE give null.
     */
    public static String getRawFileName(ResourceType resourceType) {
        String soundPath = null;
        switch (resourceType) {
            case DINGDONG:
            case DALDAFEN_RAW_FILE:
                soundPath = RAW_SYS_DINGDONG;
                break;
            case DINGDONG_IM:
                soundPath = RAW_IM_DINGDONG;
                break;
            case ORDER_FILE:
                soundPath = RAW_ORDER;
                break;
            case AMP_FILE:
                soundPath = RAW_AMP;
                break;
        }
        return soundPath;
    }

    /**
     * Copies every field by reference; a null argument leaves this object unchanged.
     */
    public void copy(SoundPlaySetting settings) {
        if (settings != null) {
            this.userId = settings.userId;
            this.playSoundType = settings.playSoundType;
            this.resourceType = settings.resourceType;
            this.path = settings.path;
            this.title = settings.title;
            this.subSoundType = settings.subSoundType;
        }
    }

    /**
     * Derives the raw name from resourceType alone and ignores the path field. Returns null for a
     * null type, SYSTEM_FILE, CUSTOM_FILE and DALDAFEN_E_RAW_FILE, which matches no case. Unlike
     * getRawFileName, it checks for null before the switch.
     */
    public String getRawSoundPath() {
        if (resourceType == null) {
            return null;
        }

        switch (resourceType) {
            case SYSTEM_FILE:
                return null;
            case CUSTOM_FILE:
                return null;
            case DALDAFEN_RAW_FILE:
            case DINGDONG:
                return RAW_SYS_DINGDONG;
            case DINGDONG_IM:
                return RAW_IM_DINGDONG;
            case ORDER_FILE:
                return RAW_ORDER;
            case AMP_FILE:
                return RAW_AMP;
        }
        return null;
    }

    /**
     * Only a suffix test: "raw/order" gives 1, while "sent", "" or null give 0. Any path that ends
     * in "order" counts as the order sub-type.
     */
    public int getSubTypeFromPath(String pathName) {
        if (StringUtils.isNotEmpty(pathName)) {
            if (pathName.endsWith(RAW_ORDER)) {
                return MSG_SUB_SOUND_TYPE_ORDER;
            }
        }
        return MSG_SUB_SOUND_TYPE_DINGDONG;
    }

    /**
     * Builds a label from string resources. CUSTOM_FILE uses title, or unknown_file when title is
     * null or empty. A null type and DALDAFEN_E_RAW_FILE give null.
     */
    public String getSoundName() {
        if (resourceType == null) {
            return null;
        }

        switch (resourceType) {
            case SYSTEM_FILE:
                return AppContext.getInstance().getContext().getResources().getString(R.string.sound_choise_default);
            case CUSTOM_FILE:
                return TextUtils.isEmpty(title)? AppContext.getInstance().getContext().getString(R.string.unknown_file): title;
            case DALDAFEN_RAW_FILE:
            case DINGDONG:
                return AppContext.getInstance().getContext().getResources().getString(R.string.sound_choise_sys);
            case DINGDONG_IM:
                return AppContext.getInstance().getContext().getResources().getString(R.string.sound_choise_ww);
            case ORDER_FILE:
                return AppContext.getInstance().getContext().getResources().getString(R.string.sound_choise_order);
            case AMP_FILE:
            	return AppContext.getInstance().getContext().getResources().getString(R.string.sound_choise_amp);
        }

        return null;
    }

    //生成个人设置中的存储对象
    public String getSoundSettingsStr() {
        // Gives "system", "custom@<path>@<title>" or "raw@<path>", for example "raw@order". A null
        // resourceType throws here. DALDAFEN_E_RAW_FILE gives null. The path and title must not
        // contain "@", or setSoundSettingsStr splits them into different fields.
        switch (resourceType) {
            case SYSTEM_FILE:
                return SYSTEM;
            case CUSTOM_FILE:
                return CUSTOM + SEPARATOR + path + SEPARATOR + title;
            case DINGDONG:
            case DALDAFEN_RAW_FILE:
            case DINGDONG_IM:
            case ORDER_FILE:
            case AMP_FILE:
                return RAW + SEPARATOR + path;
        }

        return null;
    }

    public Uri getSoundUri() {
        try {
            switch (resourceType) {
                case SYSTEM_FILE:
                    return null;
                case CUSTOM_FILE:
                    return Uri.parse(path);
                case DINGDONG:
                case DALDAFEN_RAW_FILE:
                case DINGDONG_IM:
                case ORDER_FILE:
                case AMP_FILE:
                case DALDAFEN_E_RAW_FILE:
                    Uri uri = Uri.parse("android.resource://" + AppContext.getInstance().getContext().getPackageName() + "/raw/" + path);
                    return uri;
            }
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage(), e);
        }

        return null;
    }

    //解析个人设置中存储的铃声资源
    public boolean setSoundSettingsStr(String value) {
        // Returns true only for a recognised string. Every false return comes before any field is
        // assigned, so a failed parse leaves the object as it was. On success, fields the chosen
        // branch does not set keep their old values: "system" keeps path and title, and raw forms
        // keep title. A null value gives false.
        if (value != null) {
            // split drops trailing empty fields. "raw@" becomes ["raw"] and fails in the
            // single-field branch, and "custom@x@" becomes two fields, so title ends up null.
            String[] infoStr = value.split(SEPARATOR);
            //解析推送铃声数据失败
            if (infoStr == null || infoStr.length == 0) {
                LogUtil.e(sTAG, "setSoundSettingsStr failed, " + value);
                return false;
            }

            // The single-field form accepts "system" or a bare raw name. For example, "order"
            // gives ORDER_FILE with path "order".
            if (infoStr.length == 1) {
                if (SYSTEM.equals(infoStr[0])) {
                    resourceType = ResourceType.SYSTEM_FILE;
                } else if (RAW_SYS_DINGDONG.equals(infoStr[0])) {
                    resourceType = ResourceType.DINGDONG;
                    path = infoStr[0];
                } else if (RAW_IM_DINGDONG.equals(infoStr[0])) {
                    resourceType = ResourceType.DINGDONG_IM;
                    path = infoStr[0];
                } else if (RAW_ORDER.equals(infoStr[0])) {
                    resourceType = ResourceType.ORDER_FILE;
                    path = infoStr[0];
                } else if (RAW_AMP.equals(infoStr[0])) {
                	resourceType = ResourceType.AMP_FILE;
                    path = infoStr[0];
                } else {
                   return false;
                }
            } else {
                // Example: "raw@sent" gives DINGDONG_IM with path "sent". Fields after index 1 are
                // ignored.
                if (RAW.equals(infoStr[0])) {
                    // An empty second field comes from input such as "raw@@x", which splits into
                    // ["raw", "", "x"].
                    if (TextUtils.isEmpty(infoStr[1])) {
                        LogUtil.e(sTAG, "setSoundSettingsStr failed, " + value);
                        return false;
                    }

                    if (RAW_SYS_DINGDONG.equals(infoStr[1])) {
                        resourceType = ResourceType.DINGDONG;
                    } else if (RAW_IM_DINGDONG.equals(infoStr[1])) {
                        resourceType = ResourceType.DINGDONG_IM;
                    } else if (RAW_ORDER.equals(infoStr[1])) {
                        resourceType = ResourceType.ORDER_FILE;
                    } else if (RAW_AMP.equals(infoStr[1])) {
                    	resourceType = ResourceType.AMP_FILE;
                    } else {
                        return false;
                    }
                    path = infoStr[1];
                } else if (CUSTOM.equals(infoStr[0])) {
                    if (TextUtils.isEmpty(infoStr[1])) {
                       return false;
                    }

                    resourceType = ResourceType.CUSTOM_FILE;
                    path = infoStr[1];
                    title = infoStr.length > 2 ? infoStr[2] : null;
                } else {
                    return false;
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Leaves out userId and title.
     */
    @Override
    public String toString() {
        return "SoundPlaySetting{" +
                "path='" + path + '\'' +
                ", playSoundType=" + playSoundType +
                ", resourceType=" + resourceType +
                ", subSoundType=" + subSoundType +
                '}';
    }



    /**
     * Each stored int matches the declaration position, from 0 to 6.
     */
    public static enum BizType {
        SYSTEM_MSG(0),
        FM_MSG(1),
        IM_P2P(2),
        IM_TRIBE(3),
        PLAY_SOUND_E(4),
        DYNAMIC_TOPIC(5),
        AMP_TRIBE(6);

        int value;

        private BizType(int value) {
            this.value = value;
        }

        /**
         * Overloads the generated valueOf(String). Any unknown int, for example 9 or -1, maps to
         * SYSTEM_MSG rather than throwing.
         */
        public static BizType valueOf(int value) {
            switch (value) {
                case 0:
                    return SYSTEM_MSG;
                case 1:
                    return FM_MSG;
                case 2:
                    return IM_P2P;
                case 3:
                    return IM_TRIBE;
                case 4:
                    return PLAY_SOUND_E;
                case 5:
                    return DYNAMIC_TOPIC;
                case 6:
                    return AMP_TRIBE;
                default:
                    return SYSTEM_MSG;
            }
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * DINGDONG, DALDAFEN_RAW_FILE, DINGDONG_IM, ORDER_FILE and AMP_FILE are stored as
     * "raw@<path>". DALDAFEN_E_RAW_FILE is handled only by getSoundUri.
     */
    public static enum ResourceType {
        SYSTEM_FILE,            //使用系统铃声
        DALDAFEN_RAW_FILE,
        DINGDONG,               //系统铃声
        DINGDONG_IM,            //旺旺铃声
        ORDER_FILE,             //订单铃声
        CUSTOM_FILE,            //自定义铃声
        DALDAFEN_E_RAW_FILE,     //Play sound铃声
        AMP_FILE                //AMP铃声
    }
}
