package android.alibaba.hermes.msgbox.sdk.pojo;

/**
 * The account's do-not-disturb setting of the message box, as the server returns it under
 * "doNotDisturbSetting".
 */
public class DoNotDisturbSetting {
}
