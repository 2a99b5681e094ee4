/*
 * Shows an in-app push message as a popup at the top of the foreground Activity and logs each
 * stage under Page_inAppPush. displayInnerPush checks the support version, the foreground Activity
 * and the blacklist, then inflates the view and opens the popup. A failed check is logged with a
 * reason instead. The static sPopupWindow holds one popup at a time, and a static Handler
 * dismisses it once the message's show time runs out.
 */
package com.alibaba.intl.android.notification.innerpush;

import android.alibaba.support.lifecycle.ActivityTraceHelper;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.app.Application;
import android.nirvana.core.bus.route.Router;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.notification.PushTrackUtils;
import com.alibaba.intl.android.notification.ThirdPushTrackUtils;
import com.alibaba.intl.android.notification.base.NotificationInterface;
import com.alibaba.intl.android.notification.pojo.InnerPushObj;
import com.alibaba.intl.android.picture.widget.LoadableImageView;
import com.alibaba.intl.android.popupwindow.BasePopupWindow;

import org.jetbrains.annotations.NotNull;

public class InnerPushDisplayer {
    /**
     * Log type codes, which trackBusinessLog maps to action stage names.
     */
    static final int LOG_APPPUSH_ARRIVED = 1;    //收到消息
    static final int LOG_APPPUSH_NOTSUPPORT = 2; //收到消息，版本不支持
    static final int LOG_APPPUSH_SHOW = 3;       //消息展示
    static final int LOG_APPPUSH_CLICK = 4;      //消息点击
    static final int LOG_APPPUSH_CLOSE = 5;       //消息关闭

    /**
     * The popup on screen, or null. The show path, both click listeners and the timeout handler
     * all use it, and each clears it after dismissing.
     */
    static PopupWindow sPopupWindow;
    /**
     * Created lazily on the first show and then reused; its pending timeout is removed whenever a
     * popup is dismissed by hand.
     */
    static PopupWindowHandler sPopupWindowHandler;

    /**
     * force only affects logging: it is recorded as the retry field. It is true when a message
     * held while the app was in the background is shown on the return to the foreground.
     */
    public static void displayInnerPush(final InnerPushObj innerPushObject, boolean force) {
        if (innerPushObject == null) {
            return;
        }
        //该条消息有效
        trackBusinessLog(LOG_APPPUSH_ARRIVED, innerPushObject.msgId, force);
        try {
            // Messages declaring a support version above 1 are rejected. A value of 2 is logged as
            // notTargetAndroidVersion and not shown, while 0 or 1 go on.
            int supportVersion = innerPushObject.getSupportVersionAndroidAsIn();
            //目前最多支持版本为1, 只有所推消息小于等于该版本号才算有效
            if (1 < supportVersion) {
                trackNotSupportBusinessLog(innerPushObject.msgId, "notTargetAndroidVersion", null);
                return;
            }

            Activity currentActivity = ActivityTraceHelper.getInstance().getTopActivity().get();
            // With no foreground Activity there is nothing to attach the popup to. Only messages
            // whose forceForegroundShow is the string "true" are kept in InnerPushManager,
            // replacing any message already waiting.
            if (currentActivity == null) {

                //forceForegroundShow为true表示若当前App不在前台，切换应用到前台后需继续执行弹窗展示
                if ("true".equals(innerPushObject.forceForegroundShow)) {
                    InnerPushManager.getInstance().setWaitingPushObj(innerPushObject);
                }

                trackNotSupportBusinessLog(innerPushObject.msgId, "appInBackground", null);
                return;
            }

            View targetAnchorView = getTargetAnchorView(currentActivity);

            //支持版本以及App在前台
            //判断黑名单
            Pair<Boolean,String> baseResult = InnerPushManager.getInstance().isInBlackList(currentActivity);
            // A blacklisted page rejects the message and leaves any waiting message in place; the
            // callback's second value is logged as blackPage.
            if (baseResult.first) {
                trackNotSupportBusinessLog(innerPushObject.msgId, "appInPushBlackPage", baseResult.second);
                return;
            }
            //即将展示，清除等待中的消息
            InnerPushManager.getInstance().setWaitingPushObj(null);

            //进行展示Native内容推荐弹出框
            View notificationContentWrapper = generateNotificationView(targetAnchorView, innerPushObject);
            showPopupWindowNotification(targetAnchorView, notificationContentWrapper, innerPushObject);
            //log
            trackBusinessLog(LOG_APPPUSH_SHOW, innerPushObject.msgId, force);
        } catch (Exception e) {
            // Any exception while checking or building the popup is logged with the reason
            // "exception" instead of being thrown.
            trackNotSupportBusinessLog(innerPushObject.msgId, "exception", e.getLocalizedMessage());
        }
    }

