// Stand-in for the outside library com.taobao.qui.component (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.qui.component;

import android.content.DialogInterface;
import com.alibaba.mobileim.conversation.YWConversation;

public class CoContextMenu {
    private DialogInterface.OnCancelListener onCancelListener;

    public static CoContextMenu builder() {
        return new CoContextMenu();
    }
    public void setOnCancelListener(DialogInterface.OnCancelListener arg0) { this.onCancelListener = arg0; }
    public void show() {}

    public static class SelectMenuTagListener {
        public void onSelectMenu(int arg0, Object arg1) {}
    }

    public static class SelectMenuListener {
        public void onSelectMenu(int arg0) {}
        public void removeTopConversation(YWConversation arg0) {}
    }

    public static class Builder {
        public void items(CharSequence[] arg0) {}
    }
}
