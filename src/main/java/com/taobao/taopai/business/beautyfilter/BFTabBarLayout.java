/*
 * Builds a three-tab bar from a layout and keeps it in step with a ViewPager in both directions.
 * Clicking a tab moves the pager to page 0, 1 or 2. The page-change listener marks the matching
 * tab selected and clears the other two. setViewPager must be called before any tab is clicked,
 * because the click listener uses the pager field, which stays null until then.
 */
package com.taobao.taopai.business.beautyfilter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.icbu.app.seller.R;

public class BFTabBarLayout extends LinearLayout {
    private TextView tabOneTextView;
    private TextView tabTwoTextView;
    private TextView tabThreeTextView;
    private ViewPager viewPager;

    public BFTabBarLayout(Context context) {
        super(context);
        init(context);
    }

    public BFTabBarLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflates with this bar as the root, so the three text views become this layout's own
     * children.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.layout_bf_tabbar, this);
        tabOneTextView = rootView.findViewById(R.id.tab_one_textview);
        tabTwoTextView = rootView.findViewById(R.id.tab_two_textview);
        tabThreeTextView = rootView.findViewById(R.id.tab_three_textview);
        // tabClickListener is a field initializer. Java runs it right after super returns, so it
        // is already set when init attaches it.
        tabOneTextView.setOnClickListener(tabClickListener);
        tabTwoTextView.setOnClickListener(tabClickListener);
        tabThreeTextView.setOnClickListener(tabClickListener);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Any position outside 0 to 2 leaves all three selection states as they were.
            switch (i) {
                case 0:
                    tabOneTextView.setSelected(true);
                    tabTwoTextView.setSelected(false);
                    tabThreeTextView.setSelected(false);
                    break;
                case 1:
                    tabOneTextView.setSelected(false);
                    tabTwoTextView.setSelected(true);
                    tabThreeTextView.setSelected(false);
                    break;
                case 2:
                    tabOneTextView.setSelected(false);
                    tabTwoTextView.setSelected(false);
                    tabThreeTextView.setSelected(true);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    private OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == tabOneTextView) {
                viewPager.setCurrentItem(0);
            } else if (v == tabTwoTextView) {
                viewPager.setCurrentItem(1);
            } else if (v == tabThreeTextView) {
                viewPager.setCurrentItem(2);
            }
        }
    };

    /**
     * Each setter forces its tab visible. A tab that is never named keeps whatever visibility the
     * layout gives it.
     */
    public void setTabOne(String name) {
        tabOneTextView.setVisibility(VISIBLE);
        tabOneTextView.setText(name);
    }

    public void setTabTwo(String name) {
        tabTwoTextView.setVisibility(VISIBLE);
        tabTwoTextView.setText(name);
    }

    public void setTabThree(String name) {
        tabThreeTextView.setVisibility(VISIBLE);
        tabThreeTextView.setText(name);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Adding a listener does not fire for the page already showing, so calling it directly
        // selects tab one at once. This assumes the pager starts at page 0.
        pageChangeListener.onPageSelected(0);
    }
}
