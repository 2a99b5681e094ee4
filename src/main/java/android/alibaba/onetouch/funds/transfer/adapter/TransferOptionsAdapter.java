/*
 * Binds a list of TransferOptionsBaseData into selectable rows, choosing the row layout from each
 * item's numeric type. Types 1, 2 and 4 share one layout with a title and a check mark, and type 3
 * uses a bank layout with a name and an account number. mSelectContent is set once in the
 * constructor, and every holder compares it against its item to decide which row is marked
 * selected. Each type compares a different field of its item.
 */
package android.alibaba.onetouch.funds.transfer.adapter;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.funds.constants.TransferTextUntils;
import android.alibaba.onetouch.funds.transfer.sdk.pojo.TransferOptionsBaseData;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

public class TransferOptionsAdapter extends RecyclerViewBaseAdapter<TransferOptionsBaseData>{

    /**
     * Compared with a key that depends on the type: the payee type code for type 1, the payee name
     * for type 2, the bank id for type 3 and the subsidiary id for type 4. A row shows as selected
     * only when equals matches exactly.
     */
    public String mSelectContent;

    public TransferOptionsAdapter(Context context, String selectContent) {
        super(context);
        mSelectContent = selectContent;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type field is also the view type, so onCreateViewHolder and
        // bindViewHolderAction branch on the same values.
        return mArrayList.get(position).type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        // Types 1, 2 and 4 build the same holder class, which switches again on data.type at bind
        // time to pick which sub-item to read. Any other type value leaves holder null, and that
        // null is returned.
        switch (viewType) {
            case 1:
                holder = new TransferOptionsPeopleItem(getLayoutInflater().inflate(R.layout.item_transafer_type, parent, false));
                break;
            case 2:
                holder = new TransferOptionsPeopleItem(getLayoutInflater().inflate(R.layout.item_transafer_type, parent, false));
                break;
            case 3:
                holder = new TransferBankItem(getLayoutInflater().inflate(R.layout.item_transfer_bank_info, parent, false));
                break;
            case 4:
                holder = new TransferOptionsPeopleItem(getLayoutInflater().inflate(R.layout.item_transafer_type, parent, false));
                break;
        }
        return holder;
    }

    class TransferOptionsPeopleItem extends ViewHolder {

        TextView titleTextView;
        ImageView selectImageView;

        public TransferOptionsPeopleItem(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            titleTextView = (TextView) itemView.findViewById(R.id.options_title_text_view);
            selectImageView = (ImageView) itemView.findViewById(R.id.select_image_view);
        }

        @Override
        public void bindViewHolderAction(int position) {
            // getItem may return null, and each case also checks its own sub-item. A row whose
            // matching field is absent keeps whatever text and state it showed before.
            TransferOptionsBaseData data = getItem(position);
            if (data != null) {
                switch (data.type) {
                    case 2:
                        if (data.payeeItem != null) {
                            titleTextView.setText(data.payeeItem.payeeName);
                            // Both branches set visibility and enabled state because RecyclerView
                            // reuses holders. For example, if the row bound to the selected payee
                            // is recycled for another payee, the else branch hides the check mark
                            // and disables the title.
                            if (mSelectContent.equals(data.payeeItem.payeeName)) {
                                selectImageView.setVisibility(View.VISIBLE);
                                titleTextView.setEnabled(true);
                            } else {
                                selectImageView.setVisibility(View.GONE);
                                titleTextView.setEnabled(false);
                            }
                        }
                        break;
                    case 1:
                        if (data.payeeTypeItem != null) {
                            titleTextView.setText(data.payeeTypeItem.name);
                            // This matches on code while the title shows name, so the selected key
                            // and the visible label can differ.
                            if (mSelectContent.equals(data.payeeTypeItem.code)) {
                                selectImageView.setVisibility(View.VISIBLE);
                                titleTextView.setEnabled(true);
                            } else {
                                selectImageView.setVisibility(View.GONE);
                                titleTextView.setEnabled(false);
                            }
                        }
                        break;
                    case 4:
                        if (data.subsidiaryItem != null) {
                            titleTextView.setText(data.subsidiaryItem.name);
                            if (mSelectContent.equals(data.subsidiaryItem.subsidiaryId)) {
                                selectImageView.setVisibility(View.VISIBLE);
                                titleTextView.setEnabled(true);
                            } else {
                                selectImageView.setVisibility(View.GONE);
                                titleTextView.setEnabled(false);
                            }
                        }
                        break;
                }
                // Stores the bound item on the row view so it can be read back with getTag(). This
                // runs for every non-null item, even when its type matched no case.
                itemView.setTag(data);
            }
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            // Shows the check mark on the clicked row at once, after the base click handling,
            // without waiting for a rebind.
            selectImageView.setVisibility(View.VISIBLE);
        }
    }

    class TransferBankItem extends ViewHolder {

        TextView nameTextView;
        TextView numberTextView;
        ImageView selectImageView;

        public TransferBankItem(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            nameTextView = (TextView) itemView.findViewById(R.id.bank_name_text_view);
            numberTextView = (TextView) itemView.findViewById(R.id.bank_number_text_view);
            selectImageView = (ImageView) itemView.findViewById(R.id.select_image_view);
        }

        @Override
        public void bindViewHolderAction(int position) {
            TransferOptionsBaseData data = getItem(position);
            if (data != null && data.accountItem != null) {
                nameTextView.setText(data.accountItem.bankName);
                // Only account strings that isNumeric accepts go through addBlank; others are
                // shown unchanged.
                if (TransferTextUntils.isNumeric(data.accountItem.bankAccount)) {
                    numberTextView.setText(TransferTextUntils.addBlank(data.accountItem.bankAccount));
                } else {
                    numberTextView.setText(data.accountItem.bankAccount);
                }
                // Selection is decided by bankId, not by the shown name or account. Both text
                // views follow the selected state together, and both branches set every view
                // because holders are reused.
                if (mSelectContent.equals(data.accountItem.bankId)) {
                    selectImageView.setVisibility(View.VISIBLE);
                    nameTextView.setEnabled(true);
                    numberTextView.setEnabled(true);
                } else {
                    selectImageView.setVisibility(View.GONE);
                    nameTextView.setEnabled(false);
                    numberTextView.setEnabled(false);
                }
            }
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            selectImageView.setVisibility(View.VISIBLE);
        }
    }
}
