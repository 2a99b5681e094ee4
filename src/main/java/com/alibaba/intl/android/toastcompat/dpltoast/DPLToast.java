/*
 * Static entry point for showing toasts. The init overloads store one Application, one
 * IToastStrategy and one IToastStyle in static fields. Each show call builds a ToastParams, fills
 * any missing strategy, style and duration from those fields, and passes it to the strategy's
 * showToast. The Context-taking showToast helpers first initialize lazily from the given Context.
 * They then change the shared style (icon through setIcon, position through
 * configShowAtScreenCenter) before showing, so those changes persist for later toasts. Before
 * initialization, show throws IllegalStateException; the helpers catch exceptions and rethrow them
 * only when sDebugMode is true.
 */
package com.alibaba.intl.android.toastcompat.dpltoast;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.toastcompat.dpltoast.config.IToast;
import com.alibaba.intl.android.toastcompat.dpltoast.config.IToastStrategy;
import com.alibaba.intl.android.toastcompat.dpltoast.config.ToastParams;
import com.alibaba.intl.android.toastcompat.dpltoast.impl.CustomToast;
import com.alibaba.intl.android.toastcompat.dpltoast.impl.ToastStrategy;
import com.alibaba.intl.android.toastcompat.dpltoast.lifecycle.ForegroundActivityManager;
import com.alibaba.intl.android.toastcompat.dpltoast.style.DPLToastStyle;
import com.alibaba.intl.android.toastcompat.dpltoast.style.IToastStyle;
import com.alibaba.intl.android.toastcompat.dpltoast.util.DPLToastUtil;

/**
 * 吐司类，项目可以改造这个类来适配自身项目的Toast机制
 */
public final class DPLToast {

    /**
     * Set by the first init call and never replaced afterwards; checkInitStatus tests it, and it
     * supplies the resources for string ids.
     */
    private static Application sApplication;       // Application 对象
    private static IToastStrategy sToastStrategy; // 吐司显示框架
    private static IToastStyle<?> sToastStyle;     // 吐司样式
    /**
     * Boxed Boolean: isDebugMode treats null as not yet known and computes it, while the helpers'
     * catch blocks read it directly to choose between rethrowing and printing the stack trace.
     */
    private static Boolean sDebugMode = false;          // 调试模式
    private static boolean showAtScreenCenter = false; // 是否显示在屏幕中心

    private DPLToast() {}

    /**
     * Toast 框架初始化
     */
    public static void init(Application application) {
        // Passes the current style, so re-initializing keeps a style set earlier; a null style is
        // replaced by a fresh DPLToastStyle further down.
        init(application, sToastStyle);
    }

    /**
     * Toast 框架初始化
     */
    public static void init(Application application, IToastStyle<?> style) {
        initWithApplication(application, null, style);
    }

    /**
     * Toast 框架初始化
     */
    public static void init(Application application, IToastStrategy strategy) {
        initWithApplication(application, strategy, null);
    }

    /**
     * Toast 框架初始化
     */
    public static void init(Activity activity) {
        init(activity, sToastStyle);
    }

    /**
     * Toast 框架初始化
     */
    public static void init(Activity activity, IToastStyle<?> style) {
        init(activity, null, style);
    }

    /**
     * Toast 框架初始化
     */
    public static void init(Activity activity, IToastStrategy strategy) {
        init(activity, strategy, null);
    }

    /**
     * Unlike initWithApplication, also records the activity in ForegroundActivityManager, but only
     * when none is recorded yet. Strategy and style are replaced on every call, defaulting to
     * ToastStrategy and DPLToastStyle when null.
     */
    public static void init(Activity activity, IToastStrategy strategy, IToastStyle<?> style) {
        if (sApplication == null) {
            sApplication = activity.getApplication();
        }
        if (strategy == null) {
            strategy = new ToastStrategy();
        }
        sToastStrategy = strategy;
        // sApplication is non-null at this point, so setStrategy always hands it to the strategy's
        // initForegroundActivityManager here.
        setStrategy(sToastStrategy);

        if (ForegroundActivityManager.getInstance().getForegroundActivity() == null) {
            ForegroundActivityManager.getInstance().setForegroundActivity(activity);
        }
        if (style == null) {
            style = new DPLToastStyle();
        }
        sToastStyle = style;
        setStyle(sToastStyle);
    }

    /**
     * Same as the Activity variant without the foreground-activity step: the first Application is
     * kept, while strategy and style are overwritten on each call.
     */
    public static void initWithApplication(Application application, IToastStrategy strategy, IToastStyle<?> style) {
        if (sApplication == null) {
            sApplication = application;
        }
        if (strategy == null) {
            strategy = new ToastStrategy();
        }
        sToastStrategy = strategy;
        setStrategy(sToastStrategy);

        if (style == null) {
            style = new DPLToastStyle();
        }
        sToastStyle = style;
        setStyle(sToastStyle);
    }

