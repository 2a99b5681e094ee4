/*
 * Builds a ListView in code over the phrases list. It registers on MsgBus in onCreate and
 * unregisters in onDestroy, and on every resume asks WWQuickPhraseController for the account's
 * local phrase list. The answer arrives as an Event, which replaces phrases with the text of each
 * non-null phrase across all groups of event.personalList and redraws. Either gesture hands the
 * phrase to the inherited selectedListener, when one is set, and dismisses the dialog.
 */
package com.taobao.daldafen.module.im.ui.quickphrase;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.taobao.daldafen.module.im.controller.WWQuickPhraseController;
import com.taobao.daldafen.module.im.domain.SolutionGroup;
import com.taobao.daldafen.module.im.domain.WWQuickPhrase;
import com.taobao.daldafen.module.im.ui.widget.CoDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog listing the account's own quick phrases (as stored on this device). A tap puts
 * the phrase into the input box; a long press sends it at once.
 */
public class WWQuickPhraseFragment extends CoDialogFragment {
    private static final String KEY_ACCOUNT_ID = "key_account_id";

    private final WWQuickPhraseController controller = new WWQuickPhraseController();
    private final List<String> phrases = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /**
     * Stores the account id in the arguments bundle, which Android keeps when it recreates the
     * fragment, rather than in a field.
     */
    public static WWQuickPhraseFragment newInstance(String accountId) {
        WWQuickPhraseFragment fragment = new WWQuickPhraseFragment();
        Bundle args = new Bundle();
        args.putString(KEY_ACCOUNT_ID, accountId);
        fragment.setArguments(args);
        return fragment;
    }

    private String getAccountId() {
        return getArguments() != null ? getArguments().getString(KEY_ACCOUNT_ID) : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MsgBus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        // Wraps the phrases list itself, so the event handler refills that list and calls
        // notifyDataSetChanged instead of building a new adapter.
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, phrases);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (selectedListener != null) {
                selectedListener.onQuickPhraseSelected(phrases.get(position));
            }
            dismissAllowingStateLoss();
        });
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            if (selectedListener != null) {
                selectedListener.onQuickPhraseSend(phrases.get(position));
            }
            dismissAllowingStateLoss();
            // Returning true consumes the long press, so the item click listener does not also
            // fire.
            return true;
        });
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume. With no arguments, the account id is null, and every Event is
        // then dropped by the equals check in onEventMainThread.
        controller.submitGetLocalQuickPhraseList(getAccountId(), 1);
    }

    public void onEventMainThread(WWQuickPhraseController.Event event) {
        if (event == null || event.accountId == null || !event.accountId.equals(getAccountId())) {
            return;
        }
        phrases.clear();
        if (event.personalList != null) {
            for (Pair<SolutionGroup, List<WWQuickPhrase>> group : event.personalList) {
                if (group.second == null) {
                    continue;
                }
                for (WWQuickPhrase phrase : group.second) {
                    if (phrase != null && phrase.getContent() != null) {
                        phrases.add(phrase.getContent());
                    }
                }
            }
        }
        // adapter is null before onCreateView runs. The phrases filled here still show once the
        // adapter is built over the same list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        MsgBus.unregister(this);
        super.onDestroy();
    }
}
