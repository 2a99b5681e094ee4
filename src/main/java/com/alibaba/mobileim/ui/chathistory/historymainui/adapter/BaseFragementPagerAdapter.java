/*
 * Supplies a view pager with one page per chat period in the list: each page's title is that
 * period's name, and its fragment is built from the shared bundle plus the period at that
 * position. With a null list the pager shows no pages.
 */
package com.alibaba.mobileim.ui.chathistory.historymainui.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.alibaba.mobileim.ui.chathistory.View.ChattingHistoryFragment;
import com.alibaba.mobileim.ui.chathistory.messagemodel.ChatHistoryPeriodResult;

import java.util.List;

public class BaseFragementPagerAdapter extends FragmentPagerAdapter{
    /**
     * Passed unchanged to every page fragment; only the period argument differs between pages.
     */
    private Bundle bundle;
    List<ChatHistoryPeriodResult.ObjectBean.ChatPeriodListBean> chatPeriodList;
    public BaseFragementPagerAdapter(FragmentManager fm, Bundle bundle, List<ChatHistoryPeriodResult.ObjectBean.ChatPeriodListBean> chatPeriodList) {
        super(fm);
        this.bundle = bundle;
        this.chatPeriodList = chatPeriodList;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return chatPeriodList.get(position).getName();
    }

    @Override
    public int getCount() {
        return chatPeriodList != null ? chatPeriodList.size() : 0;
    }

    /**
     * Returns the adapter's own list instance, not a copy.
     */
    public List<ChatHistoryPeriodResult.ObjectBean.ChatPeriodListBean> getChatPeriodList() {
        return chatPeriodList;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = ChattingHistoryFragment.newInstance(bundle, chatPeriodList.get(position));
        return fragment;
    }
}
