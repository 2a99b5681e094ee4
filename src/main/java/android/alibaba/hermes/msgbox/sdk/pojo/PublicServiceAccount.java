package android.alibaba.hermes.msgbox.sdk.pojo;

/**
 * One public service account whose messages the message box shows.
 */
public class PublicServiceAccount {
}
