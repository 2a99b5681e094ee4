/*
 * Maps a plugin action string to a native screen and starts it. doAction falls back to the
 * plugin's entrance when the action is blank. dispatchAction then finds the static set holding the
 * string and calls the matching do...Action method. Most of those methods build the Intent through
 * getBaseIntent, which adds FLAG_ACTIVITY_NEW_TASK only for the application context. The boolean
 * result tells the caller whether the action was taken up; an unknown string returns false. The
 * sets are filled once in the static block and shared by every call.
 */
package com.alibaba.icbu.app.seller.plugin;

import android.alibaba.hermes.im.ActivityMessageBoxNotification;
import android.alibaba.onetouch.order.list.activity.ActivityOrderList;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;

import com.ali.crm.plugin.PlugInModel;
import com.alibaba.icbu.app.seller.AppContext;
import com.alibaba.icbu.app.seller.activity.datamanager.MyDataManagerActivity;
import com.alibaba.icbu.app.seller.activity.event.EventMainActivity;
import com.alibaba.icbu.app.seller.activity.express.ExpressActivity;
import com.alibaba.icbu.app.seller.activity.information.old.InformationMainActivity;
import com.alibaba.icbu.app.seller.activity.mail.MailLaunchActivity;
import com.alibaba.icbu.app.seller.activity.mainpage.HomePagePresenter;
import com.alibaba.icbu.app.seller.activity.rfq.RFQDetailActivity;
import com.alibaba.icbu.app.seller.activity.rfq.RFQMainActivity;
import com.alibaba.icbu.app.seller.activity.tradeassurance.TradeOpenIntroductionActivity;
import com.alibaba.icbu.app.seller.activity.tradeassurance.TradeOrderDetailActivity;
import com.alibaba.icbu.app.seller.activity.tradeassurance.TradeOrderListActivity;
import com.alibaba.icbu.app.seller.model.NotifyInfo;
import com.alibaba.icbu.app.seller.route.AliSourcingSellerRouteImpl;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.util.AliIoUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NativeActionHandler {

    /**
     * Action strings are matched with exact, case-sensitive equals or Set.contains lookups, so a
     * caller must send these values verbatim.
     */
    public static final String ONE_TOUCH_SHIPMENT_LIST = "oneTouchTodoList";

    /**
     * express main activity
     */
    public static final String         EXPRESS_MAIN = "IntlExpressMain";

    /**
     * rfq
     */
    public static final String         RFQ_OPEN_MARKET = "RfqOpenMarket";
    public static final String RQF_MSG_SUBSCRIBE = "RfqSub"; //rfq msg (subscibe)
    public static final String RQF_MSG_MATCH = "RfqMatch";
    public static final String RQF_MSG_QUO_OK = "RfqQuotationApproved";
    public static final String RQF_MSG_QUO_TBD = "RfqQuotationTbd";
    public static final String RQF_MSG_QUO_NEW = "RfqQuotationNew";
    public static final String INQUIRY_MAIN   = "InquiryMain";
    public static final String INQUIRY_DETAIL = "InquiryDetail";
    /**
     * atm
     */
    public static final String         ATM_MAIN     = "AtmMain";
    public static final String ATM_CHAT_TO = "AtmChatTo";
    /**
     * cloud mail
     */
    public static final String         MAIL_MAIN    = "CloudMail";
    /**
     * informatin
     */
    public static final String         INFORMATION_MAIN = "Information";
    //event
    public static final String         EVENT_MAIN    = "EventMain";
    public static final String         TRADE_ASSURANCE_MAIN    = "TradeAssuranceMain";
    //交易详情
    public static final String TRADE_MESSAGE_DETAILS = "TradeAssuranceDetail";
    //订单列表
    public static final String TRADE_ORDER_LIST = "TradeAssuranceOrderList";
    private static final String FLASH_QUOTE_LIST = "notificationSinglePage";

    /**
     * native actions
     */
    public static final Set<String>    expressActions = new HashSet<String>();
    public static final Set<String>    rfqActions = new HashSet<String>();
    public static final Set<String>    inquiryActions = new HashSet<String>();
    public static final Set<String>    atmActions   = new HashSet<String>();
    public static final Set<String>    mailActions  = new HashSet<String>();
    public static final Set<String>    informationActions  = new HashSet<String>();
    public static final Set<String>    eventActions  = new HashSet<String>();
    private static final Set<String> traderActions = new HashSet<String>();
    private static final Set<String> oneTouchActions = new HashSet<String>();
    private static final Set<String> flashQuoteActions = new HashSet<String>();
    private static final String my_data_manager = "MyDataOverview";
    private static final Set<String> dataManagerActions = new HashSet<String>();

    static {
        // Runs once at class load, so the sets are complete before any doAction call.
        expressActions.add(EXPRESS_MAIN);
        rfqActions.add(RFQ_OPEN_MARKET);
        rfqActions.add(RQF_MSG_SUBSCRIBE);
        rfqActions.add(RQF_MSG_MATCH);
        rfqActions.add(RQF_MSG_QUO_OK);
        rfqActions.add(RQF_MSG_QUO_TBD);
        rfqActions.add(RQF_MSG_QUO_NEW);
        inquiryActions.add(INQUIRY_MAIN);
        inquiryActions.add(INQUIRY_DETAIL);
        atmActions.add(ATM_MAIN);
        atmActions.add(ATM_CHAT_TO);
        mailActions.add(MAIL_MAIN);
        informationActions.add(INFORMATION_MAIN);
        eventActions.add(EVENT_MAIN);
        traderActions.add(TRADE_MESSAGE_DETAILS); //see trade order detail activity, take tradeNo as param
        traderActions.add(TRADE_ORDER_LIST); //show currency and amount
        traderActions.add(TRADE_ASSURANCE_MAIN);
        oneTouchActions.add(ONE_TOUCH_SHIPMENT_LIST);
        flashQuoteActions.add(FLASH_QUOTE_LIST);
        dataManagerActions.add(my_data_manager);
    }

    /**
     * Passes the application context. getBaseIntent therefore adds FLAG_ACTIVITY_NEW_TASK to the
     * intents it builds from that context. The activity argument is still passed on, because the
     * ATM, trade and flash-quote handlers launch from it instead.
     */
    public static boolean doAction(PlugInModel plugInModel, String action, Bundle params, Activity activity) {
        return doAction(AppContext.getApplication(), plugInModel, action, params, activity);
    }

    public static boolean doAction(Context context, PlugInModel plugInModel, String action, Bundle params, Activity activity) {
        // With no plugin there is no entrance to fall back on, so the call reports false without
        // dispatching.
        if (plugInModel == null) {
            return false;
        }

        // A blank action is replaced by the entrance's string form. This step needs getEntrance()
        // to be non-null.
        if (StringUtil.isBlank(action)) {
            action = plugInModel.getEntrance().toString();
        }

        return dispatchAction(context, plugInModel, action, params, activity);
    }

    /**
     * First match wins and the handler's boolean is returned unchanged. The mail, ATM, event-style
     * and inquiry paths can report true without checking params. Only the data-manager,
     * flash-quote, trade and RFQ paths can report false after a match.
     */
    private static boolean dispatchAction(Context context, PlugInModel plugInModel, String action, Bundle params, Activity activity) {
        if (rfqActions.contains(action)) {
            return doRFQAction(context, action, params);
        } else if (expressActions.contains(action)) {
            return doExpressAction(context, action, params);
        } else if (inquiryActions.contains(action)) {
            return doInquiryAction(context, action, params);
        } else if (atmActions.contains(action)) {
            // ATM and trade receive the caller's activity rather than context, so with the
            // Context-taking overload they may get a null activity.
            return  doAtmAction(activity, action, params);
        } else if (mailActions.contains(action)) {
            return doMailAction(context, action, params);
        } else if (informationActions.contains(action)) {
            return doInformationAction(context, action, params);
        } else if (eventActions.contains(action)) {
            return doEventAction(context, action, params);
        } else if (traderActions.contains(action)) {
            return doTradeAction(activity, action, params);
        } else if (oneTouchActions.contains(action)) {
            return doOneTouchAction(context, action, params);
        } else if (flashQuoteActions.contains(action)) {
            return doFlashQuoteAction(activity, action, params);
        } else if (dataManagerActions.contains(action)) {
            return doDataManagerAction(context, action, params);
        } else {
            return false;
        }
    }

    private static boolean doDataManagerAction(Context context, String action, Bundle params) {
        if (my_data_manager.equals(action)) {
            try {
                // The screen opens only when the cached home page info allows it. Any exception
                // thrown while reading the cache or launching is printed and swallowed.
                if (HomePagePresenter.getInstance(context).getHomePageInfoFromCache().myDataOverview.isAllowed) {
                    Intent outImportIntent = new Intent(context, MyDataManagerActivity.class);
                    outImportIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(outImportIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reports true whether or not the screen opened, because the action itself was
            // recognised.
            return true;
        }
        return false;
    }

    private static boolean doFlashQuoteAction(Context context, String action, Bundle params) {
        if (FLASH_QUOTE_LIST.equals(action)) {
            // Reads two string extras and passes them to the message-box intent. Unlike
            // launchNativeActivity, this path has no null check on params.
            String type = params.getString("type");
            String isShowSelector = params.getString("isShowSelector");
            context.startActivity(ActivityMessageBoxNotification.getIntent(context, type, isShowSelector));
            return true;
        }
        return false;
    }

    private static boolean doOneTouchAction(Context context, String action, Bundle params) {
        if (ONE_TOUCH_SHIPMENT_LIST.equals(action)) {
            // No params are forwarded. The target screen gets only what getBaseIntent sets.
            Intent intent = getBaseIntent(context, ActivityOrderList.class);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    private static boolean doExpressAction(Context context, String action, Bundle params) {
        if (EXPRESS_MAIN.equals(action)) {
            Intent intent = getBaseIntent(context, ExpressActivity.class);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    private static boolean doEventAction(Context context, String action, Bundle params) {
        if (EVENT_MAIN.equals(action)) {
            Intent intent = getBaseIntent(context, EventMainActivity.class);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    private static boolean doTradeAction(Context context, String action, Bundle params) {
        // The test is String.contains on the constant. For the three trader actions,
        // "TradeAssuranceDetail" matches here and "TradeAssuranceOrderList" matches the next test.
        // "TradeAssuranceMain" matches neither and opens the introduction screen.
        if (TRADE_MESSAGE_DETAILS.contains(action)) {
            Intent intent = new Intent(context, TradeOrderDetailActivity.class);
            try {
                // tradeNo must parse as a long; for example, "12345" becomes 12345L under
                // "order_id". A missing or non-numeric value makes Long.valueOf throw
                // NumberFormatException, so the method returns false before anything starts.
                intent.putExtra("order_id", Long.valueOf(params.getString("tradeNo")));
            } catch (NumberFormatException e) {
                return false;
            }
            context.startActivity(intent);
        } else if (TRADE_ORDER_LIST.contains(action)) {
            String payCurrency = params.getString("Currency");
            String amount = params.getString("Amount");
            // Currency and amount are passed as raw strings and may be null if the extras are
            // absent.
            context.startActivity(TradeOrderListActivity.getIntent(context, payCurrency, amount));
        } else {
            // This branch builds the Intent directly, not through getBaseIntent, so no NEW_TASK
            // flag is added.
            context.startActivity(new Intent(context, TradeOpenIntroductionActivity.class));
        }
        return true;
    }

    private static boolean doInformationAction(Context context, String action, Bundle params) {
        if (INFORMATION_MAIN.equals(action)) {
            Intent intent = getBaseIntent(context, InformationMainActivity.class);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    private static boolean doMailAction(Context context, String action, Bundle params) {
        if (action.equals(MAIL_MAIN)) {
            Intent intent = getBaseIntent(context, MailLaunchActivity.class);
            context.startActivity(intent);
        }
        // Returns true even when the action is not MAIL_MAIN. dispatchAction only routes MAIL_MAIN
        // here.
        return true;
    }

    private static boolean doAtmAction(Activity activity, String action, Bundle params) {
        if (ATM_CHAT_TO.equals(action)) {
            String memberId = params.getString("memberId");
            if (!StringUtil.isBlank(memberId)) {
            }
        }
        return true;
    }

    private static boolean doRFQAction(Context context, String action, Bundle params) {

        // The extra_tab_index selects the RFQ main tab. RfqSub uses 1; the three quotation actions
        // use 2 with a "type" of approved, tbd or new; RfqOpenMarket uses 0.
        if (RQF_MSG_SUBSCRIBE.equals(action)) {
            Intent intent = getBaseIntent(context, RFQMainActivity.class);
            intent.putExtra("extra_tab_index", 1);
            context.startActivity(intent);
        } else if (RQF_MSG_MATCH.equals(action)) {
            try {
                // The "param" byte array is deserialized into an object. It must be a NotifyInfo
                // whose tid parses as a long; for example, tid "778" gives rfqId 778. Any other
                // object, or any exception during deserialization or parsing, returns false and
                // nothing starts.
                Object object = AliIoUtil.createObjectFromByteArray(params.getByteArray("param"));
                long rfqId = 0;
                if (object instanceof NotifyInfo) {
                    rfqId = Long.parseLong(((NotifyInfo) object).getTid());
                    Intent intent = getBaseIntent(context, RFQDetailActivity.class);
                    intent.putExtra("rfqId", rfqId);
                    context.startActivity(intent);
                } else {
                    return false;
                }
            } catch (Exception ex) {
                return false;
            }
        } else if (RQF_MSG_QUO_OK.equals(action)) {
            Intent intent = getBaseIntent(context, RFQMainActivity.class);
            intent.putExtra("extra_tab_index", 2);
            intent.putExtra("type", "approved");
            context.startActivity(intent);
        } else if (RQF_MSG_QUO_TBD.equals(action)) {
            Intent intent = getBaseIntent(context, RFQMainActivity.class);
            intent.putExtra("extra_tab_index", 2);
            intent.putExtra("type", "tbd");
            context.startActivity(intent);
        } else if (RQF_MSG_QUO_NEW.equals(action)) {
            Intent intent = getBaseIntent(context, RFQMainActivity.class);
            intent.putExtra("extra_tab_index", 2);
            intent.putExtra("type", "new");
            context.startActivity(intent);
        } else if (RFQ_OPEN_MARKET.equals(action)) {
            // Launches from the top activity instead of the passed context. NEW_TASK is therefore
            // added only if that instance is the application. FLAG_ACTIVITY_CLEAR_TOP makes an RFQ
            // main screen already in the task come forward with the activities above it closed.
            Context context1 = AppContext.getTopActivityInstance();
            Intent intent = getBaseIntent(context1, RFQMainActivity.class);
            intent.putExtra("extra_tab_index", 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context1.startActivity(intent);
        } else {
            // Any other string opens the same tab (index 1) as RfqSub.
            Intent intent = getBaseIntent(context, RFQMainActivity.class);
            intent.putExtra("extra_tab_index", 1);
            context.startActivity(intent);
        }

        return true;
    }

    private static boolean doInquiryAction(Context context, String action, Bundle params) {
        // The action string is not examined, so InquiryMain and InquiryDetail both open the same
        // inquiry main route.
        AliSourcingSellerRouteImpl.getInstance().jump2HermesInquiryMain(context);
        return true;
    }

    /**
     * Resolves the class by name through ReflectorUtils.getClassByName. A blank or unknown name
     * returns silently.
     */
    private static void launchNativeActivity(String className, Bundle params) {
        Class<?> clazz = ReflectorUtils.getClassByName(className);
        if (clazz == null) {
            return;
        }

        try {
            Intent intent = new Intent(AppContext.getApplication(), clazz);
            // The application context is not an activity, so NEW_TASK is set here for the launch.
            // Any params are copied over as extras.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (params != null) {
                intent.putExtras(params);
            }

            AppContext.getApplication().startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * go to outside activities which are launched by route
     *
     * @param packageName
     * @param params
     */
    private static void doOutSideNativeRoute(String packageName, Map<String, String[]> params) {
        try {
            // When the package is absent, the first value under "download" is opened as an
            // ACTION_VIEW URI instead. A missing "download" key throws inside the try and is
            // caught below. A blank value returns without launching.
            if (!isInstalled(packageName)) {
                String downLoadUrl = null;
                if (params != null) {
                    downLoadUrl = params.get("download")[0];
                }

                if (StringUtil.isBlank(downLoadUrl)) {
                    return;
                }

                Uri uriDown = Uri.parse(downLoadUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uriDown);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getApplication().startActivity(intent);
                return;
            }

            // The installed package is started through its launcher intent. Any exception from the
            // lookup or the launch is printed and absorbed by the surrounding catch.
            Intent intent = AppContext.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
            AppContext.getApplication().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares references to the application instance. Only that context gets
     * FLAG_ACTIVITY_NEW_TASK, because a launch from a non-activity context needs a task of its
     * own. Activity contexts keep the current task.
     */
    private static Intent getBaseIntent(Context context, Class<? extends Activity> cls) {
        Intent intent = new Intent(context, cls);
        if (context == AppContext.getApplication()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * check it the package has been installed
     *
     * @param packageName packageName
     *
     * @return isInstalled
     */
    private static boolean isInstalled(String packageName) {
        boolean isInstalled = false;
        // Flags 0 lists installed packages without extra detail. The loop stops at the first exact
        // name match, and a null packageName throws on the first comparison.
        List<PackageInfo> packagesInfo = AppContext.getApplication().getPackageManager().getInstalledPackages(0);

        for (int i = 0; i < packagesInfo.size(); i++) {
            if (packageName.equals(packagesInfo.get(i).packageName)) {
                isInstalled = true;
                break;
            }
        }
        return isInstalled;
    }
}
