/*
 * Builds and runs the main screen's bottom tab bar on a TabHost. initTabs stores each TabType
 * under its code, builds an indicator per tab (icon, name, hidden bubble) and hands the spec,
 * fragment class and bundle to TabManager, which shows pages in R.id.tab_content_container.
 * TabManager reports back through the anonymous callback: refresh lets the owner swap in a
 * resolved TabType, and change events update mCurrentTab before being forwarded. The constructor
 * sets up the TabHost, so it runs before every other call, and bubbles exist only after initTabs
 * has built their views.
 */
package com.taobao.daldafen.desktop.tab;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The tabs of the main screen: one tab per {@link TabType}, each with an icon, a name and an
 * unread bubble, its page shown as a fragment by {@link TabManager}.
 */
public class UITabManager {
    private static final String TAG = "UITabManager";
    private static final String KEY_CURRENT_TAB = "tab";

    private final Activity mActivity;
    private final TabHost mTabHost;
    private final TabManager mTabManager;
    private final UITabManagerCallBack mCallBack;
    /**
     * Tab types by code, which is also each tab's TabHost tag; insertion order follows the array
     * given to initTabs.
     */
    private final Map<String, TabType> mTabTypes = new LinkedHashMap<String, TabType>();
    /**
     * Filled by createIndicator, so setTabBubble finds nothing for a code until its tab has been
     * built.
     */
    private final Map<String, TextView> mBubbles = new LinkedHashMap<String, TextView>();
    /**
     * Set when a change is reported and reset to null by initTabs; also null when the tag has no
     * entry.
     */
    private TabType mCurrentTab;

    public UITabManager(Activity activity, TabHost tabHost, FragmentManager fragmentManager, UITabManagerCallBack callBack) {
        mActivity = activity;
        mTabHost = tabHost;
        mCallBack = callBack;
        // TabHost needs setup() before tabs are added, so this comes ahead of creating TabManager
        // and any initTabs call.
        mTabHost.setup();
        mTabManager = new TabManager(activity, tabHost, R.id.tab_content_container, fragmentManager, new TabManagerCallBack() {
            @Override
            public TabInfo refresh(Class<? extends Fragment> fragClass, String tag, Bundle args) {
                // With no callback, a null answer or one without a fragment class, null goes back
                // to TabManager and the stored type is kept.
                TabType fresh = mCallBack == null ? null : mCallBack.refresh(mTabTypes.get(tag));
                if (fresh == null || fresh.getFragmentClass() == null) {
                    return null;
                }
                // Stored under the same tag, not under the replacement's own code, so later
                // lookups by this tag see it while the bubble map keeps its old key.
                mTabTypes.put(tag, fresh);
                return new TabInfo(tag, fresh.getFragmentClass(), fresh.getBundle());
            }

            @Override
            public void onTabChanged(Fragment fragment, String tag, Bundle args) {
                // Updated before forwarding, so the owner and the next onTabChangedPre both see
                // this tab.
                mCurrentTab = mTabTypes.get(tag);
                if (mCallBack != null) {
                    mCallBack.onTabChanged(mCurrentTab);
                }
            }

            @Override
            public void onTabChangedPre(Fragment fragment, String tag, Bundle args) {
                // Passes mCurrentTab as it stands: the tab last reported by onTabChanged, or null
                // after initTabs if none has been reported since.
                if (mCallBack != null) {
                    mCallBack.onTabChangedPre(mCurrentTab);
                }
            }
        });
    }

    /** Builds the tabs again from the given types, in their order; null entries are skipped. */
    public void initTabs(TabType[] tabTypes) {
        // Read before clearing so that, if the new set still has a tab with this code, it is
        // selected again.
        String current = getCurrentTabTag();
        mTabManager.clearAllTabs();
        mTabTypes.clear();
        mBubbles.clear();
        mCurrentTab = null;
        if (tabTypes == null) {
            return;
        }
        for (TabType tabType : tabTypes) {
            if (tabType == null || tabType.getCode() == null) {
                continue;
            }
            String code = tabType.getCode();
            mTabTypes.put(code, tabType);
            // createIndicator also registers the tab's bubble, so it must run once per added tab.
            TabHost.TabSpec spec = mTabHost.newTabSpec(code).setIndicator(createIndicator(tabType));
            mTabManager.addTab(spec, tabType.getFragmentClass(), tabType.getBundle());
        }
        if (current != null && mTabTypes.containsKey(current)) {
            setCurrentTabByTag(current);
        }
    }

