/*
 * Shows a dialog that lists accounts in single-choice rows and reports the chosen Account to a
 * listener when the submit button is pressed. The constructor stores its inputs, wraps a
 * DialogCustomView and calls onCreate, which inflates the layout, wires the two buttons and fills
 * the inner AssignAccountAdapter with the accounts. selectPosition is shared state:
 * setSelectAccount and row taps write it, binding reads it to check the matching box, and submit
 * reads it to pick the account. Submitting with nothing selected leaves the dialog open; cancel
 * only dismisses it.
 */
package com.alibaba.icbu.app.seller.present.inquirydeal.dialog;

import android.alibaba.support.base.dialog.DialogCustomView;
import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.sdk.pojo.Account;
import com.alibaba.icbu.app.seller.sdk.pojo.Inquiry;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.picture.widget.CircleImageView;

import java.util.ArrayList;

/**
 * 询盘分配的dialog
 */
public class InquiryAssignDialog implements View.OnClickListener {

    private Context context;
    private DialogCustomView mDialogCustomView;
    private RecyclerViewExtended accountRv;
    private LinearLayoutManager layoutManager;
    private AssignAccountAdapter adapter;

    /**
     * The list passed in is handed to the adapter, and selectPosition indexes into it.
     */
    private ArrayList<Account> mAccounts;
    private Inquiry mInquiry;

    /**
     * null means no account is chosen; otherwise it holds an index into mAccounts.
     */
    private Integer selectPosition;

    private OnInquiryAssignDialogListener mOnInquiryAssignDialogListener;

    public void setOnInquiryAssignDialogListener(OnInquiryAssignDialogListener listener) {
        mOnInquiryAssignDialogListener = listener;
    }

    public InquiryAssignDialog(Context context, Inquiry inquiry, ArrayList<Account> accounts) {
        this.context = context;
        this.mInquiry = inquiry;
        this.mAccounts = accounts;
        mDialogCustomView = new DialogCustomView(context);
        onCreate();
    }

    /**
     * Scans every account without breaking, so if account ids repeat, the last match wins: ids [7,
     * 9, 7] with accountId 7 give position 2. A null id or no match clears the selection. Only the
     * field changes, so rows that are already bound show the new selection only when they are next
     * rebound.
     */
    public void setSelectAccount(Long accountId) {
        Integer position = null;
        if (accountId != null) {
            for (int i = 0, len = mAccounts.size(); i < len; i++) {
                if (accountId.equals(mAccounts.get(i).getAccountId()))
                    position = i;
            }
        }

        selectPosition = position;
    }

    /**
     * Called once from the constructor, after mDialogCustomView and mAccounts have been set.
     */
    protected void onCreate() {
        View containerView = View.inflate(context, R.layout.dialog_inquiry_assign, null);
        mDialogCustomView.setCustomView(containerView, false);
        accountRv = (RecyclerViewExtended) containerView.findViewById(R.id.dialog_inquiry_assign_account_rv);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        containerView.findViewById(R.id.dialog_inquiry_assign_submit_tv).setOnClickListener(this);
        containerView.findViewById(R.id.dialog_inquiry_assign_cancel_tv).setOnClickListener(this);

        accountRv.setLayoutManager(layoutManager);

        adapter = new AssignAccountAdapter(context);
        accountRv.setAdapter(adapter);
        // The accounts are given to the adapter after it is attached to the list.
        adapter.setArrayList(mAccounts);

    }

    public void show() {
        mDialogCustomView.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.dialog_inquiry_assign_submit_tv:
                // Without a selection, submit does nothing and the dialog stays open. With one,
                // the listener, if set, gets the account at that index before the dialog is
                // dismissed.
                if(selectPosition != null){
                    if(mOnInquiryAssignDialogListener != null)
                        mOnInquiryAssignDialogListener.onAccountForAssign(adapter.getItem(selectPosition));

                    mDialogCustomView.dismiss();
                }
                break;
            case R.id.dialog_inquiry_assign_cancel_tv:
                mDialogCustomView.dismiss();
                break;
        }
    }

    /**
     * A non-static inner class, so its rows read and write the enclosing dialog's selectPosition
     * directly.
     */
    class AssignAccountAdapter extends RecyclerViewBaseAdapter<Account> {

        public AssignAccountAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View containerView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_inquiry_assign_item, parent, false);
            return new ViewHolder(containerView, new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Both the new row and the old row are rebound so that only one box stays
                    // checked. For example, with row 2 selected, tapping row 5 sets 5 and rebinds
                    // 5 (checked) and 2 (unchecked). Tapping the selected row again keeps it
                    // selected, so these rows give no way to clear a selection.
                    Integer oldSelectPosition = selectPosition;
                    selectPosition = position;
                    notifyItemChanged(position);
                    if(oldSelectPosition != null)
                        notifyItemChanged(oldSelectPosition);
                }

                @Override
                public boolean onItemLongClick(View view, int position) {
                    // Returns false, so a long press is not consumed here.
                    return false;
                }
            }) {
                private CheckBox selectedBox;
                private TextView nameTv;
                private CircleImageView avatarIv;

                @Override
                protected void createViewHolderAction(View itemView) {
                    selectedBox = (CheckBox) itemView.findViewById(R.id.dialog_inquiry_assign_item_cb);
                    nameTv = (TextView) itemView.findViewById(R.id.dialog_inquiry_assign_item_name_tv);
                    avatarIv = (CircleImageView) itemView.findViewById(R.id.dialog_inquiry_assign_item_avatar_iv);

                    // The checkbox ignores touches, so only the row click changes the selection;
                    // the box just mirrors selectPosition.
                    selectedBox.setClickable(false);
                    selectedBox.setFocusable(false);
                    selectedBox.setEnabled(false);
                }

                @Override
                public void bindViewHolderAction(int position) {
                    Account account = getItem(position);
                    if(account != null){
                        // The null check comes first because comparing the Integer with an int
                        // unboxes it, and unboxing a null Integer throws a NullPointerException.
                        selectedBox.setChecked(selectPosition != null && selectPosition == position);
                        String userDisplayName = account.getUserDisplayName();
                        nameTv.setText(userDisplayName);
                        avatarIv.setDrawLetter(userDisplayName);
                        avatarIv.load(account.getUserPortraitUrl());
                    }
                }
            };
        }
    }

    public interface OnInquiryAssignDialogListener{
        void onAccountForAssign(Account account);
    }
}
