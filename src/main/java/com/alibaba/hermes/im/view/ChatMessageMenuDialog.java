/*
 * Context menu dialog whose entries are the string resources of the given chat message menu items,
 * resolved to text in list order.
 */
package com.alibaba.hermes.im.view;

import android.alibaba.support.base.dialog.ContextMenuDialog;
import android.content.Context;

import com.alibaba.hermes.im.control.translate.model.ChatMessageMenuItem;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageMenuDialog extends ContextMenuDialog {
    public ChatMessageMenuDialog(Context context, List<ChatMessageMenuItem> menuList) {
        super(context);
        setMenuItems(context, menuList);
    }

    private void setMenuItems(Context context, List<ChatMessageMenuItem> menuList) {
        // A null or empty list leaves setMenuArray uncalled, so no entries are set.
        if (menuList == null || menuList.isEmpty()) {
            return;
        }
        ArrayList<String> menuTitles = new ArrayList<>();
        for (ChatMessageMenuItem menu : menuList) {
            menuTitles.add(context.getString(menu.getStringResId()));
        }
        setMenuArray(menuTitles);
    }
}
