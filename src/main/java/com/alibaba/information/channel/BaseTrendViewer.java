/*
 * Callbacks an implementer provides to BaseTrendPresenter, which calls jumpToSingIn and the follow
 * and unfollow result methods; the other methods cover list display, toasts and navigation.
 */
package com.alibaba.information.channel;

import android.content.Context;
import android.view.View;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

import java.util.ArrayList;

public interface BaseTrendViewer {

    void showToastMessage(String message);

    void showSwipeRefreshLayout(boolean show);

    void notifyDataSetChanged();

    void setArrayList(ArrayList arrayList);

    Context getContext();

    RecyclerViewBaseAdapter getAdapter();

    /**
     * Receives the same categoryId that was passed to the follow action.
     */
    void onFollowSuccess(String categoryId);

    void onFollowFail();

    void onFollowFailByLimit();

    void changeBtnFollowingStatus(View v,boolean b);

    void onUnFollowSuccess(String categoryId);

    void onUnFollowFail();

    void jumpToDetailForResult(String categoryName, String categoryId, int requestCode);

    void jumpToSingIn();
}
