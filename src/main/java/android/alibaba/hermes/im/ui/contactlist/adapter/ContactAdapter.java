/*
 * Binds contact rows: name, company, avatar, an optional tag, and a letter header that shows only
 * on the first row of each letter group. The click listener is read when each view holder is
 * built, so it must be set before rows are created. The letter-header rule compares each row with
 * the one before it, which only groups correctly when the list is sorted by first letter.
 */
package android.alibaba.hermes.im.ui.contactlist.adapter;

import android.alibaba.businessfriends.model.ContactsInfo;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.picture.widget.CircleImageView;

public class ContactAdapter extends RecyclerViewBaseAdapter<ContactsInfo> {

    /**
     * Read in the NormalViewHolder constructor; holders created while this is null get no click
     * handling.
     */
    private ContactAdapter.OnContactAdapterListener mOnContactAdapterListener;

    public void setOnContactAdapterListener(OnContactAdapterListener onContactAdapterListener) {
        mOnContactAdapterListener = onContactAdapterListener;
    }

    public ContactAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_contact, parent, false);
        return new NormalViewHolder(itemView);
    }

    class NormalViewHolder extends RecyclerViewBaseAdapter<ContactsInfo>.ViewHolder {
        private TextView        alphabetTv;
        private CircleImageView avatarIv;
        private TextView        introTv;
        private TextView        nameTv;
        private TextView        tagTv;


        public NormalViewHolder(View itemView) {
            // With no adapter listener, null is passed to the base holder instead of an item click
            // listener.
            super(itemView, mOnContactAdapterListener == null ? null : new OnItemClickListener() {
                @Override
                public void onItemClick(View view, final int position) {
                    // Looks up the item at the clicked position and passes both to the listener.
                    mOnContactAdapterListener.onContactItemClick(getItem(position), position);
                }

                @Override
                public boolean onItemLongClick(View view, int position) {
                    // Long clicks are not consumed.
                    return false;
                }
            });
        }


        @Override
        protected void createViewHolderAction(View itemView) {
            alphabetTv = (TextView) itemView.findViewById(R.id.pinned_alphabet_tv);
            avatarIv = (CircleImageView) itemView.findViewById(R.id.item_connection_avatar_iv);
            introTv = (TextView) itemView.findViewById(R.id.item_contact_intro_tv);
            nameTv = (TextView) itemView.findViewById(R.id.item_contact_name_tv);
            tagTv = (TextView) itemView.findViewById(R.id.item_contact_tag_tv);
        }

        @Override
        public void bindViewHolderAction(int position) {
            ContactsInfo curItemData = getItem(position);

            // The tag is hidden when mainTag is null or its display value is empty.
            String tagDisplayValue = curItemData.getMainTag() == null ? null : curItemData.getMainTag().getDisplayValue();
            if (TextUtils.isEmpty(tagDisplayValue)) {
                tagTv.setVisibility(View.GONE);
            } else {
                tagTv.setText(tagDisplayValue);
                tagTv.setVisibility(View.VISIBLE);
            }


            Character curCategoryFirstChar = curItemData.getContactsBaseInfo().getFirstCharOfName();

            String name = curItemData.getContactsBaseInfo().getCompactName();
            nameTv.setText(name);

            alphabetTv.setText(String.valueOf(curCategoryFirstChar));

            // The same name is used both as the text and as the avatar's draw letter.
            avatarIv.setDrawLetter(name);
            avatarIv.load(curItemData.getContactsBaseInfo().getAvatarUrl());

            introTv.setText(curItemData.getContactsBaseInfo().getCompanyName());

            // 如果是第一条直接显示类别标签，否则查看和上一条数据中的种类标签是否相同
            if (position <= 0) {
                alphabetTv.setVisibility(View.VISIBLE);
            } else {
                // For rows "Anna", "Alex" and "Bob", the letter shows on Anna, is hidden on Alex
                // and shows again on Bob.
                Character lastCategoryFirstChar = getItem(position - 1).getContactsBaseInfo().getFirstCharOfName();
                // Null-safe comparison. INVISIBLE, unlike GONE, keeps the space the letter takes,
                // so every row in the group lines up.
                if (curCategoryFirstChar == null ? lastCategoryFirstChar == null : curCategoryFirstChar.equals(lastCategoryFirstChar)) {
                    alphabetTv.setVisibility(View.INVISIBLE);
                } else {
                    alphabetTv.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public interface OnContactAdapterListener{
        /**
         * Called with the item at the clicked adapter position, which does not include any header
         * offset.
         */
        public void onContactItemClick(ContactsInfo contactsInfo, int position);
    }

}
