package com.alibaba.icbu.app.alicustomer;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.hybird.HybridFacade;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ali.crm.plugin.PlugInModel;
import com.alibaba.icbu.app.alicustomer.login.LoginBySpecialAccountActivity;
import com.alibaba.icbu.app.alicustomer.login.LoginForAuthorityActivity;
import com.alibaba.icbu.app.alicustomer.login.LoginMainActivity;
import com.alibaba.icbu.app.alicustomer.register.PasswordSettingActivity;
import com.alibaba.icbu.app.alicustomer.register.PhoneNumberInputActivity;
import com.alibaba.icbu.app.alicustomer.register.SmsCodeCheckActivity;
import com.alibaba.icbu.app.seller.activity.UserGuiderActivity;
import com.alibaba.icbu.app.seller.activity.imagepreview.ImagePreviewActivity;
import com.alibaba.icbu.app.seller.activity.MainActivity;
import com.alibaba.icbu.app.seller.activity.plugin.PluginLauncherActivity;
import com.alibaba.icbu.app.seller.activity.setting.TermsActivity;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.product.ProductSelectProductsActivity;
import com.alibaba.icbu.app.seller.product.ProductSelectSearchActivity;
import com.alibaba.icbu.app.seller.product.pojo.ProductSelectGroupInfor;
import com.alibaba.icbu.app.seller.util.ActivityStackManager;
import com.alibaba.icbu.app.seller.util.LocalAccessor;
import com.alibaba.icbu.app.seller.util.TelephoneInfoHelper;

import java.util.Locale;

/**
 * Static helpers that build intents and start the login, main, introduction, HTML, image preview
 * and product selection screens.
 */
public class FlowUtil {

    public static void launchLogin(Context context) {
    	// Skipped when the caller is already the login screen, so it never starts itself on top of
    	// itself.
    	if (!(context instanceof LoginMainActivity)) {
            Intent intent = new Intent(context, LoginMainActivity.class);
            // NEW_TASK lets a non-Activity context start it; CLEAR_TOP removes whatever sits above
            // an existing login instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
    	}
    }
    
