/*
 * Reads the pages from the navigation's root directory each time they are needed, so the count
 * follows the root's current children; with no root there are no pages. Each page is an empty
 * FrameLayout, added to the pager's container and also used as the page's key object.
 * isViewFromObject therefore compares by identity.
 */
package com.taobao.taopai.business.module.capture;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.dlc.ContentNode;

import java.util.List;

/** One page per style directory under the sticker catalog's root, titled with its name. */
public class PasterPagerAdapter extends PagerAdapter {
    private final TaopaiParams params;
    private final CatalogNavigation navigation;

    public PasterPagerAdapter(TaopaiParams params, CatalogNavigation navigation) {
        this.params = params;
        this.navigation = navigation;
    }

    private List<? extends ContentNode> pages() {
        return navigation.getRootNode() == null ? null : navigation.getRootNode().getChildNodes();
    }

    @Override
    public int getCount() {
        List<? extends ContentNode> pages = pages();
        return pages == null ? 0 : pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions are expected to be below getCount. Without a root, pages() is null and this
        // call would fail.
        return pages().get(position).getName();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        FrameLayout page = new FrameLayout(container.getContext());
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the same FrameLayout that instantiateItem added and returned.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