    /**
     * Initializes only when isInit is false. An Activity goes through init(Activity,
     * IToastStrategy) and an Application through init(Application, IToastStrategy); any other
     * Context kind leaves the state as it was. If init already ran elsewhere, the animation added
     * below is not applied.
     */
    private static void initDPLToastIfNot(Context context) {
        try {
            if (!DPLToast.isInit()) {
                if (context instanceof Activity) {
                    // Keeps the default toast creation and only adds the DPLToast animation style
                    // to CustomToast instances; other IToast kinds are returned unchanged.
                    DPLToast.init((Activity) context, new ToastStrategy() {
                        @Override
                        public IToast createToast(IToastStyle<?> style) {
                            IToast toast = super.createToast(style);
                            if (toast instanceof CustomToast) {
                                ((CustomToast) toast).setAnimationsId(R.style.DPLToast);
                            }
                            return toast;
                        }
                    });
                } else if (context instanceof Application) {
                    // Same strategy as the Activity branch, but this path records no foreground
                    // activity.
                    DPLToast.init((Application) context, new ToastStrategy() {
                        @Override
                        public IToast createToast(IToastStyle<?> style) {
                            IToast toast = super.createToast(style);
                            if (toast instanceof CustomToast) {
                                ((CustomToast) toast).setAnimationsId(R.style.DPLToast);
                            }
                            return toast;
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Failures are rethrown only in debug mode; otherwise they are printed and swallowed,
            // so a toast failure does not reach the caller.
            if (sDebugMode) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }


    /**
     * 设置显示策略，也可以用 {@link #init} 方法初始化
     */
    public static void setStrategy(IToastStrategy strategy) {
        // Registers the application with the new strategy only once initialized; before that, the
        // strategy is stored without that setup.
        sToastStrategy = strategy;
        if (sApplication != null) {
            sToastStrategy.initForegroundActivityManager(sApplication);
        }
    }

    /**
     * 获取显示策略
     */
    public static IToastStrategy getStrategy() {
        return sToastStrategy;
    }

    /**
     * 设置 Toast 样式，也可以用 {@link #init} 方法初始化
     */
    public static void setStyle(IToastStyle<?> style) {
        if (sToastStyle != style) {
            sToastStyle = style;
        }
    }

    /**
     * 显示一个字符串的 Toast
     */
    public static void show(CharSequence text) {
        ToastParams params = new ToastParams();
        params.text = text;
        // show(ToastParams) falls back to the same shared style, so the result is the same when it
        // is null.
        if (sToastStyle != null) {
            params.style = sToastStyle;
        }
        show(params);
    }

    /**
     * 显示一个字符串的 Toast
     */
    public static void show(int id) {
        // An int argument selects this overload rather than show(Object), so the value is read as
        // a string resource id and not shown as a number.
        show(stringIdToCharSequence(id));
    }

    /**
     * 显示一个对象的 Toast
     */
    public static void show(Object object) {
        // A null object shows the text "null" instead of being dropped by the empty-text check.
        show(objectToCharSequence(object));
    }

    /**
     * 显示一个字符串和时间类型的 Toast
     */
    public static void show(CharSequence text, int duration) {
        // Only text and duration are set; strategy and style come from the fallbacks in
        // show(ToastParams).
        ToastParams params = new ToastParams();
        params.text = text;
        params.duration = duration;
        show(params);
    }

    /**
     * 显示一个吐司
     */
    public static void show(ToastParams params) {
        // 必须初始化后才能使用
        checkInitStatus();

        // 如果没有传入吐司文本就直接返回
        if (params.text == null || params.text.length() == 0) {
            // This check comes after checkInitStatus, so an uninitialized DPLToast throws even for
            // empty or null text.
            return;
        }

        // Per-call strategy and style win; the shared ones fill in only what the caller left null.
        if (params.strategy == null) {
            params.strategy = sToastStrategy;
        }

        if (params.style == null) {
            params.style = sToastStyle;
        }

        // A duration of -1 counts as unset and becomes Toast.LENGTH_SHORT; other values, such as
        // LENGTH_LONG from showLong, pass through unchanged.
        if (params.duration == -1) {
            params.duration = Toast.LENGTH_SHORT;
        }

        // 显示一个吐司
        params.strategy.showToast(params);
    }

    /**
     * 显示一个短时间的 Toast
     */
    public static void showShort(int id) {
        showShort(stringIdToCharSequence(id));
    }

    public static void showShort(Object object) {
        showShort(objectToCharSequence(object));
    }

    public static void showShort(CharSequence text) {
        ToastParams params = new ToastParams();
        params.text = text;
        params.duration = Toast.LENGTH_SHORT;
        show(params);
    }

    /**
     * 显示一个长时间的 Toast
     */
    public static void showLong(CharSequence charSequence) {
        ToastParams params = new ToastParams();
        params.text = charSequence;
        params.duration = Toast.LENGTH_LONG;
        show(params);
    }

    /**
     * 显示一个长时间的 Toast
     */
    public static void showLong(int id) {
        showLong(stringIdToCharSequence(id));
    }

    /**
     * 显示一个长时间的 Toast
     */
    public static void showLong(Object object) {
        showLong(objectToCharSequence(object));
    }

    /**
     * 取消吐司的显示
     */
    public static void cancel() {
        // Relies on a strategy having been set and leaves cancellation entirely to it.
        sToastStrategy.cancelToast();
    }

    /**
     * 设置吐司的图标
     */
    public static void setIcon(@DrawableRes int id) {
        // 重新设置样式
        setStyle(new DPLToastStyle(sToastStyle.getGravity(), sToastStyle.getXOffset(), sToastStyle.getYOffset(),
            sToastStyle.getHorizontalMargin(), sToastStyle.getVerticalMargin(), id));
    }

    /**
     * 设置吐司的布局
     */
    public static void setView(@LayoutRes int id) {
        // 重新设置样式
        setStyle(new DPLToastStyle(id, sToastStyle.getGravity(), sToastStyle.getXOffset(),
            sToastStyle.getYOffset(), sToastStyle.getHorizontalMargin(), sToastStyle.getVerticalMargin()));
    }

    /**
     * 将 StringId 转为 CharSequence
     */
    private static CharSequence stringIdToCharSequence(int id) {
        // Runs before the lookup because it reads resources from sApplication.
        checkInitStatus();
        try {
            return sApplication.getResources().getText(id);
        } catch (Resources.NotFoundException ignored) {
            // A missing resource falls back to the id's decimal text; for example, id 42 shows as
            // "42".
            return String.valueOf(id);
        }
    }

    /**
     * 将对象转为 CharSequence，空对象转换为 "null"
     */
    private static CharSequence objectToCharSequence(Object object) {
        return object != null ? object.toString() : "null";
    }

    /**
     * 判断当前调试模式是否开启
     */
    public static boolean isDebugMode() {
        // Derives the value from the application's FLAG_DEBUGGABLE bit only when nothing is
        // stored, then caches it; that path requires initialization.
        if (sDebugMode == null) {
            checkInitStatus();
            sDebugMode = (sApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        return sDebugMode;
    }

    /**
     * 设置调试模式
     */
    public static void setDebugMode(boolean debug) {
        // Overrides any stored value, including one isDebugMode cached from FLAG_DEBUGGABLE.
        sDebugMode = debug;
    }

    public static void showToastMessage(Context context, String message) {
        showToastMessage(context, message, false);
    }

    public static void showToastMessage(Context context, String message, boolean showAtCenter) {
        try {
            initDPLToastIfNot(context);
            // Rebuilds the shared style with icon id -1 in place of an icon left by an earlier
            // icon helper, keeping gravity, offsets and margins; without it, the shared style
            // would carry the previous icon.
            setIcon(-1);
            DPLToast.configShowAtScreenCenter(showAtCenter);
            show(message);
        } catch (Exception e) {
            if (sDebugMode) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    public static void showToastMessage(Context context, String message, int duration) {
        showToastMessage(context, message, duration, false);
    }

    public static void showToastMessage(Context context, String message, int duration, boolean showAtCenter) {
        try {
            initDPLToastIfNot(context);
            setIcon(-1);
            DPLToast.configShowAtScreenCenter(showAtCenter);
            show(message, duration);
        } catch (Exception e) {
            if (sDebugMode) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    public static void showToastMessageLong(Context context, String message) {
        showToastMessageLong(context, message, false);
    }

    public static void showToastMessageLong(Context context, String message, boolean showAtCenter) {
        try {
            initDPLToastIfNot(context);
            setIcon(-1);
            DPLToast.configShowAtScreenCenter(showAtCenter);
            showLong(message);
        } catch (Exception e) {
            if (sDebugMode) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    public static void showToastIconAndMessage(Context context, String message, @DrawableRes int iconId) {
        showToastIconAndMessage(context, message, iconId, false);
    }

    public static void showToastIconAndMessage(Context context, String message, @DrawableRes int iconId, boolean showAtCenter) {
        try {
            initDPLToastIfNot(context);
            // Guards setIcon, which reads the shared style's gravity, offsets and margins; when
            // lazy init did not happen, the call returns silently.
            if (sToastStyle == null) {
                return;
            }
            // The icon stays on the shared style after this toast until a plain-message helper
            // resets it with setIcon(-1).
            DPLToast.setIcon(iconId);
            DPLToast.configShowAtScreenCenter(showAtCenter);
            DPLToast.show(message);
        } catch (Exception e) {
            if (sDebugMode) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    public static void showToastIconAndMessage(Context context, String message, @DrawableRes int iconId, int duration) {
        showToastIconAndMessage(context, message, iconId, duration, false);
    }

    public static void showToastIconAndMessage(Context context, String message, @DrawableRes int iconId, int duration, boolean showAtCenter) {
        try {
            initDPLToastIfNot(context);
            if (sToastStyle == null) {
                return;
            }
            DPLToast.setIcon(iconId);
            DPLToast.configShowAtScreenCenter(showAtCenter);
            DPLToast.show(message, duration);
        } catch (Exception e) {
            if (sDebugMode) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    public static void showToastIconAndMessageLong(Context context, String message, @DrawableRes int iconId) {
        showToastIconAndMessageLong(context, message, iconId, false);
    }

    public static void showToastIconAndMessageLong(Context context, String message, @DrawableRes int iconId, boolean showAtCenter) {
        try {
            initDPLToastIfNot(context);
            if (sToastStyle == null) {
                return;
            }
            DPLToast.setIcon(iconId);
            DPLToast.configShowAtScreenCenter(showAtCenter);
            DPLToast.showLong(message);
        } catch (Exception e) {
            if (sDebugMode) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    public static void showToastSuccessIconAndMessage(final Context context, final String message) {
        showToastSuccessIconAndMessage(context, message, false);
    }

    public static void showToastSuccessIconAndMessage(final Context context, final String message, boolean showAtCenter) {
        try {
            initDPLToastIfNot(context);
            if (sToastStyle == null) {
                return;
            }
            // The success variants always use R.drawable.ic_success instead of a caller-given
            // icon.
            DPLToast.setIcon(R.drawable.ic_success);
            DPLToast.configShowAtScreenCenter(showAtCenter);
            DPLToast.show(message);
        } catch (Exception e) {
            if (sDebugMode) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }

    }

    public static void showToastSuccessIconAndMessage(Context context, String message, int duration) {
        showToastSuccessIconAndMessage(context, message, duration, false);
    }

    public static void showToastSuccessIconAndMessage(Context context, String message, int duration, boolean showAtCenter) {
        try {
            initDPLToastIfNot(context);
            if (sToastStyle == null) {
                return;
            }
            DPLToast.setIcon(R.drawable.ic_success);
            DPLToast.configShowAtScreenCenter(showAtCenter);
            DPLToast.show(message, duration);
        } catch (Exception e) {
            if (sDebugMode) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    public static void showToastSuccessIconAndMessageLong(Context context, String message) {
        showToastSuccessIconAndMessageLong(context, message, false);
    }

    public static void showToastSuccessIconAndMessageLong(Context context, String message, boolean showAtCenter) {
        try {
            initDPLToastIfNot(context);
            if (sToastStyle == null) {
                return;
            }
            // The order is reversed here, but the result is the same: setIcon copies the gravity
            // and y offset just set into the new style it creates.
            DPLToast.configShowAtScreenCenter(showAtCenter);
            DPLToast.setIcon(R.drawable.ic_success);
            DPLToast.showLong(message);
        } catch (Exception e) {
            if (sDebugMode) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检查初始化状态
     */
    private static void checkInitStatus() {
        // Tests only sApplication, unlike isInit, which also requires a strategy and a style.
        if (sApplication == null) {
            throw new IllegalStateException("DPLToast has not been initialized");
        }
    }

    public static void configShowAtScreenCenter(boolean showAtScreenCenter) {
        // Changes the shared style, so the chosen position persists for later show calls that do
        // not set it again. Centered toasts use Gravity.CENTER with no vertical offset.
        if (showAtScreenCenter) {
            sToastStyle.setGravity(Gravity.CENTER);
            sToastStyle.setYOffset(0);
        } else {
            // The non-centered position is bottom gravity lifted by 120 dp, converted to pixels by
            // DPLToastUtil.dp2px.
            sToastStyle.setGravity(Gravity.BOTTOM);
            sToastStyle.setYOffset(DPLToastUtil.dp2px(120.0F));
        }
    }

    /**
     * 判断是否已经初始化
     */
    public static boolean isInit() {
        // initDPLToastIfNot uses this to skip re-initialization; all three fields must be set.
        return sApplication != null && sToastStrategy != null && sToastStyle != null;
    }
}
