/*
 * Wraps a full-screen, focusable PopupWindow that holds a list and is shown as a drop-down below
 * an anchor view. init builds the popup, so show needs init to have run first; isShowing and
 * dismiss do nothing harmful before that. Clicking an item or the popup's own background closes
 * it, and both closing and item clicks are passed to the optional MenuListener.
 */
package com.alibaba.icbu.app.seller.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.icbu.app.seller.R;

public class DropDownMenu implements View.OnClickListener, AdapterView.OnItemClickListener,
        PopupWindow.OnDismissListener {
    private PopupWindow menu;
    private MenuListener listener;

    public DropDownMenu() {

    }

    public void init(Context context, ListAdapter adapter) {
        // The popup is built from the application context, not the caller's.
        initPopupMenu(context.getApplicationContext(), adapter);
    }

    public void show(View anchor) {
        if (anchor != null) {
            menu.showAsDropDown(anchor);
        }
    }

    public boolean isShowing() {
        return menu != null ? menu.isShowing() : false;
    }

    public void dismiss() {
        if (menu != null) {
            menu.dismiss();
        }
    }

    public void setMenuListener(MenuListener listener) {
        this.listener = listener;
    }

    private void initPopupMenu(Context context, ListAdapter adapter) {
        LayoutInflater inflater = LayoutInflater.from(context);

        View popupView = inflater.inflate(R.layout.dropdown_menu, null);

        ListView dropdownList = (ListView) popupView.findViewById(R.id.list);
        dropdownList.setOnItemClickListener(this);
        dropdownList.setAdapter(adapter);
        // Clicks on the popup area outside the list close the menu.
        popupView.setOnClickListener(this);

        // MATCH_PARENT both ways makes the popup cover everything below the anchor, so a tap
        // outside the list lands on popupView.
        menu = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        menu.setAnimationStyle(R.anim.popup_animation);
        menu.setFocusable(true);
        menu.setBackgroundDrawable(new ColorDrawable(
                context.getResources().getColor(R.color.popup_menu_background)));
        menu.setOutsideTouchable(true);
        // Every way the popup closes, whether by dismiss(), an outside touch or Back, reaches the
        // listener through this callback.
        menu.setOnDismissListener(this);
    }

    @Override
    public void onDismiss() {
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup is dismissed before the listener hears of the item.
        dismiss();
        if (listener != null) {
            listener.onMenuItemClick(parent, view, position, id);
        }
    }

    public interface MenuListener {
        void onDismiss();

        void onMenuItemClick(AdapterView<?> parent, View view, int position, long id);
    }
}
