/*
 * Panel in the chat input that lets the user pick one of their shipping addresses from a
 * horizontal card list and send it as a card message. Showing the panel creates the adapter on
 * first use and always reloads the addresses through requestShippingAddress, which preselects the
 * first one. Scrolling moves the selection by comparing the last visible card's position with the
 * screen center. currentSelectAddress is the state shared by the scroll listener, the edit button
 * and the send button. Add and edit open other pages for a result, and onActivityResult reloads
 * the list when they succeed.
 */
package android.alibaba.hermes.im.control;

import android.alibaba.hermes.im.adapter.AdapterInputAddressChooser;
import android.alibaba.hermes.im.model.InputAddressModel;
import android.alibaba.im.common.ImEngine;
import android.alibaba.im.common.message.ImMsgInfo;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.ShippingAddressInfo;
import android.alibaba.openatm.model.ImTarget;
import com.alibaba.openatm.util.ImLog;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nirvana.core.async.Async;
import android.nirvana.core.bus.route.Router;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 地址选择器view
 */
public class InputAddressChooserView extends IInputPluginView implements View.OnClickListener, OnItemClickListener {

    private RecyclerViewExtended mRecyclerView;
    private View mBottomButtonLayout;
    private AdapterInputAddressChooser mAdapter;
    private ProgressBar mProgressBar;
    /**
     * Half the device width in pixels, computed once in initView; the scroll listener compares a
     * card's x position against it.
     */
    private int centerX;
    /**
     * Address the edit and send buttons act on; null until a load returns at least one address,
     * and cleared at the start of each non-null load result.
     */
    private InputAddressModel currentSelectAddress;
    /**
     * Stays -1 until setCardTypeAndQaType is called; only a positive value adds the referMessage
     * extra on send.
     */
    private int cardType = -1;
    private String qaType;
    private String scene;

    public InputAddressChooserView(Context context, OnChildInputViewAction onChildInputViewAction) {
        super(context, onChildInputViewAction);
    }

