package android.alibaba.support.hybird.plugin;

import android.alibaba.support.hybird.model.SNSShareContent;
import android.alibaba.support.hybird.model.ShareContent;
import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * What the application gives the hybrid container: sign-in state and user data, sharing and
 * jumps into native pages. AliPluginAdapter implements every method with no effect.
 */
public interface AliPlugin {

    void openPage(Context context, String target, HashMap<String, String> extras);

    void signIn(Context context, String source);

    void checkLogin(Context context, String source, WVCallBackContext callBackContext);

    boolean doShare(Activity context, ShareContent shareContent);

    boolean doOneStepShare(Activity activity, SNSShareContent shareContent);

    boolean isUserSignIn();

    JSONObject getUserInfo();

    JSONObject getPlatformInfo(String domainUrl);

    void jumpNativePage(Context context, String url);

    void logOut(Context context, String source);

    void signInAndJumpUrl(Context context, String url);

    boolean quickQuotation(Context context, String jsonStr) throws Exception;
}
