/*
 * Lets the user choose which of six order fields appear in chat order messages, and shows a sample
 * of the result. The choice is stored per account as a six-character string of '1'/'0' flags,
 * where position i matches the OrderField with index i. onCreateView finds the views and calls
 * initData, which resolves the account, loads or defaults the string, builds one list row per
 * character and renders the preview. Each row click flips one character, updates that row's model
 * and switch, rebuilds the preview and writes the string back for the same account.
 */
package com.taobao.daldafen.module.im.ui.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragment;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.ListViewForScrollView;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.SwitchButton;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 千牛选择订单展示字段控制页
 */
public class WWCheckOrderFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Used only as a fallback source of the account id when the arguments give none.
     */
    private AccountManager accountManager = AccountManager.getInstance();

    /**
     * Set in initData from the "long_nick" argument or the foreground account, and used as the
     * preference scope for both the read in initData and the write in onItemClick.
     */
    String accountId;

    private OrderFieldAdapter mOrderFieldAdapter = null;
    /**
     * Always six characters once initData has run, so buildTradeInfo and onItemClick can index
     * positions 0 to 5 without checks.
     */
    private String mStatusCode = null;
    /**
     * Replaced with a new builder on every buildTradeInfo call, so earlier preview text never
     * carries over.
     */
    private StringBuilder mTradeInfo = null;

    /**
     * 千牛消息订单字段信息展现列表
     */
    ListViewForScrollView lvOrderField;

    /**
     * 千牛消息订单预览信息文本
     */
    TextView tvTradeInfo;

    ActionBar mActionBar;

    /**
     * Sample preview texts, read from the application context when the fragment is constructed
     * rather than from the attached activity.
     */
    private final String PREVIEW_TITLE_01 = AppContext.getInstance().getContext().getString(R.string.wwcheck_order_product_test_product_);
    private final String PREVIEW_TITLE_02 = AppContext.getInstance().getContext().getString(R.string.wwcheck_order_product_test_product_2);
    private final String PREVIEW_SKU_01 = AppContext.getInstance().getContext().getString(R.string.wwcheck_order_color_red_size_m);
    private final String PREVIEW_SKU_02 = AppContext.getInstance().getContext().getString(R.string.wwcheck_order_color_green_size_l);
    private final String PREVIEW_PRICE_01 = AppContext.getInstance().getContext().getString(R.string.wwcheck_order_price_yuan);
    private final String PREVIEW_PRICE_02 = AppContext.getInstance().getContext().getString(R.string.wwcheck_order_price_yuan_2);
    private final String PREVIEW_SELL_NUM = AppContext.getInstance().getContext().getString(R.string.wwcheck_order_quantity_);
    private final String PREVIEW_TOTAL_PRICE = AppContext.getInstance().getContext().getString(R.string.wwcheck_order_total_yuan_n);
    private final String PREVIEW_PAYMENT = AppContext.getInstance().getContext().getString(R.string.wwcheck_order_paid_yuan_n);
    private final String PREVIEW_ADDRESS = AppContext.getInstance().getContext().getString(R.string.wwcheck_order_receipt_information_wenyi_west_rd_wuchang);

    static {
        ReportUtil.by(2105757819);
        ReportUtil.by(54921071);
    }

    public WWCheckOrderFragment() {

    }

    /**
     * Passes no arguments, so initData falls back to the foreground account.
     */
    public static WWCheckOrderFragment newInstance() {
        return new WWCheckOrderFragment();

    }

    @Override
    protected void openConsole(UIConsole console) {
        console.openIoc();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        View contentView = inflater.inflate(R.layout.fragment_ww_settings_check_order, container, false);
        mActionBar = (ActionBar) contentView.findViewById(R.id.actionbar);
        lvOrderField = (ListViewForScrollView) contentView.findViewById(R.id.order_field_list_view);
        tvTradeInfo = (TextView) contentView.findViewById(R.id.tv_preview_check_order);

        // Back finishes the hosting activity instead of popping only this fragment.
        mActionBar.setHomeAction(new ActionBar.ReturnAction(getActivity()) {
            @Override
            public void performAction(View view) {
                WWCheckOrderFragment.this.getActivity().finish();
            }
        });

        // Must run after the three views are found, since it sets the list adapter and the preview
        // text.
        initData();

        return contentView;
    }

    private void initData() {
        Bundle args = getArguments();
        if (args != null) {
            accountId = args.getString("long_nick");
        }

        if (StringUtils.isBlank(accountId)) {
            accountId = accountManager.getForeAccountLongNick();
        }

        // A null default lets the length check below detect a missing value.
        mStatusCode = PriviVel.account(accountId).getString("ww_order_field_status_code", null);

        // Only the length is checked, and any character other than '1' counts as off. Example: a
        // stored "1101" has length 4, so it becomes "111011", which turns on every field except
        // index 3 (TOTAL_PRICE).
        if (mStatusCode == null || mStatusCode.length() != "111011".length()) {
            mStatusCode = "111011";
        }

        boolean isChecked;
        List<OrderSettings> data = new ArrayList<OrderSettings>();
        // One row per character. With "111011" the rows are indexes 0 to 5, and only index 3 is
        // unchecked.
        for (int i = 0; i < mStatusCode.length(); i++) {
            isChecked = (mStatusCode.charAt(i) == '1');
            // getName returns null for an index with no matching constant. The string length and
            // the constant count are both six, so every row gets a name.
            data.add(new OrderSettings(i, OrderField.getName(i), isChecked));
        }

        mOrderFieldAdapter = new OrderFieldAdapter(data, getActivity());
        lvOrderField.setAdapter(mOrderFieldAdapter);
        lvOrderField.setOnItemClickListener(this);

        buildTradeInfo();

    }

    private void buildTradeInfo() {
        mTradeInfo = new StringBuilder();

        boolean hasSkuChecked = (mStatusCode.charAt(0) == '1');
        boolean hasPriceChecked = (mStatusCode.charAt(1) == '1');
        boolean hasNumberChecked = (mStatusCode.charAt(2) == '1');

        // The two sample product lines are written only when at least one item-level field is on.
        // Example: "000111" skips both product lines and yields total, payment and address only.
        if (hasSkuChecked || hasPriceChecked || hasNumberChecked) {
            //create title
            mTradeInfo.append(PREVIEW_TITLE_01);

            //create sku
            if (hasSkuChecked) {
                mTradeInfo.append(PREVIEW_SKU_01);
            }

            //create price
            if (hasPriceChecked) {
                mTradeInfo.append(PREVIEW_PRICE_01);
            }

            //create number
            if (hasNumberChecked) {
                mTradeInfo.append(PREVIEW_SELL_NUM);
            }

            // Ends each product line, so the next title or the order-level fields start on a new
            // line.
            mTradeInfo.append("\n");

            //create title
            mTradeInfo.append(PREVIEW_TITLE_02);

            //create sku
            if (hasSkuChecked) {
                mTradeInfo.append(PREVIEW_SKU_02);
            }

            //create price
            if (hasPriceChecked) {
                mTradeInfo.append(PREVIEW_PRICE_02);
            }

            //create number
            if (hasNumberChecked) {
                mTradeInfo.append(PREVIEW_SELL_NUM);
            }

            mTradeInfo.append("\n");
        }

        //create order price
        if (mStatusCode.charAt(3) == '1') {
            mTradeInfo.append(PREVIEW_TOTAL_PRICE);
        }

        //create payment info
        if (mStatusCode.charAt(4) == '1') {
            mTradeInfo.append(PREVIEW_PAYMENT);
        }

        //create address
        if (mStatusCode.charAt(5) == '1') {
            mTradeInfo.append(PREVIEW_ADDRESS);
        }

        tvTradeInfo.setText(mTradeInfo);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row model supplies the field index, and that index, not the click position, chooses
        // the character to flip.
        OrderSettings orderField = (OrderSettings) lvOrderField.getItemAtPosition(position);

        int index = orderField.getIndex();

        // Holds a character code in an int. Both branches overwrite it, and it is cast back to
        // char when written into the string.
        int newStatus = '0';

        //设置'1'/'0'开关
        if (mStatusCode.charAt(index) == '1') {
            newStatus = '0';
        } else {
            newStatus = '1';
        }

        // Strings are immutable, so the flip is made on a copy and then stored back.
        StringBuilder statusSb = new StringBuilder(mStatusCode);
        statusSb.setCharAt(index, (char) newStatus);
        mStatusCode = statusSb.toString();

        // The row model and the switch inside the clicked row view are updated directly. The
        // adapter is not notified.
        orderField.setIsChecked(newStatus == '1');
        SwitchButton sb = (SwitchButton) view.findViewById(R.id.sb_status);
        // Must follow the update of mStatusCode, because the preview reads the flags from it.
        buildTradeInfo();

        sb.setSwitchStatus((newStatus == '1') ? true : false);
        // Written on every click, so the next initData for this account starts from the latest
        // choice.
        PriviVel.account(accountId).putString("ww_order_field_status_code", mStatusCode);

    }

    /**
     * Binds the OrderSettings rows to list item views, reusing each recycled view's holder from
     * its tag.
     */
    class OrderFieldAdapter extends BaseAdapter {
        private List<OrderSettings> dataList = null;

        private Context context = null;

        public OrderFieldAdapter(List<OrderSettings> dataList, Context context) {
            this.dataList = dataList;
            this.context = context;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the field index, which equals the position because initData adds rows in
            // index order.
            return dataList.get(position).getIndex();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ItemViewHolder viewHolder;

            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                // Inflating with a null parent means the root's layout parameters from the item
                // layout are not applied.
                convertView = inflater.inflate(R.layout.order_field_list_item, null);
                viewHolder = new ItemViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ItemViewHolder) convertView.getTag();
            }

            OrderSettings orderField = dataList.get(position);
            viewHolder.nameText.setText(orderField.getName());
            viewHolder.statusSwitch.setSwitchStatus(orderField.isChecked());
            // Hides the divider only under the last row. With six rows, positions 0 to 4 show it
            // and position 5 does not.
            int visibleDivider = (position < (getCount() - 1)) ? View.VISIBLE : View.GONE;
            viewHolder.divider.setVisibility(visibleDivider);

            return convertView;
        }
    }

    /**
     * WangWang Check Order Setting item
     */
    static class OrderSettings {
        /**
         * 订单字段顺序
         */
        private int index;

        /**
         * 订单字段名称
         */
        private String name;

        /**
         * 订单字段开关状态
         */
        private boolean isChecked;

        static {
            ReportUtil.by(-1899732728);
        }

        public OrderSettings(int index, String name, boolean isChecked) {
            this.index = index;
            this.name = name;
            this.isChecked = isChecked;

        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setIsChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }
    }

    static class ItemViewHolder {
        TextView nameText;
        SwitchButton statusSwitch;
        View divider;

        static {
            ReportUtil.by(-465795187);
        }

        public ItemViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.tv_filed_name);
            statusSwitch = (SwitchButton) view.findViewById(R.id.sb_status);
            divider = view.findViewById(R.id.divider);
        }
    }

    /**
     * The index of each constant is its position in the status string and matches its declaration
     * order.
     */
    public enum OrderField {
        SKU(0, R.string.wwcheck_order_sku_information),
        PRICE(1, R.string.wwcheck_order_product_price),
        SELL_NUM(2, R.string.wwcheck_order_product_quantity),
        TOTAL_PRICE(3, R.string.wwcheck_order_total_order_price),
        PAYMENT(4, R.string.wwcheck_order_actual_payment),
        ADDRESS(5, R.string.wwcheck_order_delivery_information);

        private int index;
        private int nameRes;

        OrderField(int index, int nameRes) {
            this.index = index;
            this.nameRes = nameRes;
        }

        /**
         * Linear search over the six constants. The name is resolved from the application context
         * on each call, and null is returned when no constant has the index.
         */
        public static String getName(int index) {
            for (OrderField os : OrderField.values()) {
                if (os.index == index) {
                    return AppContext.getInstance().getContext().getString(os.nameRes);
                }
            }

            return null;
        }

    }
}
