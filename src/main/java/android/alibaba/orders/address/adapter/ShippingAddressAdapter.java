/*
 * Binds shipping addresses into list rows, each with a checkbox for the selected address, a
 * two-tone name-and-phone line and a compact address line. The activity sets a selected id once,
 * and binding checks the row whose addressId matches it, or falls back to each address's default
 * flag when no id is set. Each holder looks up its views in createViewHolderAction and fills them
 * in bindViewHolderAction.
 */
package android.alibaba.orders.address.adapter;

import android.alibaba.orders.R;
import android.alibaba.orders.address.sdk.pojo.ShippingAddressInfo;
import android.alibaba.orders.address.utils.AddressUtils;
import android.content.Context;
import androidx.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.pnf.dex2jar2;

public class ShippingAddressAdapter extends RecyclerViewBaseAdapter<ShippingAddressInfo> {

    /**
     * Null or empty means no explicit choice, so the checkboxes follow each address's default
     * flag.
     */
    private String mSelectedId;

    public ShippingAddressAdapter(Context context) {
        super(context);
    }

    public void setSelectedId(String selectedId) {
        // Does not notify the adapter, so only rows bound afterwards reflect the new id.
        mSelectedId = selectedId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);

        // attachToRoot is false because the RecyclerView adds the row view itself.
        return new ShippingAddressHolder(getLayoutInflater().inflate(R.layout.item_shipping_address, parent, false));
    }

    class ShippingAddressHolder extends ViewHolder {

        private CheckBox selectedCb;
        private TextView nameTv;
        private TextView addressTv;

        public ShippingAddressHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            selectedCb = (CheckBox) itemView.findViewById(R.id.item_shipping_address_selected_cb);
            nameTv = (TextView) itemView.findViewById(R.id.item_shipping_address_name_tv);
            addressTv = (TextView) itemView.findViewById(R.id.item_shipping_address_tv);
        }

        @Override
        public void bindViewHolderAction(int position) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);

            ShippingAddressInfo shippingAddress = getItem(position);
            if (shippingAddress != null) {

                if (TextUtils.isEmpty(mSelectedId)) {
                    selectedCb.setChecked(shippingAddress.defaulted);
                } else {
                    // When an id is set, only the row whose addressId equals it is checked, even
                    // if another address is the default; TextUtils.equals tolerates a null
                    // addressId.
                    selectedCb.setChecked(TextUtils.equals(mSelectedId, shippingAddress.addressId));
                }

                // Null contact fields become empty strings before display.
                show(securityGet(shippingAddress.contactPerson), buildPhone(shippingAddress));
                addressTv.setText(AddressUtils.getCompactShippingAddress(shippingAddress));
            }
        }

        private void show(String firstName, String phone) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);

            // Builds name, a space, then the phone. For example, name "Ann" and phone "555 " give
            // "Ann 555 " with gPos 4: characters 0–4 take color N1_9, and 4–8 take color N1_8.
            SpannableStringBuilder sb = new SpannableStringBuilder();
            appendString(sb, firstName);
            // The space is always added, so an empty name leaves the text starting with a space
            // and gPos at 1.
            appendString(sb, " ");
            int gPos = sb.length();
            appendString(sb, phone);
            sb.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_standard_N1_9)),
                    0, gPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new AbsoluteSizeSpan(getContext().getResources()
                    .getDimensionPixelSize(R.dimen.dimen_md_text_size_body)),
                    0, gPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_standard_N1_8)),
                    gPos, sb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Both parts use the same body text size; only their colors differ.
            sb.setSpan(new AbsoluteSizeSpan(getContext().getResources()
                    .getDimensionPixelSize(R.dimen.dimen_md_text_size_body)),
                    gPos, sb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            nameTv.setText(sb);
        }

        private void appendString(SpannableStringBuilder sb, CharSequence text) {
            // Empty or null text is skipped rather than appended.
            if (sb == null || TextUtils.isEmpty(text)) {
                return;
            }
            sb.append(text);
        }

        private String buildPhone(@NonNull ShippingAddressInfo shippingAddressInfo) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);

            // A trailing space is added only when a mobile number exists, so an address with no
            // number yields "".
            StringBuilder sb = new StringBuilder();
            sb.append(securityGet(shippingAddressInfo.mobileNumber));
            if (!TextUtils.isEmpty(sb)) {
                sb.append(" ");
            }
            return sb.toString();
        }

        private String securityGet(String str) {
            return TextUtils.isEmpty(str) ? "" : str;
        }
    }
}
