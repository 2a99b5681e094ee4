/*
 * Builds a drop-down popup menu that hangs off an action bar button and opens or closes each time
 * the action is performed. Each row is inflated into one shared container view and tagged with its
 * item's name. Lookups, removal and the name list all go through those tags, not a separate list.
 * After every add or remove, the divider inside whichever row is now first is hidden. The nested
 * MenuItem holds a row's label, click listener, name and an icon loaded from a resource id, an
 * asset file or Base64 bytes.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.Base64;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves both as the action bar entry, showing the drawable built from the constructor's resource
 * id, and as the popup's dismiss listener.
 */
public class DynamicMenuAction extends ActionBar.AbstractDrawableAction implements PopupWindow.OnDismissListener {
    static final String sTAG = "DynamicMenuAction";
    private Context mContext;
    /**
     * Holds one child view per menu row; child order is the order shown in the popup, and each
     * child's tag is its item's name.
     */
    private ViewGroup mMenuView;
    private ActionBar mActionBar;
    private PopupWindow mPopupWindow;

    public DynamicMenuAction(Context context, int resId, ActionBar actionbar, MenuItem... menuItems) {
        super(context.getResources().getDrawable(resId));
        this.mContext = context;
        this.mActionBar = actionbar;
        // Inflated without a parent, so the container has no parent layout parameters; the popup
        // below sizes it as wrap-content in both directions.
        this.mMenuView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.jdy_widget_dynamic_menu_popup, null, false);
        // Null or empty varargs give an empty menu. Items are added before the popup exists, which
        // works because their click handlers only read the popup when a row is tapped.
        if (menuItems != null && menuItems.length > 0) {
            for (MenuItem menuItem : menuItems) {
                addMenuItem(menuItem);
            }
        }
        this.mPopupWindow = new PopupWindow(mMenuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.mPopupWindow.setOutsideTouchable(false);
        // Being focusable lets the popup take key input such as the back key while open; the empty
        // BitmapDrawable gives PopupWindow the non-null background it uses on older platform
        // versions to handle outside touches and the back key.
        this.mPopupWindow.setFocusable(true);
        this.mPopupWindow.setTouchable(true);
        this.mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        this.mPopupWindow.setOnDismissListener(this);

        // Registration puts this action into the action bar; performAction later asks the action
        // bar for this action's view to anchor the popup.
        this.mActionBar.addAction(this);

    }

    public void setDrawable(Drawable drawable) {
        mActionBar.setActionLabel(this, drawable);
    }

    public void addPluginMenuItem(final MenuItem menuItem) {
        this.addPluginMenuItem(menuItem, -1);
    }