    /**
     * The click is logged before the URL check, so a message with an empty lpUrl still counts as
     * clicked but opens nothing. A routing failure is reported as clickJumpPageError with the
     * message id and URL.
     */
    private static void clickNotificationView(final InnerPushObj innerPushObject) {
        try {
            trackBusinessLog(LOG_APPPUSH_CLICK, innerPushObject.msgId, false);
            if (TextUtils.isEmpty(innerPushObject.lpUrl)) {
                return;
            }
            Application application = SourcingBase.getInstance().getApplicationContext();
            Router.getInstance().getRouteApi().jumpPage(application, innerPushObject.lpUrl);
        } catch (Throwable ex) {
            //跳转异常时上报
            BusinessTrackInterface track = BusinessTrackInterface.getInstance();
            if (track == null) {
                return;
            }
            TrackMap track_map = new TrackMap();
            track_map.put("msgId", innerPushObject.msgId);
            track_map.put("lpUrl", innerPushObject.lpUrl);
            track.onCustomEvent("Page_inAppPush", "clickJumpPageError", track_map);
        }
    }

    /**
     * Removes every pending handler message first, so the timeout of an earlier popup cannot
     * dismiss a later one. The content click listener is detached after dismissing.
     */
    private static void dismissSinglePopupWindow() {
        if (sPopupWindowHandler != null) {
            sPopupWindowHandler.removeCallbacksAndMessages(null);
        }
        if (sPopupWindow != null) {
            sPopupWindow.dismiss();
            sPopupWindow.getContentView().setOnClickListener(null);
        }
        sPopupWindow = null;
    }

    private static void showPopupWindowNotification(View targetAnchorView, View notificationContentWrapper, final InnerPushObj innerPushObject) {
        // Any popup still showing is dismissed first, so sPopupWindow refers to one window only.
        dismissSinglePopupWindow();

        PopupWindow popupWindow = new BasePopupWindow(notificationContentWrapper);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.PopupStyle);

        sPopupWindow = popupWindow;

        popupWindow.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickNotificationView(innerPushObject);
                dismissSinglePopupWindow();
                v.setOnClickListener(null);

