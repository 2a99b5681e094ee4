/*
 * Shows debug-only dialogs and toasts that explain why opening a chat by chat token went a
 * fallback way: a degrade or failure from the server, a malformed route, an id conversion error,
 * or a failed conversation creation. Each public method first checks a debug gate, either
 * HermesBizUtil.debugEnv or ImDebug.debug, and then builds a ConfirmDialog. The dialog's title
 * describes the problem, its body holds the route string, and its listener copies that string and
 * shows a toast. Several methods post to the main looper with a delay and only then look up the
 * top activity. Two scenes also go through hideDialog, whose per-scene preference flag is cached
 * in the static fields shared by all calls.
 */
package com.alibaba.hermes.im.util;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.base.dialog.ConfirmDialog;
import android.alibaba.support.util.ToastUtil;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.alibaba.android.intl.imbase.chat.token.model.ChatTokenResult;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.im.common.utils.HermesUtils;
import com.alibaba.intl.android.toastcompat.ToastCompat;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImUtils;

public class ChatTokenDebugUtils {

    private static final String TAG = "ChatTokenDebugUtils";

    /**
     * The cached value belongs to the scene in sHideDialogScene; a check for another scene re-reads
     * the preference, and later preference changes are not re-read for the same scene.
     */
    private static Boolean sHideDialog = null;
    /**
     * Starts at 0, which matches neither scene constant. Together with the null sHideDialog, this
     * makes the first hideDialog call read the preference.
     */
    private static int sHideDialogScene = 0;
    /**
     * Scene numbers become the preference key suffix, so this scene reads
     * "im_enableLowLevelDialog_1" and the next one reads "im_enableLowLevelDialog_3".
     */
    private static final int SCENE_OPEN_SELLER_PROFILE_BY_H5 = 1;
    private static final int SCENE_NO_TOKEN_AND_COMPAT = 3;

    /**
     * 是否隐藏调试弹窗，首次读取 sp 开关后缓存结果
     */
    private static boolean hideDialog(int scene, boolean defaultBooleanOpen) {
        // Only one scene is cached at a time. Calls for scene 1, then 3, then 1 read the
        // preference three times.
        if (sHideDialog != null && sHideDialogScene == scene) {
            return sHideDialog;
        }
        sHideDialogScene = scene;

        // The preference means "dialog enabled", so it is negated to give "hide", with
        // defaultBooleanOpen passed as the fallback. For example, scene 1 with fallback false
        // gives a hide value of true.
        sHideDialog = !AppCacheSharedPreferences.getCacheBoolean(
                SourcingBase.getInstance().getApplicationContext(),
                "sp_debug_im",
                "im_enableLowLevelDialog_" + scene,
                defaultBooleanOpen
        );

        return sHideDialog;
    }

