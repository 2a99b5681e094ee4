/*
 * Holds a person's name split into surname and given name.
 */
package android.alibaba.hermes.msgbox.sdk.pojo;

public class AccountNameInfo {
    public String lastName; // 姓氏
    public String firstName; //名字
}
