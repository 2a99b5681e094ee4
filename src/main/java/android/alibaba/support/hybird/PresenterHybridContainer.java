/*
 * Helpers for CommonHybridActivity. Static methods derive a request code from a URL and recognise
 * http or https page URLs. Instance methods darken a color and make the host activity's status bar
 * transparent, with content laid out beneath it.
 */
package android.alibaba.support.hybird;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class PresenterHybridContainer {

    private static final String TAG = "PresenterHybridContainer";
    private static final String HTTPS = "https://";
    private static final String HTTP = "http://";
    private static final String WE_SUFFIX = ".we";

    /**
     * Host activity whose window setStatusBar2Transparent changes.
     */
    CommonHybridActivity mActivityHybridCommon;

    public PresenterHybridContainer(CommonHybridActivity hybridContainerBase) {
        this.mActivityHybridCommon = hybridContainerBase;
    }


    // **************************** 公共方法 - 实现 start ****************************

    /**
     * 根据URL 缓存Key，方便后续回传
     */
    public static int getRequestCode(String URL) {
        if (TextUtils.isEmpty(URL))
            return -1;
        // Masking keeps the low 16 bits, so the code is 0 to 65535 and never negative; for example
        // "ab" hashes to 3105 and stays 3105. Distinct URLs can share a code, and null or empty
        // input returns -1.
        int code = URL.hashCode() & 0xffff;
        return code;
    }

    /**
     * 判断URL是否是H5页面的地址，主要两种类型的URL是认为判定为H5页面地址
     * 1)http开头的一般URL
     * 2)https的URL
     */
    public static boolean isH5PageUrl(String url) {
        if (url != null && url.length() > 0) {
            if (url.startsWith(HTTP)
                    || url.startsWith(HTTPS)
                    ) {
                return true;
            }
            return false;
        }
        return false;
    }

    public int getDarkerColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Raises saturation and lowers value by 0.1 each, for example pure red goes from s=1, v=1
        // to s=1.1, v=0.9; the source alpha is dropped because HSVToColor(float[]) returns an
        // opaque color.
        hsv[1] = hsv[1] + 0.1f;
        hsv[2] = hsv[2] - 0.1f;
        return Color.HSVToColor(hsv);
    }


    /**
     * 设置状态栏颜色
     */
    public void setStatusBar2Transparent() {
        // Window.setStatusBarColor requires API 21.
        Window window = mActivityHybridCommon.getWindow();
        // Translucent status bar
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 内容布局延伸到状态栏下方
        mActivityHybridCommon.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // 允许window绘制系统状态栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // window根据设置状态栏显示背景色
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    // **************************** 公共方法 - 实现 end ****************************

}
