/*
 * Carries conversation content plus display text and an icon, by name or resource id.
 */
package android.alibaba.hermes.im.sdk.pojo;

public class ConvsContentWrapper {
    public CharSequence content;
    public String showText;
    public String showIcon;
    public int showIconRes;

}
