/*
 * Shows the user's shipping addresses as a horizontal strip in the chat input area and sends the
 * chosen one to the chat partner as a card message. displayView creates the adapter once and calls
 * requestShippingAddress, which builds the address models off the main thread and fills the
 * adapter. A scroll listener keeps exactly one of the two items around the last visible position
 * selected and mirrors it in currentSelectAddress, which the edit and send buttons read. After the
 * add or edit pages return, onActivityResult reloads the list. initView must run before
 * displayView, since loading touches the views it looks up.
 */
package com.alibaba.hermes.im.control;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.ShippingAddressInfo;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.bus.route.Router;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.hermes.im.adapter.AdapterInputAddressChooser;
import com.alibaba.hermes.im.chat.msg.utils.BusinessCardBizUtil;
import com.alibaba.hermes.im.model.InputAddressModel;
import com.alibaba.hermes.im.util.ImBizAbUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.im.common.message.ImMsgInfo;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import com.alibaba.im.common.utils.ImIdHelper;
import com.alibaba.im.common.utils.ImTrace;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import android.alibaba.openatm.model.ImTarget;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InputAddressChooserView extends IInputPluginView implements View.OnClickListener, OnItemClickListener {

    /**
     * A value of -1 or any other non-positive value means no quote extra is attached to the sent
     * message.
     */
    private int cardType = -1;
    private String qaType;
    private String scene;

    private RecyclerView mRecyclerView;
    private AdapterInputAddressChooser mAdapter;
    private View mBottomButtonLayout;
    private android.widget.ProgressBar mProgressBar;
    /**
     * Half the device width in pixels; the scroll listener compares item positions against it to
     * decide which item is selected.
     */
    private int centerX;
    /**
     * Points at the first address after each load, then follows scrolling; it stays null when the
     * user has no addresses, and both buttons then do nothing with it.
     */
    @Nullable
    private InputAddressModel currentSelectAddress;

    public InputAddressChooserView(Context context, InputPluginViewHost host) {
        super(context, host);
    }

    public InputAddressChooserView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns this so it can be chained; the three values only feed the send extra and the
     * tracking events.
     */
    public InputAddressChooserView setCardTypeAndQaType(int cardType, String qaType, String scene) {
        this.cardType = cardType;
        this.qaType = qaType;
        this.scene = scene;
        return this;
    }

    /**
     * Hides the list and buttons behind the progress bar, fetches the addresses synchronously on a
     * network thread and builds one model per address. trackFrom is only copied into the
     * monitoring events.
     */
    private void requestShippingAddress(@Nullable String trackFrom) {
        mRecyclerView.setVisibility(GONE);
        mBottomButtonLayout.setVisibility(GONE);
        mProgressBar.setVisibility(VISIBLE);
        Async.on((Activity) getInputViewContext().getContext(), () -> {
            List<ShippingAddressInfo> shippingAddressInfos = MemberInterface.getInstance().requestShippingAddressListSync();
            if(shippingAddressInfos != null){
                ArrayList<InputAddressModel> list = new ArrayList<>();
                String targetLoginId = getInputViewContext().getTargetLoginId();
                // When the host has no login id, it is looked up from the target's ali id with a
                // blocking call, which is acceptable here because this lambda runs off the main
                // thread.
                if (TextUtils.isEmpty(targetLoginId)) {
                    ApiTokenParam param = new ApiTokenParam().chatToken(getInputViewContext().getImTarget().chatToken).trackFrom(new TrackFrom("inputAddress"));
                    targetLoginId = ImIdHelper.getInstance().getLoginIdByAliIdWithIOBlock(getInputViewContext().getTargetAliId(), param);
                }
                if (TextUtils.isEmpty(targetLoginId)) {
                    ImUtils.monitorUT("ImChatAddressChooserViewLoadError", new TrackMap("error", "targetLoginIdEmpty").addMap("scene", scene).addMap("qaType", qaType).addMap("trackFrom", trackFrom).addMap("selfAliId", getInputViewContext().getSelfAliId()).addMap("targetAliId", getInputViewContext().getTargetAliId()));
                    // Without a target login id no models are built, so the success branch
                    // receives null.
                    return null;
                }
                // The first address starts selected so that it matches the strip scrolled to
                // position 0.
                currentSelectAddress = null;
                boolean isFirst = true;
                for (ShippingAddressInfo shippingAddressInfo : shippingAddressInfos) {
                    InputAddressModel inputAddressModel = new InputAddressModel(getInputViewContext().getSelfLoginId(), targetLoginId, shippingAddressInfo, scene);
                    if(isFirst){
                        inputAddressModel.selected = true;
                        currentSelectAddress = inputAddressModel;
                        isFirst = false;
                    }
                    list.add(inputAddressModel);
                }
                // The add entry is appended only while there are fewer than five addresses. For
                // example, four addresses give five items ending in the add entry, five addresses
                // give five items and no add entry, and zero addresses give only the add entry
                // with nothing selected.
                if(list.size() < 5) {
                    list.add(InputAddressModel.add());
                }
                return list;
            }
            return null;
        }).success(result -> {
            // The views are restored whether or not a list arrived.
            mRecyclerView.setVisibility(VISIBLE);
            mBottomButtonLayout.setVisibility(VISIBLE);
            mProgressBar.setVisibility(GONE);
            if(result != null){
                // The adapter exists only after displayView; a reload finishing before that leaves
                // the strip empty.
                if(mAdapter != null) {
                    mAdapter.setArrayList(result);
                }
                // The target is fixed at 0, so the range check only skips scrolling when the
                // result is empty.
                int scrollToPosition = 0;
                if(scrollToPosition >= 0 && scrollToPosition < result.size()){
                    mRecyclerView.scrollToPosition(scrollToPosition);
                }
            }else{
                ImUtils.monitorUT("ImChatAddressChooserViewLoadError", new TrackMap("error", "resultNull").addMap("scene", scene).addMap("qaType", qaType).addMap("trackFrom", trackFrom).addMap("selfAliId", getInputViewContext().getSelfAliId()));
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                ImUtils.monitorUT("ImChatAddressChooserViewLoadError", new TrackMap("scene", scene).addMap("error", e.getMessage()).addMap("qaType", qaType).addMap("trackFrom", trackFrom).addMap("selfAliId", getInputViewContext().getSelfAliId()));
            }
        }).fireNetworkAsync();
    }

    /*
     * 显示或隐藏当前 view
     */
    @Override
    public void displayView(boolean isDisplay) {
        // Every display reloads the addresses; the adapter and its click listener are created only
        // the first time.
        if(isDisplay) {
            this.setVisibility(View.VISIBLE);
            if(mAdapter == null){
                mAdapter = new AdapterInputAddressChooser(getContext(), getInputViewContext());
                mAdapter.setOnItemClickListener(this);
                mRecyclerView.setAdapter(mAdapter);
            }
            requestShippingAddress("displayView");
            BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(), "address_chooser");
        } else {
            this.setVisibility(View.GONE);
        }
    }

    @Override
    public void notifyDataChanged() {

    }

    @Override
    public void initView() {
        inflate(getContext(), R.layout.view_input_address_chooser, this);
        setVisibility(View.GONE);
        mRecyclerView = findViewById(R.id.id_recycler_view_input_address_chooser);
        // The scroll listener relies on this being a LinearLayoutManager, which it casts to.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mBottomButtonLayout = findViewById(R.id.id_ll_view_input_address_chooser);
        mProgressBar = findViewById(R.id.id_progress_view_input_address_chooser);
        findViewById(R.id.id_bt_edit_input_address_chooser).setOnClickListener(this);
        findViewById(R.id.id_bt_send_input_address_chooser).setOnClickListener(this);
        // The context must be an Activity for this cast, as it must for the page jumps below.
        centerX = ScreenSizeUtil.getDeviceWidth((Activity) getContext()) / 2;
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if(layoutManager == null) return;
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                // Guards the adapter lookups against positions outside the current list.
                if(lastVisiblePosition < 0 || lastVisiblePosition >= mAdapter.getItemCount()) return;
                // the trailing "add address" item never takes part in selection
                if(mAdapter.getItem(lastVisiblePosition).type == 1) return;
                View lastView = layoutManager.findViewByPosition(lastVisiblePosition);
                if(lastView == null) return;
                float x = 0;
                boolean needRefresh = false;
                // Lookups of the neighbouring item can throw; debug builds rethrow so the failure
                // is visible, while other builds only report it and skip the refresh.
                try {
                    x = lastView.getX();
                    if(x > centerX){
                        // needRefresh is false when the pair is already in the wanted state, so
                        // repeated scroll events do not rebind the items.
                        needRefresh = !(mAdapter.getItem(lastVisiblePosition - 1).selected && !mAdapter.getItem(lastVisiblePosition).selected);
                        mAdapter.getItem(lastVisiblePosition - 1).selected = true;
                        mAdapter.getItem(lastVisiblePosition).selected = false;
                        currentSelectAddress = mAdapter.getItem(lastVisiblePosition - 1);
                    }else{
                        needRefresh = !(!mAdapter.getItem(lastVisiblePosition - 1).selected && mAdapter.getItem(lastVisiblePosition).selected);
                        mAdapter.getItem(lastVisiblePosition - 1).selected = false;
                        mAdapter.getItem(lastVisiblePosition).selected = true;
                        currentSelectAddress = mAdapter.getItem(lastVisiblePosition);
                    }
                } catch (Exception e) {
                    if(ImDebug.debug()){
                        throw e;
                    }else{
                        ImUtils.monitorUT("ImChatAddressChooserViewScrollError", new TrackMap("error", e.getMessage()));
                    }
                }

                if(needRefresh){
                    // Rebinds just the two items whose selection may have changed.
                    mAdapter.notifyItemRangeChanged(lastVisiblePosition - 1, 2);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    @Override
    public Class<?> getViewKey() {
        return InputAddressChooserView.class;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9201 comes back from the edit page and 9202 from the add page; a successful return
        // reloads the list so the change shows.
        if((requestCode == 9202 || requestCode == 9201) && resultCode == Activity.RESULT_OK){
            requestShippingAddress("onActivityResult");
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.id_bt_edit_input_address_chooser){
            if (currentSelectAddress == null) return;
            // The selected address is serialized to JSON and URL-encoded into the query so the
            // edit page opens prefilled.
            String targetUrl = "enalibaba://addShippingAddress_flutter?tradeScene=communication&editAddress=" + Uri.encode(JSON.toJSONString(currentSelectAddress.shippingAddressInfo));
            Router.getInstance().getRouteApi().jumpPageForResult((Activity) getContext(), targetUrl, null, 9201);
        }else if(v.getId() == R.id.id_bt_send_input_address_chooser){
            InputPluginViewHost inputViewContext = getInputViewContext();
            ImTarget imTarget = inputViewContext.getImTarget();
            ImMsgInfo msgInfo = new ImMsgInfo(ImTrace.createFullTrackFrom("InputAddressChooser"));
            // The quote extra carrying cardType and qaType is attached only for a positive
            // cardType.
            if (cardType > 0) {
                IcbuMessageExtraInfo extra = IcbuMessageExtraInfo.newInstance();
                extra.getQuoteMessage().editor().setMsgType(cardType);
                extra.getQuoteMessage().editor().setTargetType(qaType);
                msgInfo.setExtra(extra);
            }
            if (currentSelectAddress != null) {
                // With the preload flag on, sending waits for the card preload; the cache id is
                // attached only when one came back, but the card is sent either way.
                if (ImBizAbUtils.openPreloadCardWhenPreview()) {
                    BusinessCardBizUtil.asyncPreloadDynamicCard(currentSelectAddress.cardUrl, getInputViewContext().getPresenterChat(), true, (cacheId, exception) -> {
                        if (!TextUtils.isEmpty(cacheId)) {
                            Map<String, String> localExtra = new HashMap<>();
                            localExtra.put("cardSharedCacheId", cacheId);
                            msgInfo.setLocalExtra(localExtra); // 打上缓存id
                        }
                        ImEngine.withAliId(imTarget.getSelfAliId()).getImMessageService().sendCard(currentSelectAddress.cardUrl, imTarget, msgInfo, null);
                    }, "inputAddressChooser");
                } else {
                    ImEngine.withAliId(imTarget.getSelfAliId()).getImMessageService().sendCard(currentSelectAddress.cardUrl, imTarget, msgInfo, null);
                }
            }
            // The panel is closed and the click is tracked even when nothing was selected, in
            // which case the tracked cardUrl is "NoCardUrl".
            inputViewContext.hideAllControl();
            BusinessTrackInterface.getInstance().onClickEvent(inputViewContext.getPageInfo(), "2020MC_ShippingAddress_Send", (new TrackMap("msgType", cardType)).addMap("selfAliId", imTarget.getSelfAliId()).addMap("cId", imTarget.getCId()).addMap("targetAliId", imTarget.getTargetAliId()).addMap("targetType", qaType).addMap("scene", scene).addMap("cardUrl", currentSelectAddress != null ? currentSelectAddress.cardUrl : "NoCardUrl"));
        }
    }

    @Override
    public void onItemClick(View itemView, int position) {
        InputAddressModel model = mAdapter.getItem(position);
        if (model == null) {
            return;
        }
        // type 1 is the "add address" entry
        if(model.type == 1) {
            // Request code 9202 makes onActivityResult reload the list when the add page finishes;
            // clicks on address items do nothing, since selection follows scrolling.
            String targetUrl = "enalibaba://addShippingAddress_flutter?tradeScene=communication";
            Router.getInstance().getRouteApi().jumpPageForResult((Activity) getContext(), targetUrl, null, 9202);
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // Long clicks are not consumed.
        return false;
    }
}
