/*
 * Renders the funds home list, where each FundsHomeBaseData row's type selects one of four
 * holders: section header (1), balance (2), charge (3) or menu (4). Each holder binds only its own
 * sub-object of the row and stores the whole row as the item view's tag. Menu clicks read that tag
 * back and either open a web page through the hybrid layer or start the native transaction history
 * screen. Balance and charge rows draw a bottom divider only when the next row is of the same
 * kind, so a run of them is separated internally but not at its end.
 */
package android.alibaba.onetouch.funds.home.adapter;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.onetouch.R;
import android.alibaba.onetouch.funds.home.sdk.pojo.FundsHomeBaseData;
import android.alibaba.onetouch.funds.transaction.history.activity.TransactionHistoryActivity;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.HybridAuthRequest;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * 账户余额首页列表adapter
 *
 */
public class FundsHomeAdapter extends RecyclerViewBaseAdapter<FundsHomeBaseData> {

    public FundsHomeAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The row's type field is used directly as the view type, so it must hold one of the
        // values handled by the switch in onCreateViewHolder.
        return mArrayList.get(position).type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        // A type outside 1 to 4 matches no case, and the method returns a null holder.
        switch (viewType) {
            case 1:
                View sectionView = getLayoutInflater().inflate(R.layout.item_funds_home_section, parent, false);
                viewHolder = new FundsHomeSectionItem(sectionView);
                break;
            case 2:
                View balanceView = getLayoutInflater().inflate(R.layout.item_funds_home_balance, parent, false);
                viewHolder = new FundsHomeBalanceItem(balanceView);
                break;
            case 3:
                View chargeView = getLayoutInflater().inflate(R.layout.item_funds_home_charge, parent, false);
                viewHolder = new FundsHomeChargeItem(chargeView);
                break;
            case 4:
                View menuView = getLayoutInflater().inflate(R.layout.item_funds_home_menu, parent, false);
                viewHolder = new FundsHomeMenuItem(menuView);
                break;
        }
        return viewHolder;
    }

    /**
     * 每一个section的item
     */
    class FundsHomeSectionItem extends ViewHolder {
        TextView mTitleTextView;

        public FundsHomeSectionItem(View view) {
            super(view);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            mTitleTextView = (TextView) itemView.findViewById(R.id.section_title_text_view);
        }

        @Override
        public void bindViewHolderAction(int position) {
            FundsHomeBaseData fundsHomeBalanceData = getItem(position);
            if (fundsHomeBalanceData != null && fundsHomeBalanceData.section != null) {
                // An empty title uses INVISIBLE rather than GONE, so the header row keeps its
                // height and still acts as a gap between groups.
                if (TextUtils.isEmpty(fundsHomeBalanceData.section.sectionTitle)) {
                    mTitleTextView.setVisibility(View.INVISIBLE);
                } else {
                    mTitleTextView.setVisibility(View.VISIBLE);
                    mTitleTextView.setText(fundsHomeBalanceData.section.sectionTitle);
                }
                // The tag is set only when the row and its section exist; otherwise the view keeps
                // whatever tag and text it had before.
                itemView.setTag(fundsHomeBalanceData);
            }
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * 每一个余额的item
     */
    class FundsHomeBalanceItem extends ViewHolder {
        TextView mCurrencyTextView;
        TextView mContentTextView;
        View mDividerBottomView;

        public FundsHomeBalanceItem(View view) {
            super(view);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            mCurrencyTextView = (TextView) itemView.findViewById(R.id.balance_currency_text_view);
            mContentTextView = (TextView) itemView.findViewById(R.id.balance_content_text_view);
            mDividerBottomView = itemView.findViewById(R.id.balance_divider_bottom);
        }

        @Override
        public void bindViewHolderAction(int position) {
            FundsHomeBaseData fundsHomeBalanceData = getItem(position);
            if (fundsHomeBalanceData != null && fundsHomeBalanceData.balanceAmount != null) {
                mCurrencyTextView.setText(fundsHomeBalanceData.balanceAmount.currency);
                mContentTextView.setText(fundsHomeBalanceData.balanceAmount.amountText);
                // Example: for rows [section, balance A, balance B, menu], A at position 1 sees B
                // with a balanceAmount and shows its divider. B at position 2 sees the menu row
                // with no balanceAmount and hides it. The size check stops the last row from
                // reading past the end.
                if (position + 1 < mArrayList.size() && getItem(position + 1).balanceAmount != null) {
                    mDividerBottomView.setVisibility(View.VISIBLE);
                } else {
                    mDividerBottomView.setVisibility(View.INVISIBLE);
                }
                itemView.setTag(fundsHomeBalanceData);
            }
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
        }
    }

    /**
     * 每一条费用的item
     */
    class FundsHomeChargeItem extends ViewHolder {
        TextView mCurrencyTextView;
        TextView mContentTextView;
        TextView mOverdueTextView;
        View mDividerBottmoView;

        public FundsHomeChargeItem(View view) {
            super(view);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            mCurrencyTextView = (TextView) itemView.findViewById(R.id.charge_currency_text_view);
            mContentTextView = (TextView) itemView.findViewById(R.id.charge_content_text_view);
            mOverdueTextView = (TextView) itemView.findViewById(R.id.charge_overdue_content_text_view);
            mDividerBottmoView = itemView.findViewById(R.id.charge_divider_bottom);
        }

        @Override
        public void bindViewHolderAction(int position) {
            FundsHomeBaseData fundsHomeBaseData = getItem(position);
            if (fundsHomeBaseData != null && fundsHomeBaseData.chargeAmount != null) {
                mCurrencyTextView.setText(fundsHomeBaseData.chargeAmount.currency);
                mContentTextView.setText(fundsHomeBaseData.chargeAmount.amountText);
                mOverdueTextView.setText(fundsHomeBaseData.chargeAmount.overdueAmountText);
                // The overdue text's enabled state follows chargeAmount.highlight, so its look can
                // differ for highlighted charges; it does not change click handling.
                mOverdueTextView.setEnabled(fundsHomeBaseData.chargeAmount.highlight);
                // This is the same next-row rule as for balances, but keyed on chargeAmount, so
                // the last charge in a run has no divider.
                if (position + 1 < mArrayList.size() && getItem(position + 1).chargeAmount != null) {
                    mDividerBottmoView.setVisibility(View.VISIBLE);
                } else {
                    mDividerBottmoView.setVisibility(View.INVISIBLE);
                }
                itemView.setTag(fundsHomeBaseData);
            }
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * 每一个菜单的item
     */
    class FundsHomeMenuItem extends ViewHolder {
        TextView mTitleTextView;

        public FundsHomeMenuItem(View view) {
            super(view);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            mTitleTextView = (TextView) itemView.findViewById(R.id.menu_title_text_view);
        }

        @Override
        public void bindViewHolderAction(int position) {
            FundsHomeBaseData fundsHomeBaseData = getItem(position);
            if (fundsHomeBaseData != null && fundsHomeBaseData.fundsMenu != null) {
                mTitleTextView.setText(fundsHomeBaseData.fundsMenu.title);
                itemView.setTag(fundsHomeBaseData);
            }
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            // The row comes from the tag set while binding, not from the adapter position. The
            // null and clickable checks therefore gate every action below.
            FundsHomeBaseData fundsHomeBaseData = (FundsHomeBaseData) v.getTag();
            if (fundsHomeBaseData != null && fundsHomeBaseData.fundsMenu != null && fundsHomeBaseData.fundsMenu.clickable) {
                String trackMap = "fundsMenu.title";
                Map<String, String> trackParams = new HashMap<>(1);
                trackParams.put(trackMap, String.valueOf(fundsHomeBaseData.fundsMenu.title));
                // The event is logged with the app package name as page name, and before the
                // action type is examined, so it fires for any clickable menu even if the action
                // type leads nowhere.
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getContext().getPackageName(),
                        "FundsMenu", trackParams, 0);
                // 0: open as web page, 1: open native transaction history
                if (fundsHomeBaseData.fundsMenu.actionType == 0) {
                    if (!TextUtils.isEmpty(fundsHomeBaseData.fundsMenu.action) && (fundsHomeBaseData.fundsMenu.action.toLowerCase().startsWith("http://") || fundsHomeBaseData.fundsMenu.action.toLowerCase().startsWith("https://"))) {
                        if (getContext() != null && getContext() instanceof ActivityParentBase) {
                            ((ActivityParentBase) getContext()).saveActivityId("");
                        }
                        // With auto-login, the current account's access token is sent with the URL
                        // through an auth request. If no account is logged in, nothing opens.
                        if (fundsHomeBaseData.fundsMenu.needAutoLogin) {
                            AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
                            if (accountInfo != null) {
                                HybridAuthRequest hybridRequest = new HybridAuthRequest(fundsHomeBaseData.fundsMenu.action, accountInfo.accessToken, "", fundsHomeBaseData.fundsMenu.action, "");
                                HybridInterface.getInstance().handleHybridAuth(getContext(), hybridRequest);
                            }
                        } else {
                            // Without auto-login, the URL itself also serves as the page track
                            // name, with an empty track id.
                            HybridRequest hybridRequest = new HybridRequest(fundsHomeBaseData.fundsMenu.action, "");
                            hybridRequest.mPageTrackName = fundsHomeBaseData.fundsMenu.action;
                            hybridRequest.mPageTrackId = "";
                            hybridRequest.mEnableAnimation = true;
                            hybridRequest.mIgnoreDefaultExtParams = false;
                            hybridRequest.mMenuFlag = 0;
                            HybridInterface.getInstance().navToCommonWebView(getContext(), hybridRequest);
                        }
                    }
                } else if (fundsHomeBaseData.fundsMenu.actionType == 1) {
                    // Action type 1 opens the native history screen, and any other type does
                    // nothing. FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when the
                    // context is not an activity.
                    Intent transactionHistory = new Intent(getContext(), TransactionHistoryActivity.class);
                    transactionHistory.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(transactionHistory);
                }
            }
        }
    }
}
