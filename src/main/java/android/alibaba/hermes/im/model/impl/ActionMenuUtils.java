/*
 * Builds and shows a tap menu of named actions. Callers chain addAction on the builder from
 * start(), which keeps the actions in insertion order, then call build() and
 * showActionMenu(context). The dialog lists the names in that order, and a tap calls onLongClick
 * on the matching actions.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.support.base.dialog.ContextMenuDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

public class ActionMenuUtils {
    private Builder mBuilder;

    public ActionMenuUtils(Builder builder) {
        mBuilder = builder;
    }

    public static Builder start() {
        return new Builder();
    }

    public void showActionMenu(Context context) {
        // An empty builder shows no dialog at all.
        if (mBuilder.mActionMenus.size() == 0) {
            return;
        }
        final ArrayList<String> menus = new ArrayList<>();
        for (ActionMenu menu : mBuilder.mActionMenus) {
            menus.add(menu.mName);
        }
        ContextMenuDialog dialog = new ContextMenuDialog(context);
        dialog.setMenuArray(menus);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String menuName = menus.get(position);
                // Matching is by name rather than position, so every action sharing the tapped
                // name runs; two actions both named Copy both fire when Copy is tapped.
                for (ActionMenu menu : mBuilder.mActionMenus) {
                    if (menuName != null && menuName.equals(menu.mName)) {
                        menu.mOnActionLongClick.onLongClick();
                    }
                }
            }
        });
        dialog.show();
    }

    public static class Builder {
        private List<ActionMenu> mActionMenus = new ArrayList<>();

        public Builder addAction(String action, OnActionLongClick onActionLongClick) {
            mActionMenus.add(new ActionMenu(action, onActionLongClick));
            return this;
        }

        public ActionMenuUtils build() {
            return new ActionMenuUtils(this);
        }
    }

    private static class ActionMenu {
        public ActionMenu(String name, OnActionLongClick onActionLongClick) {
            this.mName = name;
            this.mOnActionLongClick = onActionLongClick;
        }

        public String mName;
        public OnActionLongClick mOnActionLongClick;
    }

    /**
     * Invoked when its entry is picked in the menu.
     */
    public interface OnActionLongClick {
        void onLongClick();
    }
}