    /**
     * Shows the tabs every account has while the module configuration is not there yet, and
     * selects the tab a saved state names.
     */
    public void initCustomize(Bundle savedInstanceState) {
        // A saved tag outside these three is refused by setCurrentTabByTag with a warning.
        initTabs(new TabType[]{TabType.HOMEPAGE, TabType.QN_SESSION, TabType.MINE});
        if (savedInstanceState != null) {
            String tab = savedInstanceState.getString(KEY_CURRENT_TAB);
            if (tab != null) {
                setCurrentTabByTag(tab);
            }
        }
    }

    public void setCurrentTabByTag(String tag) {
        // An unknown or null tag only logs and leaves the selection as it is.
        if (tag == null || !mTabTypes.containsKey(tag)) {
            LogUtil.w(TAG, "no tab " + tag);
            return;
        }
        mTabHost.setCurrentTabByTag(tag);
    }

    public String getCurrentTabTag() {
        return mTabHost.getCurrentTabTag();
    }

    public void setArguments(String tag, Bundle bundle) {
        mTabManager.setArguments(tag, bundle);
    }

    /**
     * Shows the unread number on the tab of the code: a positive number as such (99+ above 99),
     * a negative one as a dot, zero hides the bubble.
     */
    public void setTabBubble(String code, int number, long userId) {
        // For example 7 shows "7", 150 shows "99+", -1 shows an empty dot and 0 hides the bubble.
        TextView bubble = code == null ? null : mBubbles.get(code);
        if (bubble == null) {
            return;
        }
        if (number > 0) {
            bubble.setText(number > 99 ? "99+" : String.valueOf(number));
            bubble.setVisibility(View.VISIBLE);
        } else if (number < 0) {
            // Empty text leaves only the 8dp red minimum shape, which is the dot.
            bubble.setText("");
            bubble.setVisibility(View.VISIBLE);
        } else {
            bubble.setVisibility(View.GONE);
        }
    }

    /** Shows or hides the dot on the opportunities tab. */
    public void setOppoTabBubble(boolean show) {
        // Does nothing unless initTabs built a tab with this code.
        setTabBubble(ModuleCodeInfo.ROOT_OPPO.getCode(), show ? -1 : 0, 0);
    }

    public void clearAllBubble() {
        // Only hides; the old text stays until the next setTabBubble sets it.
        for (TextView bubble : mBubbles.values()) {
            bubble.setVisibility(View.GONE);
        }
    }

    private View createIndicator(TabType tabType) {
        FrameLayout frame = new FrameLayout(mActivity);
        LinearLayout column = new LinearLayout(mActivity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        int pad = dp(4);
        column.setPadding(0, pad, 0, pad);

        ImageView icon = new ImageView(mActivity);
        if (tabType.getDrawableId() != 0) {
            icon.setImageResource(tabType.getDrawableId());
        }
        column.addView(icon, new LinearLayout.LayoutParams(dp(24), dp(24)));

        TextView name = new TextView(mActivity);
        name.setText(tabType.getName());
        name.setGravity(Gravity.CENTER);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        // The 10sp default is replaced when the type has non-zero colour or size ids; a failed
        // lookup is logged and the default kept.
        if (tabType.getColorRes() != 0) {
            try {
                ColorStateList colors = mActivity.getResources().getColorStateList(tabType.getColorRes(), mActivity.getTheme());
                name.setTextColor(colors);
            } catch (RuntimeException e) {
                LogUtil.w(TAG, "no colours for tab " + tabType.getCode());
            }
        }
        if (tabType.getTextSizeId() != 0) {
            try {
                // COMPLEX_UNIT_PX because getDimension already returns pixels.
                name.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(tabType.getTextSizeId()));
            } catch (RuntimeException e) {
                LogUtil.w(TAG, "no text size for tab " + tabType.getCode());
            }
        }
        column.addView(name, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        frame.addView(column, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        TextView bubble = new TextView(mActivity);
        bubble.setTextColor(Color.WHITE);
        bubble.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        bubble.setGravity(Gravity.CENTER);
        // An 8dp minimum with an 8dp corner radius turns a textless bubble into a round dot.
        bubble.setMinWidth(dp(8));
        bubble.setMinHeight(dp(8));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(dp(8));
        bubble.setBackground(background);
        bubble.setVisibility(View.GONE);
        FrameLayout.LayoutParams bubbleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // Top-centred, then shifted 14dp right to sit at the icon's upper right; at density 2 that
        // is 28px.
        bubbleParams.leftMargin = dp(14);
        frame.addView(bubble, bubbleParams);
        // Lets setTabBubble and clearAllBubble reach it; a duplicate code replaces the earlier
        // entry.
        mBubbles.put(tabType.getCode(), bubble);
        return frame;
    }

    private int dp(int value) {
        // Truncates after converting: at density 1.5, dp(4) gives 6 and dp(14) gives 21; at 2.625,
        // dp(4) gives 10 (10.5 cut down).
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mActivity.getResources().getDisplayMetrics());
    }
}
