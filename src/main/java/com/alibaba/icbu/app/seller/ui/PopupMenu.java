/*
 * Builds a bottom-aligned column of menu and tip rows on a full-screen tinted background, attaches
 * it to an activity's decor view and fades it in and out. initMenu or setContentView must run
 * before buildInActivity, and buildInActivity before show, hide or handleBackKeyPressed, since all
 * of them use mContentView. A tap on the background hides the menu. A tap on a menu row reads the
 * action id stored in its tag, reports it to the listener and hides, while the cancel row only
 * hides.
 */
package com.alibaba.icbu.app.seller.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

import java.util.List;

public class PopupMenu implements OnClickListener
{
    private MenuOnClickListener mListener;
    private View mContentView;
    /**
     * Reserved action id of the cancel row; an item given this id is treated as cancel and never
     * reaches the listener.
     */
    public static final int MENU_ITEM_CANCEL = 1001;

    public static final int TYPE_MENU = 0;
    /**
     * Tip rows are grey, wrap their text and get no click listener.
     */
    public static final int TYPE_TIP = 1;

    /**
     * One row to build: actionId is stored as the row's tag, and titleId is a string resource id
     * given to setText.
     */
    public static class MenuItem
    {
        public MenuItem()
        {
            super();
        }

        public MenuItem(int actionId, int titleId)
        {
            super();
            this.actionId = actionId;
            this.titleId = titleId;
        }

        public int actionId;
        public int titleId;
        public int type = TYPE_MENU;
    }

    public static interface MenuOnClickListener
    {
        void onClick(int actionId);
    }

    public void setContentView(View view)
    {
        mContentView = view;
    }

    /**
     * Makes this the click handler for the whole background, so taps outside the rows hide the
     * menu. Then adds the content to the decor view, either shown or hidden.
     */
    public void buildInActivity(Activity activity, boolean isShow)
    {
        mContentView.setOnClickListener(this);
        ViewGroup decorView = (ViewGroup)activity.getWindow().getDecorView();
        decorView.addView(mContentView);

        if (isShow)
        {
            show();
        }
        else
        {
            hide();
        }
    }

    public void setOnClickListener(MenuOnClickListener listener)
    {
        mListener = listener;
    }

    public void initMenu(Context context, List<MenuItem> menuItems, boolean isCancelOption)
    {
        // An empty list returns at once, leaving any earlier content view in place.
        int length = menuItems.size();
        if(length==0){
            return;
        }
        Resources resources = context.getResources();
        LinearLayout contentView = buildContentLayout(context, resources);

        // the first one
        MenuItem menuItem = menuItems.get(0);
        TextView menuView = buildMenuView(menuItem.type, contentView, context, resources);
        initMenuView(menuView, menuItem.actionId, menuItem.titleId);
        // Backgrounds depend on position. A single row gets the standalone background; otherwise
        // the first row gets the top one, the last the bottom one and every row between the middle
        // one. Two items skip the middle loop, and three give one middle row.
        if (length == 1)
        {
            menuView.setBackgroundResource(R.drawable.popup_menu_item_bg);
        }
        else
        {
            menuView.setBackgroundResource(R.drawable.popup_menu_top_item_bg);

            // middle
            for (int i = 1; i < length - 1; i++)
            {
                MenuItem item = menuItems.get(i);
                TextView view = buildMenuView(item.type, contentView, context, resources);
                initMenuView(view, item.actionId, item.titleId);
                view.setBackgroundResource(R.drawable.popup_menu_middle_item_bg);
            }

            // the last one
            MenuItem lastItem = menuItems.get(length - 1);
            menuView = buildMenuView(lastItem.type, contentView, context, resources);
            initMenuView(menuView, lastItem.actionId, lastItem.titleId);
            menuView.setBackgroundResource(R.drawable.popup_menu_bottom_item_bg);
        }

        // cancel button
        if (isCancelOption)
        {
            // menuView now refers to the last row built, which gets a bottom margin to set it
            // apart from the cancel row below.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)menuView
                    .getLayoutParams();
            layoutParams.bottomMargin = resources.getDimensionPixelOffset(R.dimen.menu_item_bottom_margin);

            TextView cancelView = buildMenuView(TYPE_MENU, contentView, context, resources);
            initMenuView(cancelView, MENU_ITEM_CANCEL, R.string.cancel);
            cancelView.setBackgroundResource(R.drawable.popup_menu_item_bg);
        }

        // Replaces any content view set earlier; buildInActivity adds it to the window.
        mContentView = contentView;
    }

    private LinearLayout buildContentLayout(Context context, Resources resources)
    {
        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        // Rows stack from the bottom edge and are centred horizontally.
        contentView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        contentView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT ));
        int pandding = resources.getDimensionPixelOffset(R.dimen.menu_backgroud_padding);
        contentView.setPadding(pandding, pandding, pandding, pandding);
        contentView.setBackgroundResource(R.color.popup_menu_background);
        return contentView;
    }

    private void initMenuView(TextView menuView, int actionId, int id)
    {
        menuView.setText(id);
        // The tag is the autoboxed action id, which onClick reads back.
        menuView.setTag(actionId);
    }

    @SuppressWarnings("deprecation")
    private TextView buildMenuView(int type, LinearLayout contentView, Context context,
            Resources resources)
    {
        TextView menuView = new TextView(context);
        menuView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams;
        if (type == TYPE_MENU)
        {
            menuView.setTextColor(resources.getColor(R.color.content_blue));
            menuView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.menu_item_menu_text_size));
            menuView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            // Only menu rows get this listener; tip rows do not.
            menuView.setOnClickListener(this);
            layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    resources.getDimensionPixelOffset(R.dimen.menu_item_height));

        }
        else
        {
         // tip view style
            menuView.setTextColor(resources.getColor(R.color.content_gray));
            menuView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.menu_item_tip_text_size));
            menuView.setMinHeight(resources.getDimensionPixelOffset(R.dimen.menu_item_height));
            int tipPadding = resources.getDimensionPixelOffset(R.dimen.menu_item_tip_padding_right);
            int tipPaddingTopBottom = resources
                    .getDimensionPixelOffset(R.dimen.menu_item_tip_padding_top);
            menuView.setPadding(tipPadding, tipPaddingTopBottom, tipPadding,
                    tipPaddingTopBottom);

            layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        }

        // Rows are added in the order they are built, so list order is screen order.
        contentView.addView(menuView, layoutParams);
        return menuView;
    }

    public void show()
    {
        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(400);
        alpha.setFillEnabled(true);
        // Fill-after keeps the view fully opaque once the 400 ms fade ends.
        alpha.setFillAfter(true);
        mContentView.setVisibility(View.VISIBLE);
        mContentView.startAnimation(alpha);
    }

    public void hide()
    {
        // Cancels a fade that is still running before hiding.
        mContentView.clearAnimation();
        mContentView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v)
    {
        // The background itself was tapped.
        if (v == mContentView)
        {
            hide();
        } else
        {
            Object obj = v.getTag();
            if (obj != null)
            {
                int tag = (Integer)obj;
                if (tag == MENU_ITEM_CANCEL)
                {
                    hide();
                } else if (mListener != null)
                {
                    // Reported only when a listener is set; with none, a tap on a menu row leaves
                    // the menu open.
                    mListener.onClick(tag);
                    hide();
                }
            }
        }
    }

    /**
     * Lets an activity's back handling close the menu first; returns true only when the menu was
     * visible and is now hidden.
     */
    public boolean handleBackKeyPressed()
    {
        if (mContentView.getVisibility() == View.VISIBLE)
        {
            hide();
            return true;
        }
        return false;
    }
}
