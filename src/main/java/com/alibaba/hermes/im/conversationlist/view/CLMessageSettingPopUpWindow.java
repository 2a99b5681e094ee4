/*
 * Shows the conversation list's settings menu. It inflates a buyer or a seller layout depending on
 * ImUtils.buyerApp(), and each row dismisses the menu and opens a routed page, a feedback dialog
 * or group-chat creation. Group creation first asks BizChat through Async whether the account may
 * create a tribe. It then opens the create page or a limit dialog. Dismissal is animated: the
 * slide-out start calls the stored listener, and its end calls superDismiss. updateReceptionStatus
 * updates the seller auto-reception row.
 */
package com.alibaba.hermes.im.conversationlist.view;

import android.alibaba.support.base.dialog.ConfirmDialog;
import android.alibaba.support.util.RateDialog;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.nirvana.core.async.Async;
import android.nirvana.core.bus.route.Router;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.hermes.im.conversationlist.presenter.ConversationListAccountManager;
import com.alibaba.hermes.im.conversationlist.presenter.ConversationListNewGuideManager;
import com.alibaba.hermes.im.sdk.biz.BizChat;
import com.alibaba.hermes.im.tribe.route.TribeRouteUrls;
import com.alibaba.hermes.im.ui.SafePopupWindow;
import com.alibaba.hermes.im.util.ImBizAbUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImUtils;

/**
 * 聊天列表设置菜单 PopUp
 */
public class CLMessageSettingPopUpWindow extends SafePopupWindow {

    private View contentView;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    /**
     * Filled only by the overridden setOnDismissListener and called when the slide-out starts, so
     * it must be set before any dismiss.
     */
    private PopupWindow.OnDismissListener onDismissListener;
    private Context context;

