/*
 * Lists contacts with a checkbox each, keeping the checked state in the CheckableVM wrapper so it
 * survives view recycling. Each row shows the contact's compact name, avatar and main tag. A
 * checkbox change writes the new state back into the item at the holder's real position and then
 * forwards it to an optional listener registered through setOnItemCheckedListener.
 */
package android.alibaba.hermes.im.adapter;

import android.alibaba.businessfriends.model.ContactsInfo;
import android.alibaba.support.vm.CheckableVM;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.CircleImageView;

public class AdapterNewConnections extends RecyclerViewBaseAdapter<CheckableVM<ContactsInfo>> {

    public AdapterNewConnections(Context context) {
        super(context);
    }

    /**
     * The holder registers itself as the checkbox listener once, when the row is created, instead
     * of on every bind.
     */
    public class ItemViewHolder extends ViewHolder implements CompoundButton.OnCheckedChangeListener {

        TextView mTitleTv;

        CircleImageView mAvatarIv;

        TextView mSubTitleTv;

        TextView mTagTv;

        CheckBox mCheckBox;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View view) {
            mTitleTv = (TextView)view.findViewById(R.id.connection_item_name_tv);
            mAvatarIv = (CircleImageView)view.findViewById(R.id.connection_item_avatar_iv);
            mSubTitleTv = (TextView)view.findViewById(R.id.connection_item_intro_tv);
            mTagTv = (TextView)view.findViewById(R.id.connection_item_tag_tv);
            mCheckBox = (CheckBox)view.findViewById(R.id.id_connection_item_check_box);
            // Attaching the listener here means every later setChecked call from binding also runs
            // onCheckedChanged when the state actually changes.
            mCheckBox.setOnCheckedChangeListener(this);
        }

        @Override
        public void bindViewHolderAction(int position) {
            CheckableVM<ContactsInfo> vm = getItem(position);

            // A null wrapper or a null contact leaves the row showing whatever it held from its
            // previous binding.
            if(vm == null){
                return;
            }

            ContactsInfo contactsInfo = vm.getObj();

            if(contactsInfo == null){
                return;
            }

            mTitleTv.setText(contactsInfo.getContactsBaseInfo().getCompactName());

            // The name doubles as the fallback letter drawn when the avatar image is not loaded.
            mAvatarIv.setDrawLetter(contactsInfo.getContactsBaseInfo().getCompactName());
            mAvatarIv.load(contactsInfo.getContactsBaseInfo().getAvatarUrl());

            mSubTitleTv.setText(contactsInfo.getContactsBaseInfo().getCompactName());

            mTagTv.setText(contactsInfo.getMainTag().getDisplayValue());

            mCheckBox.setChecked(vm.isChecked());
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // getRealPosition is used both to update the item and to report the position, so the
            // stored state and the reported index refer to the same entry.
            getItem(getRealPosition()).setChecked(b);

            if(mOnItemCheckedListener != null){
                mOnItemCheckedListener.onItemCheckedChanged(compoundButton, b, getRealPosition());
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(getLayoutInflater().inflate(R.layout.item_new_connection, parent, false));
    }

    public void setOnItemCheckedListener(
            OnItemCheckedListener mOnItemCheckedListener) {
        this.mOnItemCheckedListener = mOnItemCheckedListener;
    }

    public interface OnItemCheckedListener{

        /**
         * Receives the checkbox view, its new state and the item's position after the item has
         * been updated.
         */
        void onItemCheckedChanged(CompoundButton compoundButton, boolean isCheck, int position);
    }
    public OnItemCheckedListener mOnItemCheckedListener;
}
