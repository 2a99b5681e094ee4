/*
 * Fragment for naming a new tribe and reviewing the members picked for it, shown in a host that
 * supplies a FragmentTransactionCallback for going back. The host passes the mode, the current
 * name and a SelectionResultHolder through setParam. onResume copies the name into the edit box
 * and refills the member list from that holder. Removing a member drops it from the adapter and
 * queues its user id, and only Save applies the queued removals to the holder and stores the typed
 * name in tribeName. In invite-member mode the name fields are hidden and the title changes.
 */
package com.taobao.qianniu.module.im.ui.tribe;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.alisupplier.api.search.SelectionResultHolder;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.FragmentTransactionCallback;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseAccountFragment;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.taobao.daldafen.module.im.ui.adapter.TribeMemberSelectionListAdapter;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.qui.component.titlebar.TextAction;
import com.taobao.qui.component.titlebar.TextButtonAction;

import java.util.ArrayList;

public class BuildTribeInfoFragment extends BaseAccountFragment {
    public static final String TAG = "BuildTribeInfoFragment";
    RecyclerView recyclerView;
    CoTitleBar actionBar;
    EditText tribeNameEdit;

    TextView tribeNameView;
    View divider1;
    View divider2;

    /**
     * Read only in onCreateView, so setParam must come before the view is built for the title and
     * hidden name fields to follow it.
     */
    private boolean bIsInviteMember  = false;
    InputMethodManager inputMethodManager ;
    FragmentTransactionCallback transaction;

    //no member tips
    View noMemberTips;
    public String tribeName;
    SelectionResultHolder<IWxContact> wwSelectionHolder;
    /**
     * User ids removed from the list but not yet applied to wwSelectionHolder; cleared each time
     * the view is created and applied in save.
     */
    ArrayList<String> removeWWIds = new ArrayList<String>();

    TribeMemberSelectionListAdapter listAdapter;
    public static BuildTribeInfoFragment newInstance(String accountId){
        BuildTribeInfoFragment buildTribeInfoFragment = new BuildTribeInfoFragment();
        buildTribeInfoFragment.setAccountId(accountId);
        return buildTribeInfoFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.fragment_build_tribe_info,container,false);
        recyclerView = contentView.findViewById(R.id.tribe_member_listview);
        noMemberTips = contentView.findViewById(R.id.text_no_member_tips);
        divider2 =  contentView.findViewById(R.id.divider_2);
        divider1 = contentView.findViewById(R.id.divider_1);
        tribeNameEdit = (EditText)contentView.findViewById(R.id.tribe_name_edit);
        tribeNameView = (TextView)contentView.findViewById(R.id.text_name_title);
        actionBar = contentView.findViewById(R.id.actionbar);

        removeWWIds.clear();


        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        actionBar.setTitle(getString(bIsInviteMember?R.string.tribe_create_invite_member:R.string.tribe_info));
        actionBar.addLeftAction(new TextAction(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputMethodManager.hideSoftInputFromWindow(tribeNameEdit.getWindowToken(),0);
                transaction.goBack();
            }
        }));
        actionBar.addRightAction(new TextButtonAction(R.string.settings_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // save() returns early with a toast on an empty name, so the page closes only when
                // a name was entered.
                save();
                Editable savedName = tribeNameEdit.getText();
                if (savedName != null && savedName.length() > 0) {
                    transaction.goBack();
                }
            }
        }));

        if(bIsInviteMember){
            tribeNameEdit.setVisibility(View.GONE);
            tribeNameView.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
        }

        // With 32 the filter lets the field hold at most 31 characters, because its constructor
        // subtracts one.
        int MAX_TRIBE_NAME_LEN = 32;
        tribeNameEdit.setFilters(new InputFilter[]{new MaxTextLengthFilter(MAX_TRIBE_NAME_LEN)});
        listAdapter = new TribeMemberSelectionListAdapter(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputMethodManager.hideSoftInputFromWindow(tribeNameEdit.getWindowToken(),0);

                // The adapter tags each remove control with its row index; only removed IWxContact
                // items queue an id, and the holder is untouched until save.
                int index = (int)v.getTag();
                Object removeObject = listAdapter.remove(index);
                if(removeObject != null && removeObject instanceof IWxContact) {
                    removeWWIds.add(((IWxContact)removeObject).getUserId());
                }


            }
        });


        recyclerView.setAdapter(listAdapter);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Any change of scroll state hides the keyboard.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                inputMethodManager.hideSoftInputFromWindow(tribeNameEdit.getWindowToken(),0);
            }

        });


        return contentView;
    }


    @Override
    public void onResume() {
        super.onResume();
        tribeNameEdit.setText(tribeName);
        resetMemberInfo();
    }

    /**
     * Both title-bar buttons call goBack on this callback, so it must be set before either is
     * tapped.
     */
    public void setPageTransaction(FragmentTransactionCallback transaction) {
        this.transaction = transaction;
    }

    public void setParam(boolean isInviteMember,String tribeName, SelectionResultHolder<IWxContact> wwSelectionHolder) {
        bIsInviteMember = isInviteMember;
        this.tribeName = tribeName;
        this.wwSelectionHolder = wwSelectionHolder;
        // Before onCreateView the adapter does not exist yet; onResume refills the list later in
        // that case.
        if(listAdapter != null) {
            resetMemberInfo();
        }
    }

    private void resetMemberInfo() {
        listAdapter.resetHolders(wwSelectionHolder);
        // The empty-tips swap only happens while resumed and visible; onResume calls this again,
        // so the views catch up then.
        if (isResumeAndVisible()) {
            noMemberTips.setVisibility(listAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            recyclerView.setVisibility(listAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    private void save() {
        inputMethodManager.hideSoftInputFromWindow(tribeNameEdit.getWindowToken(),0);
        Editable editableName = tribeNameEdit.getText();
        if (editableName == null || editableName.toString().length() == 0) {
            ToastUtils.showShort(getContext(), R.string.tribe_create_error_tip_name_null);
            return;
        }

        tribeName = editableName.toString();

        // Queued removals are applied only here; the name check above returns first, so an empty
        // name leaves both the holder and tribeName unchanged.
        if(wwSelectionHolder !=null){
            for(String removeWwId:removeWWIds){
                wwSelectionHolder.remove(removeWwId);
            }
        }




    }


    /**
     * Caps the text at one less than the given max, showing a toast whenever an insert has to be
     * cut or dropped.
     */
    class  MaxTextLengthFilter implements InputFilter {
        private int mMaxLength;

        public MaxTextLengthFilter(int max) {
            mMaxLength = max -1;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // keep is how many characters may still go in: the limit minus the text that stays
            // outside the replaced range. E.g. limit 31, 30 characters, typing "abc" with nothing
            // selected: keep = 31 - 30 = 1, so a toast shows and only "a" is inserted; at 31
            // characters keep is 0 and the input is dropped.
            int keep = mMaxLength - (dest.length() - (dend - dstart));
            int appendLen = end-start;
            if(keep < appendLen){
                ToastUtils.showShort(getContext(), R.string.tribe_name_input_max_tips);
            }
            if (keep <= 0) {
                return "";
            } else if (keep >= end - start) {
                return null; // keep original
            } else {
                return source.subSequence(start, keep + start);
            }
        }

    }




}
