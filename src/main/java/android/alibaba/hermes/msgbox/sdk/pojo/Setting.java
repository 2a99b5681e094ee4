package android.alibaba.hermes.msgbox.sdk.pojo;

/**
 * One user setting of the message box.
 */
public class Setting {
}
