/*
 * Wraps a content view in a full-size FrameLayout and, once setSlidingMenu is called, lays a
 * SlidingDrawer menu over it. While the drawer is open, every touch and key event goes to the
 * drawer first and none reach the content; an unconsumed touch or an unconsumed Back key closes
 * it. updateMenuMsg copies unread counts from Global into the adapter's label-to-badge map and
 * onto the drawer's badge. The shortcut handle's background alpha is 125 while closed and 255
 * while open. Until setSlidingMenu runs, isMenuOpened is false, so closeMenu and updateMenuMsg do
 * nothing.
 */
package com.alibaba.icbu.app.seller.ui;

import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.Global;
import com.alibaba.icbu.openatm.activity.ui.BadgeView;
import com.alibaba.icbu.app.seller.R;

import java.util.HashMap;

public class ContentContainerWithSlidingMenu extends FrameLayout {
    private MenuAdapter menuAdapter;
    private BadgeView totalMsgNumber;
    private SlidingDrawer slidingMenu;
    /**
     * Last alpha applied by setScBgAlpha, kept so restoreBgAlpha can reapply it after the handle's
     * background is swapped.
     */
    private int slidingDrawerBgAlpha = 255;

    public ContentContainerWithSlidingMenu(Context context, View container) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        addView(container);
    }

    /**
     * Items of menuItems are also the keys of the adapter's badge map, so a badge shows only on a
     * row whose label equals the localized message or atm_name string.
     */
    public void setSlidingMenu(String[] menuItems, AdapterView.OnItemClickListener listener) {
        slidingMenu = (SlidingDrawer) LayoutInflater.from(getContext()).inflate(R.layout.slidrawer,
                null);

        ListView menuList = (ListView) slidingMenu.findViewById(R.id.slidedrawer_menu_list);
        menuAdapter = new MenuAdapter(menuItems);
        menuList.setAdapter(menuAdapter);
        menuList.setOnItemClickListener(listener);

        totalMsgNumber = (BadgeView) slidingMenu.findViewById(R.id.msg_number);
        // The handle badge starts hidden; only updateMenuMsg shows it.
        totalMsgNumber.setVisibility(View.GONE);

        addView(slidingMenu);

        // The drawer starts closed, so the handle starts at the closed alpha.
        setScBgAlpha(125);

        slidingMenu.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                setScBgAlpha(255);
                // Adds a half-transparent gray behind the open drawer; the close listener clears
                // it back to fully transparent.
                slidingMenu.setBackgroundColor(Color.argb(128, 127, 127, 127));

                // Reports the open and close actions to the tracking service.
                BusinessTrackInterface.getInstance().onClickEvent("", "navigation click : on", null);
            }
        });
        slidingMenu.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                setScBgAlpha(125);
                slidingMenu.setBackgroundColor(0);

                BusinessTrackInterface.getInstance().onClickEvent("", "navigation click : off", null);
            }
        });

    }

    public boolean isMenuOpened() {
        return slidingMenu != null && slidingMenu.isOpened();
    }

    /**
     * Returning true in both branches keeps the content from ever seeing a touch while the menu is
     * open.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (isMenuOpened()) {
            if (!slidingMenu.dispatchTouchEvent(event)) {
                closeMenu();
            }
            return true;
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keys the drawer does not consume are still swallowed; only Back also closes the menu.
        if (isMenuOpened()) {
            if (!slidingMenu.dispatchKeyEvent(event)) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    closeMenu();
                }
            }
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isMenuOpened()) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                closeMenu();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    public void closeMenu() {
        if (isMenuOpened())
            slidingMenu.close();
    }

    /**
     * Example: 150 unread messages and 3 unread atm messages store "99+" and "3" in the map, and
     * the handle badge ends up showing "3" because the atm count is written second.
     */
    public void updateMenuMsg(boolean atmNumberHasUpdate) {
        if (slidingMenu != null) {
            if (totalMsgNumber == null || menuAdapter == null) {
                return;
            }

            totalMsgNumber.setVisibility(View.VISIBLE);
            int totalMsgNext = Global.getUnreadWithoutAtmAndSys();
            int totalMsgNumberTemp = totalMsgNext;

            if (totalMsgNumberTemp > 0) {
                menuAdapter.getMsg_List().put(
                        getString(R.string.message),
                        totalMsgNumberTemp > 99 ? "99+"
                                : ("" + totalMsgNumberTemp));
                totalMsgNumber
                        .setText(totalMsgNumberTemp > 99 ? "99+"
                                : ("" + totalMsgNumberTemp));
            } else {
                // A null value makes getView hide that row's badge.
                menuAdapter.getMsg_List().put(getString(R.string.message), null);
            }

            int unatmCount = Global.getAtmUnread();
            if (unatmCount > 0) {
                menuAdapter.getMsg_List().put(
                        getString(R.string.atm_name),
                        unatmCount > 99 ? "99+"
                                : ("" + unatmCount));

                totalMsgNumber.setText(unatmCount > 99 ? "99+"
                        : ("" + unatmCount));

                // The shortcut icon shows whether any atm messages are unread.
                slidingMenu.findViewById(R.id.shortcut_bt).setBackgroundResource(
                        R.drawable.icon_quick_nav_atm);
                // setBackgroundResource installs a fresh drawable, so the saved alpha must be
                // applied again or the handle loses its open/closed shading.
                restoreBgAlpha();
            } else {
                menuAdapter.getMsg_List().put(getString(R.string.atm_name), null);

                slidingMenu.findViewById(R.id.shortcut_bt).setBackgroundResource(
                        R.drawable.icon_quick_nav);
                restoreBgAlpha();
            }

            // && binds tighter than ||, so the badge hides when both counts are zero or below, or
            // whenever atmNumberHasUpdate is false.
            if (unatmCount <= 0 && totalMsgNumberTemp <= 0 || !atmNumberHasUpdate) {
                totalMsgNumber.setVisibility(View.GONE);
            }

            menuAdapter.notifyDataSetChanged();
        }
    }

    private void setScBgAlpha(int alpha) {
        // Also records the alpha so later background swaps can restore it.
        slidingMenu.findViewById(R.id.shortcut_bt).getBackground().setAlpha(alpha);
        slidingDrawerBgAlpha = alpha;
    }

    private void restoreBgAlpha() {
        slidingMenu.findViewById(R.id.shortcut_bt).getBackground().setAlpha(slidingDrawerBgAlpha);
    }

    private String getString(int resId) {
        return getContext().getString(resId);
    }

    class ViewHolder {
        TextView title;
        BadgeView message_number;
    }

    /**
     * Lists the menu labels and shows a badge on each row whose label has a non-null entry in
     * msg_List.
     */
    class MenuAdapter extends BaseAdapter {
        private String[] menus;
        private HashMap<String, String> msg_List;

        public MenuAdapter(String[] menus) {
            msg_List = new HashMap<String, String>();
            this.menus = menus;
        }

        @Override
        public int getCount() {
            return menus.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position, not the label.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when no recycled view is given; recycled rows carry their
            // ViewHolder in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.ui_shortcut_listitem, null);

                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.message_number = (BadgeView) convertView.findViewById(R.id.message_number);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.title.setText(menus[position]);

            if (msg_List.get(menus[position]) != null) {
                holder.message_number.setText(msg_List.get(menus[position]));
                holder.message_number.setVisibility(View.VISIBLE);
            } else {
                holder.message_number.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Returns the live map; changes show once notifyDataSetChanged is called.
         */
        public HashMap<String, String> getMsg_List() {
            return msg_List;
        }

    }
}
