// Written from the program's own callers: the members they use.
package com.taobao.qui.component;

import android.content.DialogInterface;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

public class CoContextMenu {
    private String[] menuItems;
    private DialogInterface.OnCancelListener onCancelListener;

    public static CoContextMenu builder() {
        return new CoContextMenu();
    }
    public void items(String[] arg0) {}
    public void setMenuItems(String[] arg0) { this.menuItems = arg0; }
    public void setOnCancelListener(DialogInterface.OnCancelListener arg0) { this.onCancelListener = arg0; }
    public void show() {}
    public void title(String arg0) {}

    public interface SelectMenuTagListener {
        void onSelectMenu(int arg0, Object arg1);
    }

    public interface SelectMenuListener {
        default void add(YWMessage arg0) {}
        void onSelectMenu(int arg0);
        default void removeTopConversation(YWConversation arg0) {}
    }

    public static class Builder {
        private String[] menuItems;

        public void items(CharSequence[] arg0) {}
        public void setMenuItems(String[] arg0) { this.menuItems = arg0; }
        public void title(String arg0) {}
    }
}
