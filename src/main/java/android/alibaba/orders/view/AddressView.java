package android.alibaba.orders.view;

import android.alibaba.orders.R;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The shipping address of an order form: the receiver and phone on one line and the address
 * under them, or a prompt to add an address when there is none.
 */
public class AddressView extends LinearLayout {

    private TextView mNameTv;
    private TextView mAddressTv;
    private TextView mNoAddressTv;

    public AddressView(Context context) {
        super(context);
        init(context);
    }

    public AddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        mNameTv = new TextView(context);
        addView(mNameTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mAddressTv = new TextView(context);
        addView(mAddressTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mNoAddressTv = new TextView(context);
        mNoAddressTv.setText(R.string.order_address_none);
        addView(mNoAddressTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        showNoAddress();
    }

    public void showNoAddress() {
        mNameTv.setVisibility(View.GONE);
        mAddressTv.setVisibility(View.GONE);
        mNoAddressTv.setVisibility(View.VISIBLE);
    }

    /**
     * @param name    the receiver
     * @param contact the contact person, shown after the receiver when it is another person
     */
    public void showAddress(String name, String contact, String phone, String address) {
        StringBuilder line = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            line.append(name);
        }
        if (!TextUtils.isEmpty(contact) && !TextUtils.equals(contact, name)) {
            line.append(line.length() > 0 ? " (" : "(").append(contact).append(")");
        }
        if (!TextUtils.isEmpty(phone)) {
            line.append(line.length() > 0 ? "  " : "").append(phone);
        }
        mNameTv.setText(line);
        mAddressTv.setText(address == null ? "" : address);
        mNameTv.setVisibility(View.VISIBLE);
        mAddressTv.setVisibility(View.VISIBLE);
        mNoAddressTv.setVisibility(View.GONE);
    }
}
