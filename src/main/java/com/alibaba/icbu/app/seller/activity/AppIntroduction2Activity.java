/*
 * Shows introduction pages as drawables in a ViewPager with an ImageFlagLine position indicator,
 * then opens the main plugin page. The drawable set depends on the master OAuth token type and is
 * found by reflection on R.drawable. Several actions end the introduction through
 * exitIntroductionPage: a leftward fling on the last page, scrolling past it by more than 40
 * pixels, the continue button on the last page, or the back key. Leaving also happens at once if
 * no pages exist.
 */
package com.alibaba.icbu.app.seller.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.icbu.app.alicustomer.FlowUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.oauth.OAuthToken;
import com.alibaba.icbu.app.seller.oauth.OAuthTokenStore;
import com.alibaba.icbu.app.seller.ui.slidingmenu.ImageFlagLine;

import java.util.ArrayList;
import java.util.List;

public class AppIntroduction2Activity extends Activity {
    
    private ViewPager viewPager;
    private List<Drawable> images;

    ImageFlagLine imageFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        images = getIntroductionPages();
        // If no pages are found, this already starts leaving. Since finish() does not return from
        // onCreate, the layout and adapter below are still set up with an empty list.
        if (images.size() <= 0) {
            exitIntroductionPage();
        }
        setContentView(R.layout.app_introduction);
        initViews();
        initData(getIntent());
    }

    private void initViews() {
        viewPager = (ViewPager)findViewById(R.id.view_pager);

        imageFlag = (ImageFlagLine)findViewById(R.id.image_flag);
        // A single page needs no indicator, but the size and colours are still set on it.
        if (images.size() == 1) {
            imageFlag.setVisibility(View.GONE);
        }

        imageFlag.setSize(images.size());
        // tip_gray and content_blue are passed in that order to setFlagColor.
        imageFlag.setFlagColor(getResources().getColor(R.color.tip_gray), getResources().getColor(R.color.content_blue));

        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // The detector still records the down event internally, so onFling can fire even
                // though every callback returns false.
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 != null && e2 != null) {
                    // Any fling whose end point is left of its start exits, whatever its speed or
                    // vertical travel.
                    if (e2.getX() < e1.getX()) {
                        exitIntroductionPage();
                    }
                }
                // Returns false so the pager still gets the touch stream.
                return false;
            }
        });

        // Flings are only watched on the last page
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // On the last page, touches go through the detector first, and the pager scrolls
                // as usual only when the detector reports the event unhandled.
                if (viewPager.getCurrentItem() == images.size() - 1) {
                    return gestureDetector.onTouchEvent(event);
                }

                return false;
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Fires only while the reported position is the last page and the offset is over
                // 40 pixels.
                if (position == images.size() - 1 && positionOffsetPixels > 40) {
                    exitIntroductionPage();
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator in step with the selected page.
                imageFlag.setSelectedIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initData(Intent data) {
        // Built with the application context, which is used only for inflating page layouts.
        MyAdapter myAdapter = new MyAdapter(getApplicationContext(), images, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitIntroductionPage();
            }
        });
        viewPager.setAdapter(myAdapter);
        viewPager.setCurrentItem(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back pushes the task to the background and still opens the main page and finishes.
            // Any other key returns false without calling super.
            moveTaskToBack(true);
            exitIntroductionPage();
            return true;
        }
        return false;
    }

    private void exitIntroductionPage() {
        FlowUtil.launchMainPluginPage(this);
        this.finish();
    }

    private List<Drawable> getIntroductionPages() {
        String prefix = "ali_introduction_page_";
        // A TYPE_ICBU token gives names such as icbu_ali_introduction_page_0, and any other type
        // gives alike_ali_introduction_page_0.
        if (OAuthTokenStore.getInstance().getMasterToken().type == OAuthToken.TYPE_ICBU) {
            prefix = "icbu_" + prefix;
        } else {
            prefix = "alike_" + prefix;
        }
        // Caps the lookup at indexes 0 through 19.
        final int maxPages = 20;
        List<Drawable> pages = new ArrayList<Drawable>();
        // Drawables are looked up by name until the first missing index
        for (int i = 0; i < maxPages; i++) {
            try {
                // A missing field throws and stops the loop, so the pages are the unbroken run
                // from index 0. If 0, 1 and 2 exist but 3 does not, the list holds three pages
                // even when index 5 exists.
                int resId = R.drawable.class.getDeclaredField(prefix + i).getInt(R.drawable.class);
                Drawable drawable = getResources().getDrawable(resId);
                if (drawable != null) {
                    pages.add(drawable);
                } else {
                    break;
                }
            } catch (Exception ignore) {
                break;
            }
        }
        return pages;
    }

    /**
     * Inflates one item layout per page, showing that page's drawable and a continue button.
     */
    static class MyAdapter extends PagerAdapter {
        private final LayoutInflater inflater;
        private final List<Drawable> pages;
        private final View.OnClickListener continueListener;
        MyAdapter(Context context, List<Drawable> pages, View.OnClickListener continueListener) {
            inflater = LayoutInflater.from(context);
            this.pages = pages;
            this.continueListener = continueListener;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            final View convertView = inflater.inflate(R.layout.app_introduction_item, container, false);
            final ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
            imageView.setImageDrawable(pages.get(position));

            View continueView = convertView.findViewById(R.id.continue_btn);
            // The continue button appears and works only on the last page, and item views are not
            // reused, so other pages never show it.
            if (position == pages.size() - 1) {
                continueView.setVisibility(View.VISIBLE);
                continueView.setOnClickListener(continueListener);
            } else {
                continueView.setVisibility(View.GONE);
            }

            // Each page fills the pager in both width and height.
            container.addView(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return convertView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
