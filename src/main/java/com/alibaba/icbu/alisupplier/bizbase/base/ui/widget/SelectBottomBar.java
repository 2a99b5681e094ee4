/*
 * Bottom bar of a staff and tribe picker: it shows how many staff and tribes are selected and,
 * when its button is tapped, ends the selection by posting an EndSelectEvent on MsgBus. The
 * selection itself lives in the IOpenImService fetched in the constructor. This view reads the
 * selection, asks the service to transfer, invite or build tribe data, and clears the selection
 * once the result is posted. The widget registers on MsgBus when built and unregisters after
 * posting or on detach. In between it receives TribeProfileEvent and SelectTribeChangeEvent
 * through onEventMainThread. setActivity must be called before the button is tapped, since dialogs
 * and toasts use that field.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.icbu.alisupplier.api.im.IM;
import com.alibaba.icbu.alisupplier.api.im.IOpenImService;
import com.alibaba.icbu.alisupplier.api.im.SelectTribeChangeEvent;
import com.alibaba.icbu.alisupplier.api.im.TribeProfileEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.utils.DialogUtil;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectBottomBar extends RelativeLayout implements View.OnClickListener {
    /**
     * Result of a finished selection; which fields are filled depends on the select type, and any
     * field left unset stays null.
     */
    public static class EndSelectEvent extends MsgRoot {
        public ArrayList<String> selectOpenids;
        public ArrayList<String> selectedTribeIds;
        public String selectData;
    }

    /**
     * Passed to setType to label the bar with the staff count only; any other value, such as
     * TYPE_STAFF_AND_TRIBE, shows both staff and tribe counts.
     */
    public static int TYPE_STAFF = 1;

    public static int TYPE_STAFF_AND_TRIBE = 0;
    private LayoutInflater mInflater;
    private ProgressDialog waitingDialog;
    private Toast mTransferFailToast;

    /**
     * Holds the selected staff and tribes; both click handlers check it for null before use.
     */
    private IOpenImService openImService;

    /**
     * Chooses the label format in updateView; set through setType.
     */
    private int type;
    TextView text;
    TextView button;
    Activity activity;

    public SelectBottomBar(final Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.org_bottom_layout, this, true);
        openImService = ServiceManager.getInstance().getService(IOpenImService.class);
        text = view.findViewById(R.id.text);
        button = view.findViewById(R.id.button);
        // Tapping the count label opens the service's page for the current selection.
        text.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (openImService != null) {
                    openImService.gotoSelectedActivity(context);
                }
            }
        });
        button.setOnClickListener(this);
        // Registering here lets the onEventMainThread handlers receive tribe results and selection
        // changes; postEvent, postSelectEvent and onDetachedFromWindow undo it.
        MsgBus.register(this);

    }

    /**
     * Cancels the dialog if it is showing and drops the reference, so the next showWaitingDialog
     * builds a new one; the dismiss listener set in showWaitingDialog also routes here.
     */
    private void hideWaitingDialog() {
        if(waitingDialog!=null&&waitingDialog.isShowing()){
            waitingDialog.cancel();

        }
        waitingDialog = null;
    }


    /**
     * Builds the multi-select result. When tribes are selected, one object
     * {"type":3,"contents":<tribe info>} goes into the array; otherwise selectData is "[]". Both
     * selections are cleared before posting, and then the bar unregisters.
     */
    private void postSelectEvent() {
        EndSelectEvent event = new EndSelectEvent();
        JSONArray datas = new JSONArray();
        if (!openImService.isSelectedTribesEmpty()) {
            try {
                JSONArray tribeContents = openImService.buildTribeInfo();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", 3);
                jsonObject.put("contents", tribeContents);
                datas.put(jsonObject);
            } catch (Exception e) {
                LogUtil.e("organization", e.getMessage(), e, new Object[0]);
            }

        }
        event.selectData = datas.toString();
        openImService.clearSelectStaffs();
        openImService.clearSelectTribes();
        MsgBus.postMsg(event);
        MsgBus.unregister(this);
    }


    public void initToast(){
        if(mTransferFailToast==null){
            mTransferFailToast = Toast.makeText(activity, activity.getString(R.string.transfer_failed),Toast.LENGTH_SHORT);
            mTransferFailToast.setGravity(Gravity.CENTER,0,0);
        }
    }


    @Override
    public void onClick(View v) {
        // The first block dispatches on the service's select type. The create-tribe type is not
        // handled in this block, so a tap with that type does nothing here.
        if (openImService != null && openImService.getSelectType() != null) {
            if (!openImService.getSelectType().equals(IM.TYPE_CREATE_TRIBE)) {
                // Transfer hands the selection to the service with the activity. If anything is
                // selected, it then shows the sent toast and posts the result, which clears the
                // selection.
                if (openImService.getSelectType().equals(IM.TYPE_TRANSFER)) {
                    openImService.transferMessageToSelected(activity);
                    if(!openImService.isSelectedStaffsEmpty()||!openImService.isSelectedTribesEmpty()){
                        ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.device_file_sended);
                        postEvent();
                    }
                } else if (openImService.getSelectType().equals(IM.TYPE_INVITE_TRIBE_MEMBER)) {
                    // Invite only starts the request; the result arrives as TribeProfileEvent type
                    // 14, and postEvent runs from that handler.
                    if (!openImService.isSelectedStaffsEmpty()) {
                        showWaitingDialog();
                        openImService.inviteSelectedTribeMember();
                    }
                } else if (openImService.getSelectType().equals(IM.TYPE_AT)) {
                    // -1 means no limit. Example: with a max of 5 and 6 staff selected, the
                    // too-many toast shows and nothing is posted; with 5 selected, the event is
                    // posted.
                    if (openImService.getMaxSelectCount() != -1 && openImService.getMaxSelectCount() < openImService.getSelectedStaffs().size()) {
                        ToastUtils.showInCenterLong(activity, activity.getString(R.string.select_too_many));
                    } else if (!openImService.isSelectedStaffsEmpty()) {
                        postEvent();
                    }
                } else if (!openImService.isSelectedStaffsEmpty() || !openImService.isSelectedTribesEmpty()) {
                    postEvent();
                }
            }
        }
        // Second, separate check for multi-select mode with a nonzero select-types value. It runs
        // after the first block, and postEvent clears both selections, so the emptiness test here
        // sees the state left after that.
        if (openImService != null && openImService.getSelectTypes() != 0 && openImService.getMultiselection()) {
            if (!openImService.isSelectedStaffsEmpty() || !openImService.isSelectedTribesEmpty()) {
                postSelectEvent();
            }
        }
    }


    @Override
    public void onDetachedFromWindow() {
        // Unregisters so a detached bar stops receiving tribe and selection events.
        MsgBus.unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Type 5 is the tribe-creation result and type 14 the member-invitation result; other types
     * are ignored.
     */
    public void onEventMainThread(TribeProfileEvent event) {

        switch (event.getEventType()) {
            // tribe creation result
            case 5:
                if (event.isSuccess) {
                    hideWaitingDialog();
                    // On success, opens the new tribe's chat with the fore account's long nick as
                    // account id and the tribe id as talker, then posts the selection result.
                    long tribeId = event.tribeId;
                    Bundle bundle = new Bundle();
                    IAccount foreAccount = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount();
                    bundle.putString("key_account_id", foreAccount!=null?foreAccount.getLongNick():null);
                    bundle.putString("talker", String.valueOf(tribeId));
                    if(openImService!=null) {
                        bundle.putInt("conv_type", openImService.getTribeTypeValue());
                    }
                    bundle.putBoolean("ARG_TEMP_INTO_CONVERSATIONLIST", true);
                    UIPageRouter.startActivity(activity, "im_chat", bundle);
                    ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.create_tribe_success_tip);
                    postEvent();
                } else {
                    hideWaitingDialog();
                    // recFlag 13 gets the no-quota message; any other failure gets the generic
                    // failure text.
                    if (event.recFlag != 13) {
                        ToastUtils.showShort(activity, R.string.create_tribe_fail_tip);
                    } else {
                        ToastUtils.showShort(activity, R.string.create_tribe_fail_has_no_quota);
                    }
                }
                break;

            // tribe member invitation result
            case 14:
                // The dialog was shown by the invite tap, so it is hidden whatever the outcome;
                // only success posts the result.
                hideWaitingDialog();
                if (event.isSuccess) {
                    postEvent();
                }
                break;
        }
    }

    /**
     * Posts the end-of-selection event and unregisters. For an @ selection with staff, selectData
     * is [{"type":0,"contents":[]}]. For a tribe invite with staff, selectOpenids is an empty
     * list. For a merge transfer with tribes, selectedTribeIds comes from the service. Otherwise
     * the fields stay null.
     */
    public void postEvent() {
        EndSelectEvent event = new EndSelectEvent();
        if (openImService != null) {
            if (!openImService.isSelectedStaffsEmpty() && openImService.getSelectType().equals(IM.TYPE_AT)) {
                try {
                    JSONArray datas = new JSONArray();
                    JSONArray contents = new JSONArray();
                    JSONObject staffJsonObject = new JSONObject();
                    staffJsonObject.put("type", 0);
                    staffJsonObject.put("contents", contents);
                    datas.put(staffJsonObject);
                    event.selectData = datas.toString();
                } catch (Exception e) {
                    LogUtil.e("organization", e.getMessage(), e, new Object[0]);
                }

            } else if (!openImService.isSelectedStaffsEmpty() && openImService.getSelectType().equals(IM.TYPE_INVITE_TRIBE_MEMBER)) {
                event.selectOpenids = new ArrayList<>();
            } else {
                if (IM.TYPE_MERGE_TRANSFER.equals(openImService.getSelectType())) {
                    if (!openImService.isSelectedTribesEmpty()) {
                        event.selectedTribeIds = openImService.getSelectedTribeIds();
                    }
                }
            }
            // Cleared before posting whenever the service exists, so receivers see the event after
            // the selection is reset.
            openImService.clearSelectStaffs();
            openImService.clearSelectTribes();
        }
        MsgBus.postMsg(event);
        MsgBus.unregister(this);

    }

    /**
     * Stores the label mode and refreshes the label from the service's current selection right
     * away.
     */
    public void setType(int type) {
        this.type = type;
        updateView();
    }

    /**
     * Shows the text only if initToast has run and the toast is not already on screen, so repeated
     * failures don't stack toasts.
     */
    public void showToast(String info) {
        if(mTransferFailToast!=null&&!mTransferFailToast.getView().isShown()){
            mTransferFailToast.setText(info);
            mTransferFailToast.show();
        }
    }

    /**
     * Does nothing once the activity is finishing. The dialog is created once and reused until
     * hideWaitingDialog clears it. Any dismissal runs hideWaitingDialog so the field is reset. A
     * failure from show() is swallowed.
     */
    public void showWaitingDialog() {
        if (activity.isFinishing()) {
            return;
        }
        if (waitingDialog == null) {
            waitingDialog = DialogUtil.initProgressDialog(activity, R.string.pls_waite);
            waitingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    hideWaitingDialog();
                }
            });
        }
        if (waitingDialog != null && !waitingDialog.isShowing()) {
            try {
                waitingDialog.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Any selection turns the label and button the highlight color, and an empty one greys both.
     * Example: TYPE_STAFF with 2 staff and 1 tribe shows only the count 2, yet still highlights
     * because tribes is 1.
     */
    public void updateView() {
        int stafsts = openImService.getSelectedStaffs().size();
        int tribes = openImService.getSelectedTribes().size();

        if (type == TYPE_STAFF) {
            text.setText(getContext().getString(R.string.selected_staff_only, "" + stafsts));
        } else {
            text.setText(getContext().getString(R.string.selected_staff_tribe, "" + stafsts, "" + tribes));
        }
        if (stafsts > 0 || tribes > 0) {
            text.setTextColor(getResources().getColor(R.color.qn_3089dc));
            button.setBackgroundColor(getResources().getColor(R.color.qn_3089dc));
        } else {
            text.setTextColor(getResources().getColor(R.color.qn_61646f));
            button.setBackgroundColor(getResources().getColor(R.color.qn_c4c6cf));
        }
    }

    /**
     * Keeps the counts and colors in step with each selection change.
     */
    public void onEventMainThread(SelectTribeChangeEvent event) {
        updateView();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

}
