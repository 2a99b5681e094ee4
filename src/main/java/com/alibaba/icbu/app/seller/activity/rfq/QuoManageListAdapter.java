/*
 * Backs a list of quotes split into three status groups. listsMap holds one list per status, and
 * lists points at the one currently shown. getView binds each recycled row and chooses its buttons
 * by type. Taps go to the row's ViewHolder, which posts a Message with a GO_* code and a payload
 * to the Handler from setHandler. To switch groups, set type and call updateLists. setHandler must
 * come before rows are created, because each holder copies the handler once.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import android.alibaba.support.util.CountryUtils;
import android.alibaba.support.util.DensityUtil;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.ManageQuote;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.intl.android.graphics.widget.FlowLayout;
import com.alibaba.intl.android.picture.ScrawlerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuoManageListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Shown list; at first the same object as the "new" entry of listsMap, so filling that entry
     * fills the list.
     */
    private ArrayList<ManageQuote> lists;

    /**
     * Status key to quote list; callers reach it through getListsMap to fill each group.
     */
    private HashMap<String, ArrayList<ManageQuote>> listsMap;
    private Handler handler;
    /**
     * Shared by every label chip: wrap content with 4dp bottom and right margins.
     */
    private FlowLayout.LayoutParams mLayoutParms;
    // 筛选,过滤
    private Filter filter;

    /**
     * These three values key listsMap, and getView compares them with type ignoring case.
     */
    public final static String RFQ_STATUS_VERIFY = "new";
    public final static String RFQ_STATUS_VERIFY_PASS = "approved";
    public final static String RFQ_STATUS_VERIFY_NOPASS = "tbd";

    /**
     * Picks the list in updateLists and the button layout in getView; it must be one of the three
     * keys, or getList returns null.
     */
    public String type;


    public QuoManageListAdapter(Context context) {
        this.context = context;
        this.type = RFQ_STATUS_VERIFY;
        listsMap = new HashMap<String, ArrayList<ManageQuote>>();

        lists = new ArrayList<ManageQuote>();

        listsMap.put(RFQ_STATUS_VERIFY, lists);
        listsMap.put(RFQ_STATUS_VERIFY_PASS, new ArrayList<ManageQuote>());
        listsMap.put(RFQ_STATUS_VERIFY_NOPASS, new ArrayList<ManageQuote>());

        mLayoutParms = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParms.bottomMargin = DensityUtil.dip2px(context, 4);
        mLayoutParms.rightMargin = DensityUtil.dip2px(context, 4);
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    /**
     * Returns the position, not the quote; the quote itself is read through getLists().
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holders copy this reference when a row is inflated, so rows created earlier keep the old
     * handler.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Only re-points lists; the list view is not notified here.
     */
    public void updateLists() {
        lists = getList(type);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views are cached in a ViewHolder; recycled rows reuse the
        // cached holder from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ui_rfq_manage_listitem, null);
            holder = new ViewHolder();
            holder.manageTitle = (TextView) convertView.findViewById(R.id.manage_title);
            holder.companyName = (TextView) convertView.findViewById(R.id.company_name);
            holder.lastUpdate = (TextView) convertView.findViewById(R.id.last_update);
            holder.buyerAction = (TextView) convertView.findViewById(R.id.buyer_action);
            holder.companyNameInfo = (TextView) convertView.findViewById(R.id.company_name_info);
            holder.lastUpdateInfo = (TextView) convertView.findViewById(R.id.last_update_info);
            holder.buyerActionInfo = (TextView) convertView.findViewById(R.id.buyer_action_info);
            holder.leftBtn = convertView.findViewById(R.id.left_btn);
            holder.leftBtnIcon = (ImageView) convertView.findViewById(R.id.left_btn_icon);
            holder.leftBtnText = (TextView) convertView.findViewById(R.id.left_btn_text);
            holder.rightBtn = convertView.findViewById(R.id.right_btn);
            holder.rightBtnIcon = (ImageView) convertView.findViewById(R.id.right_btn_icon);
            holder.rightBtnText = (TextView) convertView.findViewById(R.id.right_btn_text);

            holder.flowLayout = (FlowLayout) convertView.findViewById(R.id.ui_rfq_manage_listitem_flowlayout);
            // Labels are capped at two lines of chips.
            holder.flowLayout.setMaxLines(2);
            holder.countryFlag = (ImageView) convertView.findViewById(R.id.rfq_country);

            holder.handler = handler;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null item skips all binding, so the row keeps what it last showed.
        ManageQuote item = lists.get(position);

        if (item != null) {
            List<String> skuNames = item.getSkuNames();
            // Recycled rows still hold the chips of their previous item, so these are cleared
            // first.
            holder.flowLayout.removeAllViews();
            if (skuNames != null && skuNames.size() > 0) {
                holder.flowLayout.setVisibility(View.VISIBLE);
                for (String skuName : skuNames) {
                    View convertViewEle = LayoutInflater.from(context).inflate(R.layout.item_rfq_custom_label, null);
                    TextView childItemTv = (TextView) convertViewEle.findViewById(R.id.item_rfq_custom_label_tv);
                    childItemTv.setText(skuName);
                    holder.flowLayout.addView(convertViewEle, mLayoutParms);
                }
            } else {
                holder.flowLayout.setVisibility(View.GONE);
            }

            holder.manageTitle.setText(item.getSubject());
            holder.lastUpdateInfo.setText(item.getLastUpdateDateFormated());
            // Hidden by default; only the approved branch can show them again.
            holder.buyerAction.setVisibility(View.GONE);
            holder.buyerActionInfo.setVisibility(View.GONE);

            // Label and value are hidden together when there is no company name.
            if (StringUtil.isEmpty(item.getCompanyName())) {
                holder.companyName.setVisibility(View.GONE);
                holder.companyNameInfo.setVisibility(View.GONE);
            } else {
                // recycled views may have hidden these for an earlier item
                holder.companyName.setVisibility(View.VISIBLE);
                holder.companyNameInfo.setVisibility(View.VISIBLE);
                holder.companyNameInfo.setText(item.getCompanyName());
            }

            // Stored on the holder so onClick can build its message without looking up the item
            // again.
            holder.rfqId = item.getRfqId();
            holder.itemData = item;
            holder.buyerMemberId = item.getBuyerMemberId();
            // A tap on the row itself falls through to the GO_DETAIL branch of onClick.
            convertView.setOnClickListener(holder);

            String countrySimple = item.getCountrySimple();
            if (!TextUtils.isEmpty(countrySimple)) {
                // The flag is looked up by the lowercased country code; an empty code clears the
                // image so a recycled row shows no stale flag.
                ScrawlerManager.requestUrl(CountryUtils.getCountryFlag(countrySimple.toLowerCase())).into(holder.countryFlag);
            } else {
                holder.countryFlag.setImageDrawable(null);
            }

            // "new": only the right button, which opens quote details with the payload {id,
            // buyerMemberId, quoteEncryId, rfqEncryId}.
            if (type.equalsIgnoreCase(RFQ_STATUS_VERIFY)) {
                holder.leftBtn.setVisibility(View.GONE);
                holder.rightBtn.setVisibility(View.VISIBLE);
                holder.rightBtn.setOnClickListener(holder);
                holder.rightBtnText.setText(R.string.rfq_view_quote);
                holder.rightBtnIcon.setImageResource(R.drawable.rfq_quote_details);
                // -1 fails onClick's "> 0" test, so a left tap cannot send a stale action from an
                // earlier type.
                holder.leftBtnAction = -1;
                holder.rightBtnAction = GO_QUOTE_DETAILS;
                holder.rightActionObj = new Object[]{item.getId(), item.getBuyerMemberId(), item.getQuoteEncryId(), item.getRfqEncryId()};
            } else if (type.equalsIgnoreCase(RFQ_STATUS_VERIFY_PASS)) {
                holder.leftBtn.setVisibility(View.VISIBLE);
                holder.leftBtn.setOnClickListener(holder);
                holder.rightBtn.setVisibility(View.VISIBLE);
                holder.rightBtn.setOnClickListener(holder);

                holder.leftBtnText.setText(R.string.rfq_view_quote);
                holder.leftBtnIcon.setImageResource(R.drawable.rfq_quote_details);
                holder.leftBtnAction = GO_QUOTE_DETAILS;
                holder.leftActionObj = new Object[]{item.getId(), item.getBuyerMemberId(), item.getQuoteEncryId(), item.getRfqEncryId()};

                holder.rightBtnText.setText(R.string.rfq_chat_now);
                // The chat icon shows the buyer's online state.
                if (item.isOnline()) {
                    holder.rightBtnIcon.setImageResource(R.drawable.ic_atm_online);
                } else {
                    holder.rightBtnIcon.setImageResource(R.drawable.ic_atm_offline);
                }
                holder.rightBtnAction = GO_ATM;
                holder.rightActionObj = item.getBuyerMemberId();

                // Joins the buyer actions with ", " and cuts the trailing separator; for example
                // {"a","b"} builds "a, b, " (length 6 > 2) and becomes "a, b", while an empty
                // array gives "".
                StringBuilder sb = new StringBuilder();
                String[] buyerActions = item.getBuyerAction();
                for (int i = 0; i < buyerActions.length; i++) {
                    sb.append(buyerActions[i]);
                    sb.append(", ");
                }
                String action = "";
                if (sb.length() > 2) {
                    action = sb.toString().substring(0, sb.length() - 2);
                } else {
                    action = sb.toString().trim();
                }
                // The buyer-action row is shown only when there is text; otherwise it stays hidden
                // from the reset above.
                if (!StringUtil.isEmpty(action)) {
                    holder.buyerAction.setVisibility(View.VISIBLE);
                    holder.buyerActionInfo.setVisibility(View.VISIBLE);
                }
                holder.buyerActionInfo.setText(action);
            } else if (type.equalsIgnoreCase(RFQ_STATUS_VERIFY_NOPASS)) {
                holder.leftBtn.setVisibility(View.GONE);
                holder.rightBtn.setVisibility(View.VISIBLE);
                holder.rightBtn.setOnClickListener(holder);

                holder.rightBtnText.setText(R.string.rfq_view_reject_reason);
                holder.rightBtnIcon.setImageResource(R.drawable.rfq_rejected_reason);
                holder.leftBtnAction = -1;
                holder.rightBtnAction = GO_REJECT_REASON;
                holder.rightActionObj = item.getId();
            }

        }

        return convertView;
    }

    /**
     * Message codes for the handler, all positive so they pass onClick's "> 0" check; GO_DETAIL is
     * used for row taps.
     */
    public final static int GO_DETAIL = 101;

    public final static int GO_ATM = 102;

    public final static int GO_QUOTE_DETAILS = 105;

    public final static int GO_REJECT_REASON = 106;

    /**
     * Listener for the row and both buttons; it tells them apart by view id.
     */
    static class ViewHolder implements TextView.OnClickListener {

        // 以下属于top层
        TextView manageTitle;
        // 以下属于middle层
        TextView companyName;
        TextView lastUpdate;
        TextView buyerAction;
        TextView companyNameInfo;
        TextView lastUpdateInfo;
        TextView buyerActionInfo;
        FlowLayout flowLayout;
        // 以下属于bottom层
        View leftBtn;
        ImageView leftBtnIcon;
        TextView leftBtnText;
        View rightBtn;
        ImageView rightBtnIcon;
        TextView rightBtnText;

        ImageView countryFlag;

        // 整条数据
        ManageQuote itemData;

        int leftBtnAction;
        int rightBtnAction;

        Object leftActionObj;
        Object rightActionObj;
        long rfqId;


        String buyerMemberId;

        Handler handler;

        @Override
        public void onClick(View v) {
            Message msg;
            int id = v.getId();
            // A button sends its own action only when that action is positive; any other tap,
            // including a button left at 0 or -1, sends GO_DETAIL with the whole item.
            if (id == R.id.right_btn && rightBtnAction > 0) {
                msg = Message.obtain();
                msg.what = rightBtnAction;
                msg.obj = rightActionObj;
                handler.sendMessage(msg);
            } else if (id == R.id.left_btn && leftBtnAction > 0) {
                msg = Message.obtain();
                msg.what = leftBtnAction;
                msg.obj = leftActionObj;
                handler.sendMessage(msg);
            } else {
                msg = Message.obtain();
                msg.what = GO_DETAIL;
                msg.obj = itemData;
                // The buyer member id travels in the message data, since obj already holds the
                // item.
                Bundle data = new Bundle();
                data.putString("buyerMemberId", buyerMemberId);
                msg.setData(data);
                handler.sendMessage(msg);
            }
        }

    }

    public ArrayList<ManageQuote> getLists() {
        return lists;
    }

    /**
     * Replaces only the shown list and leaves listsMap untouched; a later updateLists points back
     * at the map entry.
     */
    public void setLists(ArrayList<ManageQuote> lists) {
        this.lists = lists;
    }

    /**
     * Returns null for a key outside the three status values.
     */
    private ArrayList<ManageQuote> getList(String type) {
        return listsMap.get(type);
    }

    public HashMap<String, ArrayList<ManageQuote>> getListsMap() {
        return listsMap;
    }

}