    /**
     * Starts the login screen from any screen but itself, with flags added to the intent (null or
     * empty for none); accountSwitch opens it as an account switch, as launchLoginAccountSwitch
     * does.
     */
    public static void launchLogin(Context context, int[] flags, boolean accountSwitch) {
        if (context instanceof LoginMainActivity) {
            return;
        }
        Intent intent = new Intent(context, LoginMainActivity.class);
        if (flags != null) {
            for (int flag : flags) {
                intent.addFlags(flag);
            }
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (accountSwitch) {
            intent.putExtra("b_intent_from_account_switch", true);
        }
        context.startActivity(intent);
    }

    /** Logs in with another account: the login screen, as launchLogin(context, flags, accountSwitch). */
    public static void launchAccountLogin(Context context, int[] flags, boolean accountSwitch) {
        launchLogin(context, flags, accountSwitch);
    }

    /** The gesture password page (SecurityGesturePasswordActivity of the seller screens). */
    private static final String GESTURE_PASSWORD_PAGE =
            "com.alibaba.icbu.app.seller.activity.password.SecurityGesturePasswordActivity";

    /**
     * After a log-in: the gesture password page, where the user sets a pattern or skips it, and
     * then goes on to the main page.
     */
    public static void launchGesturePasswordPage(Activity activity) {
        Intent intent = new Intent();
        intent.setClassName(activity, GESTURE_PASSWORD_PAGE);
        intent.putExtra("canSkip", true);
        intent.putExtra("backtomain", true);
        activity.startActivity(intent);
    }

    /** Opens the forgotten password page for account, the page the login screen opens. */
    public static void launchForgetPasswordPage(Activity activity, String account) {
        HybridFacade.getInstance().jump2Url(activity,
                "https://accounts.marketplace.example/user/company/forget_password_input_email.htm?email="
                        + Uri.encode(account == null ? "" : account),
                activity.getString(R.string.str_title_forgot_password),
                new PageTrackInfo("ForgetPassword"));
    }

    /** Opens the authority log-in of a shop (Taobao) account. */
    public static void launchTaobaoAuthorityPage(Context context) {
        context.startActivity(authorityIntent(context, LoginForAuthorityActivity.TAOBAO));
    }

    /** Same as launchTaobaoAuthorityPage; the result comes back to onActivityResult with requestCode. */
    public static void launchTaobaoAuthorityPage(Activity activity, int requestCode) {
        activity.startActivityForResult(authorityIntent(activity, LoginForAuthorityActivity.TAOBAO), requestCode);
    }

    /** Opens the authority log-in of an ICBU account. */
    public static void launchIcbuAuthorityPage(Context context) {
        context.startActivity(authorityIntent(context, LoginForAuthorityActivity.ICBU));
    }

    /** Same as launchIcbuAuthorityPage; the result comes back to onActivityResult with requestCode. */
    public static void launchIcbuAuthorityPage(Activity activity, int requestCode) {
        activity.startActivityForResult(authorityIntent(activity, LoginForAuthorityActivity.ICBU), requestCode);
    }

    private static Intent authorityIntent(Context context, int authorityType) {
        Intent intent = new Intent(context, LoginForAuthorityActivity.class);
        intent.putExtra(LoginForAuthorityActivity.AUTHORITY_ACCOUNT, authorityType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void launchLoginAccountSwitch(Context context) {
    	// No flags are set here, so the context is expected to be an Activity.
    	if (!(context instanceof LoginMainActivity)) {
            Intent intent = new Intent(context, LoginMainActivity.class);
            intent.putExtra("b_intent_from_account_switch", true);
            
            context.startActivity(intent);
    	}
    }
    
    /**
     * Always starts login, even from the login screen; the caller picks the single extra's name
     * and value.
     */
    public static void launchIcbuLogin(Context context, String paramName, String paramValue) {
        Intent intent = new Intent(context, LoginMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
        intent.putExtra(paramName, paramValue);

        context.startActivity(intent);
    }

    public static boolean launchMainActivity(Context context) {
    	return launchMainActivity(context, null);
    }
    /**
     * Returns false when the introduction page is shown instead of the main page; in that case the
     * passed intent is not used.
     */
    public static boolean launchMainActivity(Context context, Intent intent) {
        boolean bReturnMain = true;

        ActivityStackManager.getInstance().finishAllActivity();

        if (BizMember.getInstance().getLoginAccountInfo() != null) {
            String versionStr = TelephoneInfoHelper.getTelephoneHelper().getProductVersionCode();
            // The key includes the version code, so the introduction shows at most once per app
            // version.
            boolean isShowed = LocalAccessor.getInstance().getSavedBoolean("INTRODUCTION_SHOWN" + versionStr);
            String country = Locale.getDefault().getCountry();
            if (!isShowed && "CN".equalsIgnoreCase(country)) {
                bReturnMain = false;
                // The flag is stored before launching, so a relaunch will not show the page again.
                LocalAccessor.getInstance().saveBoolean("INTRODUCTION_SHOWN" + versionStr, true);
                launchAppIntroductionPage(context);
            }
        }

        if (bReturnMain) {
            launchMainPluginPageDirectly(context, intent);
        }
        
        return bReturnMain;
    }

    /**
     * A passed intent is changed in place: its target class is replaced and setFlags overwrites
     * any flags the caller set. Extras are kept.
     */
    public static void launchMainPluginPageDirectly(Context context, final Intent inIntent) {
        ActivityStackManager.getInstance().finishAllActivity();
        
        Intent intent;
        if(inIntent == null){
        	intent = new Intent();
        }else{
        	intent = inIntent;
        }
        intent.setClass(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Opens the plug-in pluginId at url (a page that logs in by itself) with the account of site,
     * through the plug-in launcher.
     */
    public static void launchPluginProxy(Activity activity, String pluginId, String url, int site) {
        Intent intent = new Intent(activity, PluginLauncherActivity.class);
        intent.putExtra(PluginLauncherActivity.PLUGIN_ID, pluginId);
        intent.putExtra(PluginLauncherActivity.PLUGIN_ACTION, url);
        intent.putExtra(PluginLauncherActivity.PLUGIN_SITE, site);
        activity.startActivity(intent);
    }

    /** Opens the page of a plug-in picked from the plug-in list, through the plug-in launcher. */
    public static void launchPluginDetailPage(Activity activity, PlugInModel plugin) {
        Intent intent = new Intent(activity, PluginLauncherActivity.class);
        intent.putExtra(PluginLauncherActivity.PLUGIN_ID, plugin.getId());
        activity.startActivity(intent);
    }

    /** Opens the main page at once, without the introduction. */
    public static void launchMainPluginPage(Context context) {
        launchMainPluginPageDirectly(context, null);
    }

    /** Starts registration: the page that asks for the phone number. */
    public static void launchPhoneNumberInputting(Activity activity) {
        activity.startActivity(new Intent(activity, PhoneNumberInputActivity.class));
    }

    /**
     * Starts registration from an account authority log-in; registerType goes to the pages that
     * follow as PhoneNumberInputActivity.REGISTER_TYPE.
     */
    public static void launchPhoneNumberInputtingByAuthority(Activity activity, int registerType) {
        Intent intent = new Intent(activity, PhoneNumberInputActivity.class);
        intent.putExtra(PhoneNumberInputActivity.REGISTER_TYPE, registerType);
        activity.startActivity(intent);
    }

    /** Opens the page that checks the SMS code sent to the phone number. */
    public static void launchSmsCodeCheck(Activity activity, String phoneNumber) {
        Intent intent = new Intent(activity, SmsCodeCheckActivity.class);
        intent.putExtra(SmsCodeCheckActivity.PHONE_NUMBER, phoneNumber);
        activity.startActivity(intent);
    }

    /** Same as launchSmsCodeCheck, for a registration that an authority log-in started. */
    public static void launchSmsCodeCheckByAuthority(Activity activity, String phoneNumber) {
        Intent intent = new Intent(activity, SmsCodeCheckActivity.class);
        intent.putExtra(SmsCodeCheckActivity.PHONE_NUMBER, phoneNumber);
        intent.putExtra(PhoneNumberInputActivity.REGISTER_TYPE, PhoneNumberInputActivity.REG_BY_AUTH);
        activity.startActivity(intent);
    }

    /** Opens the page that sets the password, with the token that the SMS check gave. */
    public static void launchPasswordSettting(Activity activity, String token) {
        Intent intent = new Intent(activity, PasswordSettingActivity.class);
        intent.putExtra(PasswordSettingActivity.TOKEN, token);
        activity.startActivity(intent);
    }

    /** Same as launchPasswordSettting, for a registration that an authority log-in started. */
    public static void launchPasswordSetttingByAuthority(Activity activity, String token) {
        Intent intent = new Intent(activity, PasswordSettingActivity.class);
        intent.putExtra(PasswordSettingActivity.TOKEN, token);
        intent.putExtra(PhoneNumberInputActivity.REGISTER_TYPE, PhoneNumberInputActivity.REG_BY_AUTH);
        activity.startActivity(intent);
    }

    /**
     * Opens the log-in page of one account. accountType is the token type of the account: 0 for a
     * shop (Taobao) account, any other value for an ICBU account.
     */
    public static void launchLoginBySpecialAccountPage(Activity activity, String account, int accountType) {
        Intent intent = new Intent(activity, LoginBySpecialAccountActivity.class);
        intent.putExtra(LoginBySpecialAccountActivity.ACCOUNT_NAME, account);
        intent.putExtra(LoginBySpecialAccountActivity.ACCOUNT_TYPE,
                accountType == 0 ? LoginBySpecialAccountActivity.TAOBAO : LoginBySpecialAccountActivity.ICBU);
        activity.startActivity(intent);
    }

    public static void launchAppIntroductionPage(Context context) {
    	Intent intent = new Intent(context, UserGuiderActivity.class);
    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	context.startActivity(intent);
    }
    
    public static void launchStaticHtmlPage(Activity activity, String url, String title, boolean ifJcEn) {
    	Intent intent = new Intent(activity, TermsActivity.class);
    	intent.putExtra("url", url);
    	intent.putExtra("js_enable", ifJcEn);
    	// A null title adds no title extra.
    	if (title != null) {
    		intent.putExtra("title", title);
    	}
		activity.startActivity(intent);
    }
    
    public static void launchStaticHtmlPage(Activity activity, String url) {
    	launchStaticHtmlPage(activity, url, null, false);
    }
    
	public static void launchImageView(Activity activity, String[] urlPaths, int currentList) {
	    Intent intent = ImagePreviewActivity.getIntent(activity, urlPaths, currentList);
        activity.startActivity(intent);
	}

	public static boolean isLoginActivity(Activity activity) {
        return activity instanceof LoginMainActivity;
    }
	
	/**
	 * The caller's intent is reused with its target class replaced. The result comes back to the
	 * activity's onActivityResult with requestCode.
	 */
	public static void launchProductSelectProductsPage(Activity activity, Intent intent, int requestCode, ProductSelectGroupInfor productSelectGroupInfor) {
	    intent.setClass(activity, ProductSelectProductsActivity.class);
	    intent.putExtra("_product_infor_param", productSelectGroupInfor);
        activity.startActivityForResult(intent, requestCode);
	}
	public static void launchProductSelectSearchPage(Activity activity, Intent intent, int requestCode) {
	    intent.setClass(activity, ProductSelectSearchActivity.class);
	    activity.startActivityForResult(intent, requestCode);
	}
}