    /**
     * Adds a text-only row from the plugin item layout and switches the whole menu's background to
     * the plugin style, so the background changes for every row once any plugin item is added. An
     * index of -1, as used by the one-argument overload, appends at the end; other indexes follow
     * ViewGroup.addView. A null item is ignored.
     */
    public void addPluginMenuItem(final MenuItem menuItem, int index) {
        if (menuItem != null) {
            mMenuView.setBackgroundResource(R.drawable.plugin_popup_menu_right);
            View menuItemView = LayoutInflater.from(mContext).inflate(R.layout.jdy_widget_dynamic_menu_popup_plugin_item, null, false);
            TextView tvText = (TextView) menuItemView.findViewById(R.id.tv_text);
            tvText.setText(menuItem.getText());

            menuItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, and the popup is dismissed after it runs
                    // whether or not the item had a listener.
                    View.OnClickListener onClickListener = menuItem.getOnClickListener();
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }

                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                }
            });
            // This tag is what removeMenuItem and getItemNames rely on; with two items of the same
            // name, removal finds only the first matching row.
            menuItemView.setTag(menuItem.getName());

            mMenuView.addView(menuItemView, index);
            // Rerun after each insert because an insert at index 0 makes the new row the first
            // one.
            hiddenFirstDivider();
        }
    }

    public void addMenuItem(final MenuItem menuItem) {
        this.addMenuItem(menuItem, -1);
    }

    /**
     * Same as the plugin variant except the row shows an icon and the menu background is left
     * unchanged; a null icon leaves the image view empty.
     */
    public void addMenuItem(final MenuItem menuItem, int index) {
        if (menuItem != null) {
            View menuItemView = LayoutInflater.from(mContext).inflate(R.layout.jdy_widget_dynamic_menu_popup_item, null, false);
            ImageView ivIcon = (ImageView) menuItemView.findViewById(R.id.icon_img);
            TextView tvText = (TextView) menuItemView.findViewById(R.id.tv_text);
            ivIcon.setImageDrawable(menuItem.getIcon());
            tvText.setText(menuItem.getText());

            menuItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View.OnClickListener onClickListener = menuItem.getOnClickListener();
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }

                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                }
            });
            menuItemView.setTag(menuItem.getName());

            mMenuView.addView(menuItemView, index);
            hiddenFirstDivider();
        }
    }

    /**
     * Returns the tags of all rows in display order; since tags come only from getName, a row
     * whose item had a null name contributes null.
     */
    public List<String> getItemNames() {
        List<String> itemNames = new ArrayList<String>();
        int childCount = mMenuView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = mMenuView.getChildAt(i);
            itemNames.add((String) childAt.getTag());
        }
        return itemNames;
    }

    public int size() {
        return mMenuView.getChildCount();
    }

    /**
     * Hides only the divider of the current first row; if the menu is empty or that row's layout
     * has no divider view, nothing changes.
     */
    private void hiddenFirstDivider() {
        View firstChild = mMenuView.getChildAt(0);
        if (firstChild != null) {
            View divider = firstChild.findViewById(R.id.divider);
            if (divider != null) {
                divider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Blank names are ignored. Only the first row tagged with the name is removed, and an unknown
     * name removes nothing, though the first row's divider is still hidden again.
     */
    public void removeMenuItem(String name) {
        if (StringUtils.isNotBlank(name)) {
            View view = mMenuView.findViewWithTag(name);
            if (view != null) {
                mMenuView.removeView(view);
            }

            hiddenFirstDivider();
        }
    }

    @Override
    public void performAction(View view) {
        // Pressing again while open closes the menu. The popup is anchored under this action's
        // view at zero offset; any exception from showing it is swallowed, which leaves the menu
        // closed.
        if (this.mPopupWindow.isShowing()) {
            this.mPopupWindow.dismiss();
        } else {
            try {
                this.mPopupWindow.showAsDropDown(mActionBar.getActionView(this), 0, 0);
            } catch (Exception e) {
            }
        }

    }

    /**
     * Registered as the popup's dismiss listener in the constructor; nothing extra happens on
     * dismissal.
     */
    @Override
    public void onDismiss() {

    }

    /**
     * Describes one row; the constructors differ only in where the label and icon come from.
     */
    public static class MenuItem {
        private static final String ICONFONT_PATH = "iconfont/iconfont-%s.png";
        private Drawable icon;
        private String text;
        private View.OnClickListener onClickListener;
        private String name;

        /**
         * Resources come from the application context held by AppContext. An icon id of 0 or below
         * means no icon, so getIcon returns null. In this overload the label is also a string
         * resource id.
         */
        public MenuItem(String name, int icon, int text, View.OnClickListener onMenuClickListener) {
            if (icon > 0) {
                this.icon = AppContext.getInstance().getContext().getResources().getDrawable(icon);
            }
            this.text = AppContext.getInstance().getContext().getString(text);
            this.onClickListener = onMenuClickListener;
            this.name = name;
        }

        public MenuItem(String name, int icon, String text, View.OnClickListener onMenuClickListener) {
            if (icon > 0) {
                this.icon = AppContext.getInstance().getContext().getResources().getDrawable(icon);
            }
            this.text = text;
            this.onClickListener = onMenuClickListener;
            this.name = name;
        }

        /**
         * Throws IOException when the icon cannot be read, so an item only exists once its icon
         * loaded.
         */
        public MenuItem(String name, String icon, String text, View.OnClickListener onMenuClickListener) throws IOException {
            this.icon = getIcon(icon);
            this.text = text;
            this.onClickListener = onMenuClickListener;
            this.name = name;
        }

        public MenuItem(String name, byte[] icon, String text, View.OnClickListener onMenuClickListener) throws IOException {
            this.icon = getIcon(icon);
            this.text = text;
            this.onClickListener = onMenuClickListener;
            this.name = name;
        }

        public Drawable getIcon() {
            return icon;
        }

        public String getText() {
            return text;
        }

        public View.OnClickListener getOnClickListener() {
            return onClickListener;
        }

        public String getName() {
            return name;
        }

        /**
         * Turns a short icon name into an asset path, so "home" becomes
         * iconfont/iconfont-home.png, and decodes it. The bitmap is marked as 480 dpi
         * (extra-extra-high density), so the drawable is scaled to the screen's density rather
         * than drawn at raw pixel size. The stream is closed in finally even when decoding throws.
         */
        public static Drawable getIcon(String icon) throws IOException {
            InputStream inputStream = null;
            String iconPath = String.format(ICONFONT_PATH, icon);
            try {
                inputStream = AppContext.getInstance().getContext().getAssets().open(iconPath);
                Bitmap iconBitmap = BitmapFactory.decodeStream(inputStream);
                iconBitmap.setDensity(DisplayMetrics.DENSITY_XXHIGH);
                return new BitmapDrawable(AppContext.getInstance().getContext().getResources(), iconBitmap);

            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        }

        /**
         * Expects Base64-encoded image bytes, not raw image data, and decodes them in memory. An
         * image that cannot be decoded becomes an IOException instead of a null drawable. Density
         * handling matches the asset overload.
         */
        public static Drawable getIcon(byte[] icon) throws IOException {
            InputStream sbs = null;
            byte[] decode = Base64.decodeBase64(icon);
            sbs = new ByteArrayInputStream(decode);
            try {
                Bitmap iconBitmap = BitmapFactory.decodeStream(sbs);
                if (iconBitmap == null) {
                    throw new IOException("Unable to decode icon data");
                }
                iconBitmap.setDensity(DisplayMetrics.DENSITY_XXHIGH);
                return new BitmapDrawable(AppContext.getInstance().getContext().getResources(), iconBitmap);

            } finally {
                sbs.close();
            }
        }
    }

}
