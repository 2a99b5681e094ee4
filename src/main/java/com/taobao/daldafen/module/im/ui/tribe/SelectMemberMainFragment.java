/*
 * Hosts the first page of the member-picking flow. It inflates a layout holding a title bar, a
 * search box and a contact entry. All page switching is passed to a FragmentTransactionCallback
 * that the host supplies through setPageTransaction. Tapping the contact entry switches to
 * SelectWWContactFragment's tag, and tapping the search box hides the title bar and switches to
 * the search page. onSearchPageClose shows the bar again when the host reports that search has
 * closed.
 */
package com.taobao.daldafen.module.im.ui.tribe;

import android.animation.LayoutTransition;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.FragmentTransactionCallback;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseAccountFragment;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.app.seller.R;

public class SelectMemberMainFragment extends BaseAccountFragment {

    public final static String TAG = "SelectMemberMainFragment";

    ActionBar actionBar;

    ViewGroup lytRoot;

    EditText searchEdit;

    /**
     * String resource id shown as the bar title. It is set only by newInstance, and initActionbar
     * reads it during onCreateView.
     */
    int titleResId;

    /**
     * Supplied by the host and null until setPageTransaction is called.
     */
    FragmentTransactionCallback transaction;

    /**
     * Keeps the title id on a plain field, so only instances built through this factory have it.
     */
    public static SelectMemberMainFragment newInstance(String userId, int titleResId) {
        SelectMemberMainFragment fragment = new SelectMemberMainFragment();
        fragment.titleResId = titleResId;
        fragment.setAccountId(userId);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.frag_select_member_main, container, false);
        searchEdit = (EditText)view.findViewById(R.id.edittext_search);
        actionBar = (ActionBar)view.findViewById(R.id.actionbar);
        lytRoot = (ViewGroup) view.findViewById(R.id.lyt_root);
        // Both init calls use lytRoot and actionBar found just above, so they must come after
        // those lookups.
        initLayoutAnimation();
        initActionbar();
        view.findViewById(R.id.text_ww_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a host callback, tapping the contact entry does nothing.
                if (transaction != null) {
                    transaction.switchFragment(SelectWWContactFragment.TAG, null);
                }
            }
        });
        // Not focusable, so a tap fires the click listener instead of starting text entry here.
        // Typing happens on the search page.
        searchEdit.setFocusable(false);
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the bar before switching to the search page. onSearchPageClose shows it
                // again.
                actionBar.setVisibility(View.GONE);
                transaction.switchFragment(SelectionSearchFragment.TAG, null);
            }
        });
        return view;
    }

    public void onSearchPageClose() {
        // Restores the bar only while this page is resumed and visible. A close reported while
        // another page is showing leaves it hidden.
        if( isResumeAndVisible()){
            actionBar.setVisibility(View.VISIBLE);
        }
    }

    public void setPageTransaction(FragmentTransactionCallback transaction) {
        this.transaction = transaction;
    }


    /**
     * Animates children of lytRoot as they appear or disappear, for example when the bar is
     * hidden. Start delays are 50, 100 and 150 ms for appearing, disappearing and
     * change-disappearing, and every transition lasts 300 ms. Any exception leaves the root
     * without transitions rather than failing view creation.
     */
    private void initLayoutAnimation() {
        try {
            LayoutTransition animation = new LayoutTransition();
            AccelerateDecelerateInterpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
            animation.setStartDelay(LayoutTransition.APPEARING, 50);
            animation.setStartDelay(LayoutTransition.DISAPPEARING, 100);

            animation.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 150);
            animation.setDuration(300);
            animation.setInterpolator(LayoutTransition.APPEARING, accelerateDecelerateInterpolator);
            animation.setInterpolator(LayoutTransition.DISAPPEARING, accelerateDecelerateInterpolator);
            animation.setInterpolator(LayoutTransition.CHANGE_APPEARING, accelerateDecelerateInterpolator);
            animation.setInterpolator(LayoutTransition.CHANGE_DISAPPEARING, accelerateDecelerateInterpolator);
            lytRoot.setLayoutTransition(animation);
        } catch (Exception e) {
        }
    }

    void initActionbar() {
        actionBar.setTitle(titleResId);
        // Replaces the home action with a cancel label that finishes the host activity, ending the
        // whole selection flow.
        actionBar.setCustomHomeAction(new ActionBar.TextAction(getActivity(), R.string.cancel) {
            @Override
            public void performAction(View view) {
                getActivity().finish();
            }
        });

    }
}