    public CLMessageSettingPopUpWindow(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        // The buyer layout carries the archive, contacts and feedback rows, and the seller layout
        // the auto-reception row. Both must contain ll_start_a_new_group_chat and ll_cloud_drive,
        // which are looked up after either branch without null checks.
        if(ImUtils.buyerApp()){
            contentView = LayoutInflater.from(context).inflate(R.layout.hermes_cl_message_setting_popup_buyer, null);
            // 买家版
            View llArchive = contentView.findViewById(R.id.ll_archive);
            View llContacts = contentView.findViewById(R.id.ll_contacts);
            View llAppFeedback = contentView.findViewById(R.id.ll_app_feedback);
            llArchive.setOnClickListener(v -> {
                dismiss();
                Router.getInstance().getRouteApi().jumpPage(context, "enalibaba://archiveConversationNew");
                ConversationListNewGuideManager.getInstance().setShowGuideArchiveInCache(context);
            });
            llAppFeedback.setOnClickListener(v -> {
                // Casts the context, so this row needs the popup to be built with an Activity.
                RateDialog.openFeedback((Activity) context, "chat");
                dismiss();
            });
            llContacts.setOnClickListener(v -> {
                Router.getInstance().getRouteApi().jumpPage(context, "enalibaba://contacts");
                dismiss();
            });
        } else {
            // 卖家版
            contentView = LayoutInflater.from(context).inflate(R.layout.hermes_cl_message_setting_popup_seller, null);
            contentView.findViewById(R.id.cl_autoreception_container).setOnClickListener(v -> {
                dismiss();
                String selfAliId = ConversationListAccountManager.getInstance().getSelfAliId();
                String entry = "enalibaba://autoReceptionSettings?selfAliId=" + selfAliId;
                Router.getInstance().getRouteApi().jumpPage(context, entry);
            });
        }

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(false);
        // Read once here and captured by the group-chat and cloud-drive handlers, so they use the
        // id current when the popup was built.
        String selfAliId = ConversationListAccountManager.getInstance().getSelfAliId();
        // 配置背景和动画
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.cl_pop_from_up);
        slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.cl_pop_from_out);

        // 设置菜单项点击事件
        View llStartAGroupChat = contentView.findViewById(R.id.ll_start_a_new_group_chat);
        llStartAGroupChat.setOnClickListener(v -> {
            dismiss();
            // The menu is dismissed first, then allowToCreateTribe is run through Async with
            // fireNetworkAsync, and the success or error handler reacts to the result.
            Async.on(() -> {
                // 查询是否允许建群
                return BizChat.getInstance().allowToCreateTribe(selfAliId);
            })
                    .success(allow -> {
                        // A null result is treated the same as false, so it shows the limit dialog
                        // and logs an overrun event.
                        if (null != allow && allow) {
                            jumpToTribeCreatePage(selfAliId);
                            ImUtils.monitorUT("UserProfileCreateTribeAllowed", new TrackMap("aliId", selfAliId));
                        } else {
                            notifyTribeAmountOverrun();
                            ImUtils.monitorUT("UserProfileCreateTribeAmountOverrun", new TrackMap("aliId", selfAliId));
                        }
                    })
                    .error(exception -> {
                        // Any failure of the query shows a retry toast and logs a separate monitor
                        // event; nothing is opened.
                        ToastUtil.showToastMessage(context, R.string.common_failed_retry);
                        ImUtils.monitorUT("UserProfileCreateTribeMtopError", new TrackMap("aliId", selfAliId));
                    })
                    .fireNetworkAsync();
        });

        View llCloudDrive = contentView.findViewById(R.id.ll_cloud_drive);
        llCloudDrive.setOnClickListener(v -> {
            dismiss();
            String cloudDriveUrl = "enalibaba://aliCloudDrive?selfAliId=" + selfAliId;
            Router.getInstance().getRouteApi().jumpPage(context, cloudDriveUrl);
        });

        // 动画监听器
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                onDismissListener.onDismiss();
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                superDismiss();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        // Goes through the overridden setter, so it only fills onDismissListener, which the
        // slide-out start invokes.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                contentView.startAnimation(slideOutAnimation);
            }
        });
    }

    /**
     * The AB switch picks the native tribe route built by TribeRouteUrls or the generic
     * tribeCreate route. Both carry the clMenu scene.
     */
    private void jumpToTribeCreatePage(String selfAliId) {
        String url;
        if (ImBizAbUtils.useNativeTribe()) {
            url = TribeRouteUrls.chatTribeCreate(selfAliId, "clMenu", null);
        } else {
            url = "enalibaba://tribeCreate?selfAliId=" + selfAliId + "&fromScene=clMenu";
        }
        Router.getInstance().getRouteApi().jumpPage(context, url);
    }

    /**
     * Shows a confirm dialog with a title, a message and an OK label for an account that may not
     * create another group.
     */
    private void notifyTribeAmountOverrun() {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setCustomTitle(context.getResources().getString(R.string.im_tribe_create_failed_title));
        dialog.setTextContent(context.getResources().getString(R.string.im_tribe_create_failed_owner_limit));
        dialog.setConfirmLabel(context.getResources().getString(R.string.common_ok));
        dialog.setCancelLabel(null);
        dialog.show();
    }

    /**
     * Measures the content to learn its width, then places it in screen coordinates: its right
     * edge is 16dp past the anchor's right edge and its top is 8dp above the anchor's bottom.
     * Example at density 2: anchor x 900, width 100, popup 400 gives x = 900+100-400+32 = 632, and
     * anchor y 100, height 120 gives y = 204.
     */
    @Override
    public void showAsDropDown(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(w, h);
        // 右对齐 anchor，再向右偏移 16dp
        int x = location[0] + anchor.getWidth() - contentView.getMeasuredWidth() + (int) (context.getResources().getDisplayMetrics().density * 16);
        // anchor 底部向上偏移 8dp
        int y = location[1] + anchor.getHeight() - (int) (context.getResources().getDisplayMetrics().density * 8);
        // When the anchor's right edge is left of the popup width, the left edge is used minus 16
        // raw pixels. Example: anchor x 50, width 100, popup 400 gives x = 34.
        if (location[0] + anchor.getWidth() < contentView.getMeasuredWidth()) {
            x = location[0] - 16;
        }
        super.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);

        contentView.startAnimation(slideInAnimation);

    }

    /**
     * This overload keeps PopupWindow's normal drop-down placement with the caller's offsets.
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        contentView.startAnimation(slideInAnimation);
    }

    /**
     * Really closes the window; called only at the slide-out's end.
     */
    private void superDismiss() {
        super.dismiss();
    }

    /**
     * Redirects every dismiss into the slide-out animation.
     */
    @Override
    public void dismiss() {
        dismissWithAnimation();
    }

    public void dismissWithAnimation() {
        contentView.startAnimation(slideOutAnimation);
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    /**
     * Does nothing in the buyer app, whose layout has no auto-reception container. Example:
     * showEntry true and isOpen false show the row with the closed text.
     */
    public void updateReceptionStatus(boolean showEntry, boolean isOpen) {
        if(ImUtils.buyerApp()){
            return;
        }
        ConstraintLayout containerView = contentView.findViewById(R.id.cl_autoreception_container);
        if (!showEntry) {
            containerView.setVisibility(View.GONE);
        } else {
            containerView.setVisibility(View.VISIBLE);
            TextView autoReceptionStatusText = contentView.findViewById(R.id.tv_autoReception_status);
            autoReceptionStatusText.setText(isOpen ? (R.string.as_quick_entry_auto_reception_open) :
                    (R.string.as_quick_entry_auto_reception_close));
        }
    }
}