    /**
     * H5 跳转到 profile 页面时，弹出一个容易被忽略的（低级）debug 弹窗
     *
     * @param targetUrl   profile 页面 url
     */
    public static void showOpenSellerProfileByH5LowLevelDialog(String targetUrl) {
        // The debug gate comes before hideDialog, so builds outside the debug environment never
        // touch the preference.
        if (!HermesBizUtil.debugEnv()) {
            return;
        }
        if (hideDialog(SCENE_OPEN_SELLER_PROFILE_BY_H5, false)) {
            return;
        }
        // The top activity is resolved when the 2000 ms delay ends, not at call time. If no
        // activity is on top by then, nothing is shown.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            Context context = ImUtils.getTopActivity();
            if (context == null) {
                return;
            }

            ConfirmDialog confirmDialog = new ConfirmDialog(context);
            confirmDialog.setConfirmLabel("复制路由并关闭");
            confirmDialog.setCustomTitle("完整链接");
            confirmDialog.setTextContent(targetUrl);
            confirmDialog.setOnDialogClickListener(which -> {
                HermesUtils.copyText(context, targetUrl);
                ToastUtil.showToastMessage(context, "已复制");
            });

            confirmDialog.show();
        }, 2000);
    }

    /**
     * 在 debugEnv 环境下弹窗提示未走 ChatToken 解析：服务端返回降级，或解析失败后开启了兼容模式
     */
    public static void showOpenChatTokenCompatDebugDialog(Uri uri, boolean isDegrade) {
        if (!HermesBizUtil.debugEnv()) {
            return;
        }
        // The fallback is true, so this dialog shows unless its preference is explicitly set to
        // false.
        if (hideDialog(SCENE_NO_TOKEN_AND_COMPAT, true)) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            Context context = ImUtils.getTopActivity();
            if (context == null) {
                return;
            }

            String customTitle = isDegrade
                    ? "(DEBUG) 当前服务端返回降级模式"
                    : "(DEBUG) 当前服务端返回失败，客户的开启兼容模式";
            // The URI is turned into a string once, inside the delayed task. Both the listener and
            // the full-route dialog use that same string.
            final String finalTargetUrl = uri.toString();

            ConfirmDialog confirmDialog = new ConfirmDialog(context);
            confirmDialog.setCancelLabel("好的");
            confirmDialog.setConfirmLabel("查看完整路由");
            confirmDialog.setCustomTitle(customTitle);
            confirmDialog.setOnDialogClickListener(which -> {
                HermesUtils.copyText(context, finalTargetUrl);
                ToastUtil.showToastMessage(context, "已复制");
            });
            // When the positive button is pressed, the dialog closes and showFullChatTokenForDebug
            // opens with the same route. That method checks debugEnv again.
            confirmDialog.setOnDialogClickListener(which -> {
                if (which == Dialog.BUTTON_POSITIVE) {
                    confirmDialog.dismiss();
                    showFullChatTokenForDebug(finalTargetUrl);
                }
            });

            confirmDialog.show();
        }, 1000);
    }

    /**
     * 建联失败后触发confirmation DebugDialog
     */
    public static void showOpenChatCreateConvFailedForDebug(Activity activity, int errorCode, String errorMsg) {
        if (!HermesBizUtil.debugEnv()) {
            return;
        }

        // The route is read from the calling activity's intent before the delay. The dialog itself
        // attaches to whichever activity is on top 1000 ms later. This scene has no hideDialog
        // check.
        final String finalTargetUrl = activity.getIntent().getDataString();

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            Context context = ImUtils.getTopActivity();
            if (context == null) {
                return;
            }

            ConfirmDialog confirmDialog = new ConfirmDialog(context);
            confirmDialog.setConfirmLabel("复制路由并关闭");
            confirmDialog.setCustomTitle("(DEBUG)创建会话失败 errorCode=" + errorCode + ",errorMsg=" + errorMsg);
            confirmDialog.setTextContent(finalTargetUrl);
            confirmDialog.setOnDialogClickListener(which -> {
                HermesUtils.copyText(context, finalTargetUrl);
                ToastUtil.showToastMessage(context, "已复制");
            });

            confirmDialog.show();
        }, 1000);
    }

    /**
     * 开启 chatToken 过程中，出现 id 转换错误
     */
    public static void showOpenChatIdConvertErrorForDebug(Context context, Uri uri, String id, @Nullable Exception e) {
        // The dialog is shown at once rather than posted, and it is gated by ImDebug.debug instead
        // of debugEnv.
        if (!ImDebug.debug()) {
            return;
        }
        final String finalTargetUrl;
        // With no uri, the route comes from the context's intent data when the context is an
        // Activity; otherwise it is an empty string. This runs before a null context is replaced,
        // so a null context always yields an empty route.
        if (uri == null) {
            finalTargetUrl = context instanceof Activity ? ((Activity) context).getIntent().getDataString() : "";
        } else {
            finalTargetUrl = uri.toString();
        }

        if (context == null) {
            context = ImUtils.getTopActivity();
        }
        if (context == null) {
            return;
        }

        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.setConfirmLabel("复制路由并关闭");
        confirmDialog.setCustomTitle("(DEBUG) Id 转换失败！请求参数 id=" + id);
        // The body reads as the route, then a newline, then ",error=" followed by the exception
        // message, or nothing when e is null.
        confirmDialog.setTextContent(finalTargetUrl + "\n,error=" + (e != null ? e.getMessage() : ""));
        // Because context may be reassigned above, an unchanging copy is needed for the lambda.
        final Context dialogContext = context;
        confirmDialog.setOnDialogClickListener(which -> {
            HermesUtils.copyText(dialogContext, finalTargetUrl);
            ToastUtil.showToastMessage(dialogContext, "已复制");
        });

        confirmDialog.show();
    }

    /**
     * 路由参数错误时触发 DebugDialog
     */
    public static void showOpenChatSchemaErrorForDebug(Context context, Uri uri) {
        if (!ImDebug.debug()) {
            return;
        }

        // The dialog runs at once with the caller's context, so context and uri must be non-null.
        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.setConfirmLabel("复制路由并关闭");
        // The buyer app's title leaves selfAliId out of the list of required parameters.
        if (ImUtils.buyerApp()) {
            confirmDialog.setCustomTitle("(DEBUG)参数错误！请确定 targetAliId、fromPage、chatToken 是否缺失");
        } else {
            confirmDialog.setCustomTitle("(DEBUG)参数错误！请确定 targetAliId、selfAliId、fromPage、chatToken 是否缺失");
        }
        confirmDialog.setTextContent(uri.toString());
        confirmDialog.setOnDialogClickListener(which -> {
            HermesUtils.copyText(context, uri.toString());
            ToastUtil.showToastMessage(context, "已复制");
        });

        confirmDialog.show();
    }

    /**
     * 开启 chatToken 过程中，默认情况下 uri 参数没有遵循最新规范（违规调用），走老的会话逻辑提示 DebugDialog
     */
    public static void showOpenChatOldSchemaForDebug(Uri uri) {
        if (!ImDebug.debug()) {
            return;
        }

        // This dialog waits 1500 ms and then attaches to the top activity of that moment.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            Context context = ImUtils.getTopActivity();
            if (context == null) {
                return;
            }

            ConfirmDialog confirmDialog = new ConfirmDialog(context);
            confirmDialog.setConfirmLabel("复制路由并关闭");
            confirmDialog.setCustomTitle("(DEBUG)参数不规范！请确定 targetAliId、fromPage 是否缺失");
            confirmDialog.setTextContent(uri.toString());
            confirmDialog.setOnDialogClickListener(which -> {
                HermesUtils.copyText(context, uri.toString());
                ToastUtil.showToastMessage(context, "已复制");
            });

            confirmDialog.show();
        }, 1500);
    }

    @VisibleForTesting
    public static void showFullChatTokenForDebug(String fullDegradeString) {
        if (!HermesBizUtil.debugEnv()) {
            return;
        }

        // With no top activity, this method falls back to the application context instead of
        // returning, as the toast helper below also does.
        Context context = ImUtils.getTopActivity();
        if (context == null) {
            context =  SourcingBase.getInstance().getApplicationContext();
        }

        final String finalTargetUrl = fullDegradeString;

        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.setConfirmLabel("复制路由并关闭");
        confirmDialog.setCustomTitle("(DEBUG) 完整路由信息");
        confirmDialog.setTextContent(finalTargetUrl);
        final Context dialogContext = context;
        confirmDialog.setOnDialogClickListener(which -> {
            HermesUtils.copyText(dialogContext, finalTargetUrl);
            ToastUtil.showToastMessage(dialogContext, "已复制");
        });

        confirmDialog.show();
    }

    public static void showOpenChatWhenTokenDecodeFailedForDebug(Uri uri, ChatTokenResult result) {
        if (!HermesBizUtil.debugEnv()) {
            return;
        }

        // The dialog is shown synchronously and is skipped when no activity is on top.
        Context context = ImUtils.getTopActivity();
        if (context == null) {
            return;
        }

        // result.isDegrade picks the title wording. Both titles carry the server's errorCode and
        // errorMsg.
        final String customTitle = result.isDegrade
                ? ("(DEBUG)解析 chatToken 服务端返回降级. errorCode="
                    + result.errorCode + ",errorMsg=" + result.errorMsg)
                : ("(DEBUG)解析 chatToken 失败. errorCode="
                    + result.errorCode + ",errorMsg=" + result.errorMsg);
        final String finalTargetUrl = uri.toString();

        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.setConfirmLabel("复制路由并关闭");
        confirmDialog.setCustomTitle(customTitle);
        confirmDialog.setTextContent(finalTargetUrl);
        confirmDialog.setOnDialogClickListener(which -> {
            HermesUtils.copyText(context, finalTargetUrl);
            ToastUtil.showToastMessage(context, "已复制");
        });

        confirmDialog.show();
    }

    public static void showToastForDebug(String content) {
        if (!HermesBizUtil.debugEnv()) {
            return;
        }
        Context context = ImUtils.getTopActivity();
        if (context == null) {
            context =  SourcingBase.getInstance().getApplicationContext();
        }
        ToastCompat.showToastMessage(context, content, Toast.LENGTH_SHORT);
    }
}
