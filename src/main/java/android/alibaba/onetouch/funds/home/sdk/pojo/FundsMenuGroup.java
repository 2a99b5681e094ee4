/*
 * Response model of the menu block: a group title for the section header and the menu entries,
 * each with a title, action, action type, code, and clickable and auto-login flags.
 */
package android.alibaba.onetouch.funds.home.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class FundsMenuGroup implements Serializable {
    public String groupTitle;
    public ArrayList<GroupMenuItem> menuList;

    public static class GroupMenuItem implements Serializable {
        public String title;
        public String action;
        public boolean clickable;
        public int actionType;
        public String menuCode;
        public boolean needAutoLogin;
    }
}