                if (innerPushObject != null && innerPushObject.extInfo != null) {
                    // The click report prefers values from extInfo. msgId falls back to the
                    // message's own msgId and MT falls back to an empty string. With no extInfo,
                    // no extra click report is sent.
                    String msgId = innerPushObject.extInfo.get("msgId") != null ? innerPushObject.extInfo.get("msgId").toString() : innerPushObject.msgId;
                    String mt = innerPushObject.extInfo.get("MT") != null ? innerPushObject.extInfo.get("MT").toString() : "";

                    Object tag = innerPushObject.extInfo.get("tag");
                    // A String tag sends the click through NotificationInterface. Any other tag
                    // value, or none, is reported as a third-party accs-push click with the
                    // message's args.
                    if(tag instanceof String){
                        NotificationInterface.getInstance().track((String)tag,PushTrackUtils.TRACK_ACTION_CLICK, mt);
                    }else {
                        //第三方推送消息点击事件上报
                        ThirdPushTrackUtils.trackThirdPushNotifyMsg("accs-push", msgId,  mt, innerPushObject.getArgs());
                    }
                }
            }
        });
        if (sPopupWindowHandler == null) {
            // The no-argument Handler binds to the Looper of the thread that first shows a popup.
            sPopupWindowHandler = new PopupWindowHandler();
        }
        // getShowTimeAsInt is the delay in milliseconds before message code 1 dismisses the popup.
        // The timer is queued just before the window is shown.
        sPopupWindowHandler.sendEmptyMessageDelayed(1, innerPushObject.getShowTimeAsInt());
        popupWindow.showAtLocation(targetAnchorView, Gravity.TOP, 0, 0);
    }

    @NotNull
    private static View generateNotificationView(View targetAnchorView, final InnerPushObj innerPushObject) {
        LayoutInflater inflater = LayoutInflater.from(targetAnchorView.getContext());
        View view = inflater.inflate(R.layout.notification_promotion_style_snackbar, null, false);

        //图片为空则不显示
        if (TextUtils.isEmpty(innerPushObject.imgUrl)) {
            // An empty image URL hides the whole image frame rather than leaving an empty slot.
            view.findViewById(R.id.fl_image).setVisibility(View.GONE);
        } else {
            LoadableImageView itemIv = (LoadableImageView) view.findViewById(R.id.iv_image_content);
            itemIv.load(innerPushObject.imgUrl);
        }

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(innerPushObject.title);
        TextView tvSubtitle = (TextView) view.findViewById(R.id.tv_subtitle);
        tvSubtitle.setText(innerPushObject.content);

        ((FrameLayout) view.findViewById(R.id.iv_close_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only dismisses the popup and logs the close stage; it never opens the
                // landing URL.
                dismissSinglePopupWindow();


                v.setOnClickListener(null);
                trackBusinessLog(LOG_APPPUSH_CLOSE, innerPushObject.msgId, false);
            }
        });
        LoadableImageView ivCloseBtnImage = (LoadableImageView) view.findViewById(R.id.iv_close_btn_image);
        ivCloseBtnImage.load("https://gw.alicdn.com/imgextra/i3/O1CN01FEgk9n1Yj6V6LbRrC_!!6000000003094-2-tps-48-48.png");

        return view;
    }

    /**
     * Handles only message code 1, the show timeout. It clears sPopupWindow as
     * dismissSinglePopupWindow does and ignores any error from dismissing.
     */
    public static class PopupWindowHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                try {
                    if (sPopupWindow != null) {
                        sPopupWindow.dismiss();
                        sPopupWindow.getContentView().setOnClickListener(null);
                    }
                    sPopupWindow = null;
                } catch (Throwable throwable) {
                }
            }
            super.handleMessage(msg);
        }
    }


    /**
     * The popup anchors to the content view when one exists, otherwise to the decor view.
     */
    private static View getTargetAnchorView(Activity currentActivity) {
        View decorView = currentActivity.getWindow().getDecorView();
        View childView = decorView.findViewById(android.R.id.content);
        if (childView != null) {
            return childView;
        } else {
            return decorView;
        }
    }

    /**
     * An unknown log type sends no event. force goes as "true" or "false" under retry, with the
     * current time as cts.
     */
    private static void trackBusinessLog(int logType, String msgId, boolean force) {
        String actionStage = null;
        switch (logType) {
            case LOG_APPPUSH_ARRIVED: //收到消息
                actionStage = "arrive";
                break;
            case LOG_APPPUSH_NOTSUPPORT:
                actionStage = "verNotSupport";
                break;
            case LOG_APPPUSH_SHOW:
                actionStage = "show";
                break;
            case LOG_APPPUSH_CLICK:
                actionStage = "click";
                break;
            case LOG_APPPUSH_CLOSE:
                actionStage = "close";
                break;
            default:
                break;
        }
        if (actionStage == null) {
            return;
        }
        BusinessTrackInterface track = BusinessTrackInterface.getInstance();
        if (track == null) {
            return;
        }
        TrackMap trackMap = new TrackMap();
        trackMap.put("msgId", msgId);
        trackMap.put("retry", String.valueOf(force));
        trackMap.put("cts", String.valueOf(System.currentTimeMillis()));
        track.onCustomEvent("Page_inAppPush", actionStage, trackMap);
    }

    /**
     * Every rejection is sent as the verNotSupport stage, with stage passed through as the reason.
     * blackPage is added only when a page name is given.
     */
    private static void trackNotSupportBusinessLog(String msgId, String stage, String page) {
        BusinessTrackInterface track = BusinessTrackInterface.getInstance();
        if (track == null) {
            return;
        }
        TrackMap trackMap = new TrackMap();
        trackMap.put("msgId", msgId);
        trackMap.put("cts", String.valueOf(System.currentTimeMillis()));
        trackMap.put("reason", stage);
        if (page != null) {
            trackMap.put("blackPage", page);
        }
        track.onCustomEvent("Page_inAppPush", "verNotSupport", trackMap);
    }
}
