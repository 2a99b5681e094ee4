package android.alibaba.hermes.msgbox.sdk.pojo;

import java.util.ArrayList;

/**
 * The user settings of the message box (the do-not-disturb setting apart).
 */
public class UserSetting {
    public ArrayList<Setting> settingList;
}
