/*
 * Renders menu entries as rows with an icon, title and description, plus an arrow that is shown
 * only for clickable entries. Binding a row stores its MenusItem as the view tag, and the click
 * handler reads the tag back to decide where to go. A click on a clickable entry first logs an
 * ItemClick event, then acts according to actionType. Type 0 opens an http or https address in a
 * web view, adding the current account's access token when auto login is required. Type 1 starts
 * one of two native screens chosen by an exact match on the action string.
 */
package com.alibaba.onetouch.home.adapter;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.onetouch.funds.home.activity.FundsHomeActivity;
import android.alibaba.onetouch.order.list.activity.ActivityOrderList;
import android.alibaba.onetouch.portal.R;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.HybridAuthRequest;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.LoadableImageView;
import com.alibaba.onetouch.home.sdk.pojo.MenusItem;

import java.util.HashMap;
import java.util.Map;

public class BizHomeAdapter extends RecyclerViewBaseAdapter<MenusItem> {

    public BizHomeAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerViewBaseAdapter<MenusItem>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout; viewType is never consulted.
        return new BizHomeItem(getLayoutInflater().inflate(R.layout.item_biz_home, parent, false));
    }

    class BizHomeItem extends RecyclerViewBaseAdapter<MenusItem>.ViewHolder {
        LoadableImageView typeImage;
        TextView titleTextView;
        TextView contentTextView;
        ImageView arrowImageView;

        public BizHomeItem(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View rootView) {
            typeImage = (LoadableImageView) rootView.findViewById(R.id.type_image_view);
            titleTextView = (TextView) rootView.findViewById(R.id.tite_text_view);
            contentTextView = (TextView) rootView.findViewById(R.id.content_text_view);
            arrowImageView = (ImageView) rootView.findViewById(R.id.arrow_image_view);

            RelativeLayout rLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout
                    .item_biz_home, (ViewGroup)(itemView), false);
            rLayout.setOnClickListener(this);
        }

        @Override
        public void bindViewHolderAction(int position) {
            MenusItem menusItem = getItem(position);
            // With a null item, nothing is rebound, so a recycled row keeps whatever it showed
            // before.
            if (menusItem != null) {
                titleTextView.setText(menusItem.title);
                contentTextView.setText(menusItem.desc);
                typeImage.load(menusItem.iconURL);
                // onClick finds the entry through this tag, so it is set again on every bind
                // because holders are reused across positions.
                itemView.setTag(menusItem);
                // Both branches set the arrow and the clickable state, because a recycled row may
                // still carry the opposite state.
                if (!menusItem.clickable) {
                    arrowImageView.setVisibility(View.GONE);
                    itemView.setClickable(false);
                } else {
                    arrowImageView.setVisibility(View.VISIBLE);
                    itemView.setClickable(true);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Relies on the tag set in bindViewHolderAction, so the row must have been bound
            // before it is clicked.
            MenusItem menu = (MenusItem) v.getTag();
            if (menu.clickable) {
                // String.valueOf turns a null title into the text "null" instead of failing.
                Map<String, String> params= new HashMap<>(1);
                params.put("title", String.valueOf(menu .title));
                // The event is logged under the app's package name with the title as its only
                // parameter, before any navigation happens.
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getContext().getPackageName(), "ItemClick", params, 0);
                // Only actionType 0 (web) and 1 (native) lead anywhere; for any other value, the
                // click only logs the event.
                if (menu.actionType == 0) {
                    if (!TextUtils.isEmpty(menu.action) && (menu.action.toLowerCase().startsWith("http://") || menu
                            .action.toLowerCase().startsWith("https://"))) {
                        // Clears the stored activity id on the hosting activity before leaving for
                        // the web page.
                        if (getContext() != null && (getContext() instanceof ActivityParentBase)) {
                            ((ActivityParentBase) getContext()).saveActivityId("");
                        }

                        if (menu.needAutoLogin) {
                            AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
                            // With no signed-in account, the click opens nothing.
                            if (accountInfo != null) {
                                // The action is used both as the target address and as the page
                                // track name. The account's access token is sent along for
                                // authentication.
                                HybridAuthRequest hybridAuthRequest = new HybridAuthRequest(menu.action, accountInfo.accessToken, "", menu.action, "");
                                HybridInterface.getInstance().handleHybridAuth(getContext(), hybridAuthRequest);
                            }
                        } else {
                            // Opens the address without credentials, with animation on, default
                            // extra params kept, and menu flag 0.
                            HybridRequest request = new HybridRequest(menu.action, "");
                            request.mPageTrackName = menu.action;
                            request.mPageTrackId = "";
                            request.mEnableAnimation = true;
                            request.mIgnoreDefaultExtParams = false;
                            request.mMenuFlag = 0;
                            HybridInterface.getInstance().navToCommonWebView(getContext(), request);
                        }
                    }
                } else if (menu.actionType == 1) {
                    // Matching is exact and case-sensitive. An action that matches neither string
                    // opens nothing.
                    if (menu.action.equals("alisupplier://motPlutus")) {
                        Intent itn= new Intent(getContext(), FundsHomeActivity.class);
                        // NEW_TASK lets startActivity succeed even when the adapter's context is
                        // not an activity.
                        itn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(itn);
                    } else if (menu.action.equals("alisupplier://oneTouchTodoList")) {
                        Intent itn= new Intent(getContext(), ActivityOrderList.class);
                        itn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Sends the order list the isfullScreen extra set to true.
                        itn.putExtra("isfullScreen", true);
                        getContext().startActivity(itn);
                    }
                }
            }
        }
    }
}