    protected InputAddressChooserView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initView() {
        inflate(getContext(), R.layout.view_input_address_chooser, this);
        // Starts hidden until displayView(true) is called.
        setVisibility(View.GONE);
        mRecyclerView = findViewById(R.id.id_recycler_view_input_address_chooser);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mBottomButtonLayout = findViewById(R.id.id_ll_view_input_address_chooser);
        findViewById(R.id.id_bt_edit_input_address_chooser).setOnClickListener(this);
        findViewById(R.id.id_bt_send_input_address_chooser).setOnClickListener(this);

        // The cast requires an Activity context.
        centerX = ScreenSizeUtil.getDeviceWidth((Activity) getContext()) / 2;

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                //禁用新增地址卡片选中
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Returns early when the last visible position is out of range or is the add card
                // (type 1), so the add card never becomes selected.
                if (lastVisibleItemPosition < 0 || lastVisibleItemPosition >= mAdapter.getItemCount() || mAdapter.getItem(lastVisibleItemPosition).type == 1) {
                    return;
                }
                View lastView = layoutManager.findViewByPosition(lastVisibleItemPosition);
                if (lastView == null) {
                    return;
                }

                boolean isNeedNotifyItemChanged = false;
                try {
                    // If the last card's left edge is past the center, the card before it is
                    // selected; otherwise the last card is. Example: on a 1080 px screen centerX
                    // is 540, so a last card at x 600 selects its predecessor, and one at x 400
                    // selects itself.
                    if (lastView.getX() > centerX) {
                        // A change is signalled only when the pair is not already in the target
                        // state, which avoids rebinding on every scroll event.
                        isNeedNotifyItemChanged = !(mAdapter.getItem(lastVisibleItemPosition - 1).selected && !mAdapter.getItem(lastVisibleItemPosition).selected);
                        mAdapter.getItem(lastVisibleItemPosition - 1).selected = true;
                        mAdapter.getItem(lastVisibleItemPosition).selected = false;
                        currentSelectAddress = mAdapter.getItem(lastVisibleItemPosition - 1);
                    } else {
                        isNeedNotifyItemChanged = !(!mAdapter.getItem(lastVisibleItemPosition - 1).selected && mAdapter.getItem(lastVisibleItemPosition).selected);
                        mAdapter.getItem(lastVisibleItemPosition - 1).selected = false;
                        mAdapter.getItem(lastVisibleItemPosition).selected = true;
                        currentSelectAddress = mAdapter.getItem(lastVisibleItemPosition);
                    }
                } catch (Exception e) {
                    if (ImLog.debug()) {
                        throw e;
                    }
                }

                if (isNeedNotifyItemChanged) {
                    // Rebinds just the two cards whose selected flag may have changed.
                    mAdapter.notifyItemRangeChanged(lastVisibleItemPosition - 1, 2);
                }
            }
        });

        mProgressBar = findViewById(R.id.id_progress_view_input_address_chooser);
    }

    @Override
    public void displayView(boolean isDisplay) {
        if (isDisplay) {
            setVisibility(View.VISIBLE);
            // The adapter is created on the first display and reused after that.
            if (mAdapter == null) {
                mAdapter = new AdapterInputAddressChooser(getContext(), getInputViewContext());
                mAdapter.setOnItemClickListener(this);
                mRecyclerView.setAdapter(mAdapter);
            }
            // Every display fetches the addresses again and scrolls back to the first card.
            requestShippingAddress(0);

        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * 获取收货地址列表
     */
    private void requestShippingAddress(int scrollIndex) {

        // The spinner replaces the list and buttons while the request runs.
        mRecyclerView.setVisibility(View.GONE);
        mBottomButtonLayout.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);

        Async.on((Activity) getInputViewContext().getContext(), () -> MemberInterface.getInstance().requestShippingAddressListSync())
                .success(shippingAddressResult -> {
            mRecyclerView.setVisibility(View.VISIBLE);
            mBottomButtonLayout.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);

            // A null result leaves the previous adapter data and selection in place, though the
            // list and buttons are shown again.
            if (shippingAddressResult != null) {
                ArrayList<InputAddressModel> addresses = new ArrayList<>();
                currentSelectAddress = null;
                boolean isFirst = true;
                for (ShippingAddressInfo shippingAddressInfo : shippingAddressResult) {
                    InputAddressModel model = new InputAddressModel(getInputViewContext().getTargetLoginId(), shippingAddressInfo, scene);
                    // The first address is preselected and becomes the one to edit or send. An
                    // empty result leaves no address selected.
                    if (isFirst) {
                        model.selected = true;
                        isFirst = false;
                        currentSelectAddress = model;
                    }
                    addresses.add(model);
                }
                // The add card is appended only while there are fewer than five addresses: four
                // addresses give five items ending in the add card, and five addresses give five
                // items without it.
                if (addresses.size() < 5) {
                    addresses.add(InputAddressModel.add());
                }

                if (mAdapter != null) {
                    mAdapter.setArrayList(addresses);
                }

                // Scrolls only to an index that exists in the new list.
                if (scrollIndex >= 0 && scrollIndex < addresses.size()) {
                    mRecyclerView.scrollToPosition(scrollIndex);
                }
            }
        }).fireNetworkAsync();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_bt_edit_input_address_chooser) {
            // Editing needs a selected address; with none, the tap does nothing.
            if (currentSelectAddress == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("shippingAddress", currentSelectAddress.shippingAddressInfo);
            // Request code 9201 comes back through onActivityResult, which reloads the list after
            // a successful edit.
            Router.getInstance().getRouteApi().jumpPageForResult((Activity) getContext(), "enalibaba://editShippingAddress", bundle, 9201);
        } else if (v.getId() == R.id.id_bt_send_input_address_chooser) {
            ImTarget imTarget = new ImTarget();
            imTarget.conversationId = getInputViewContext().getPresenterChat().getConversationId();
            imTarget.loginId = getInputViewContext().getTargetLoginId();
            ImMsgInfo imMsgInfo = new ImMsgInfo();
            // Any positive cardType attaches a referMessage JSON holding msgType and targetType;
            // if the JSON conversion throws, the trace is printed and the extra map is still set,
            // without that key.
            if (cardType > 0) {
                Map<String, String> extra = new HashMap<>();
                Map referMessage = new HashMap();
                referMessage.put("msgType", String.valueOf(cardType));
                referMessage.put("targetType", qaType);
                try {
                    extra.put("referMessage", JsonMapper.getJsonString(referMessage));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                imMsgInfo.setExtra(extra);
            }
            // With no selection no card is sent, but the panels are still hidden below.
            if (currentSelectAddress != null) {
                ImEngine.with().getImMessageService().sendCard(currentSelectAddress.cardUrl, imTarget, imMsgInfo, null);
            }
            getInputViewContext().hideAllControl();

            if (getInputViewContext() != null) {
                // The send is tracked with the card type, qaType and scene from
                // setCardTypeAndQaType.
                BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(),"2020MC_ShippingAddress_Send", new TrackMap("msgType", String.valueOf(cardType)).addMap("targetType", qaType).addMap("scene", scene));
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        InputAddressModel model = mAdapter.getItem(position);
        if (model == null) {
            return;
        }
        // Only the add card (type 1) reacts to taps, opening the add page with request code 9202;
        // address cards are selected by scrolling.
        switch (model.type) {
            case 1:
                // 新增地址卡片
                Router.getInstance().getRouteApi().jumpPageForResult((Activity) getContext(), "enalibaba://addShippingAddress", null, 9202);
                break;
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These codes match the add and edit pages opened above, and only RESULT_OK reloads, so a
        // cancelled page keeps the current list.
        switch (requestCode) {
            case 9202: // 添加收货地址
            case 9201: // 编辑收货地址
                if (resultCode == Activity.RESULT_OK) {
                    requestShippingAddress(0);
                }
                break;
        }
    }

    @Override
    public void notifyDataChanged() {

    }

    /**
     * Stores the referenced card details used when sending and in tracking, and returns this so
     * the call can be chained.
     */
    public InputAddressChooserView setCardTypeAndQaType(int cardType, String qaType, String scene) {
        this.cardType = cardType;
        this.qaType = qaType;
        this.scene = scene;
        return this;
    }
}
