package com.alibaba.hermes.im.control.forward;

import android.alibaba.hermes.im.control.forward.ForwardCheckedItem;
import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * One page of the forward screen. It supplies its fragment for the forwarding account and its
 * title, and receives the checked-state updates.
 */
public interface ImForwardContract {
    Fragment newFragment(String selfAliId);

    String getTitle(Context context);

    void update(ArrayList<ForwardCheckedItem> arrayList);

    /**
     * 刷新界面数据
     */
    void refreshData();
}
