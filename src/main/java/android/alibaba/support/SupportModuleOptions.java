/*
 * Holds appearance and sharing settings for support screens: a theme, a second theme, a navigation
 * icon tint, a screen orientation and a file provider authority. Builder fills defaults from app
 * resources and from the application context in SourcingBase. build resolves unset values before
 * creating the options object. The values do not change after construction, except the file
 * provider authority, which is derived on first use when empty.
 */
package android.alibaba.support;

import android.alibaba.support.util.ApplicationUtil;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;

public class SupportModuleOptions {

    private static final String FILE_PROVIDER = ".file.provider";

    private int mCurrentTheme;
    private int mCurrentThemeOverlayFalse;
    private int mColorTintNavigationIcon;
    private int mActivityOrientation;
    private String mFileProvider;

    public SupportModuleOptions(int mCurrentTheme, int mCurrentThemeOverlayFalse, int mColorTintNavigationIcon, int mActivityOrientation, String mFileProvider) {
        this.mCurrentTheme = mCurrentTheme;
        this.mCurrentThemeOverlayFalse = mCurrentThemeOverlayFalse;
        this.mColorTintNavigationIcon = mColorTintNavigationIcon;
        this.mActivityOrientation = mActivityOrientation;
        this.mFileProvider = mFileProvider;
    }

    public int getCurrentTheme() {
        return mCurrentTheme;
    }

    public int getCurrentThemeOverlayFalse() {
        return mCurrentThemeOverlayFalse;
    }

    public int getColorTintNavigationIcon() {
        return mColorTintNavigationIcon;
    }

    public synchronized int getActivityOrientation() {
        return mActivityOrientation;
    }

    /**
     * When no authority was given, it is built from the package name and cached. For example,
     * package "com.example.app" gives "com.example.app.file.provider". A null context falls back
     * to the application context.
     */
    public String getFileProvider(Context context) {
        if (TextUtils.isEmpty(mFileProvider)) {
            Context appContext = context;
            if (null == appContext) {
                appContext = SourcingBase.getInstance().getApplicationContext();
            }
            mFileProvider = appContext.getPackageName() + FILE_PROVIDER;
        }
        return mFileProvider;
    }

    public static class Builder {

        /**
         * Defaults are the orange material theme, an overlay of -1 meaning unset, a tint of 0
         * meaning unset, and portrait orientation.
         */
        private int mCurrentTheme = R.style.AppThemeMaterialStyle_Orange;
        private int mCurrentThemeOverlayFalse = -1;
        private int mColorTintNavigationIcon;
        private int mActivityOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        private String mFileProvider;

        public Builder() {
            // Pre-fills the authority when the application context already exists; otherwise it
            // stays null and getFileProvider derives it later.
            Context appContext = SourcingBase.getInstance().getApplicationContext();
            if (null != appContext) {
                mFileProvider = appContext.getPackageName() + FILE_PROVIDER;
            }
        }

        /**
         * 设置主题
         *
         * @param mCurrentTheme 主题样式资源ID
         * @return
         */
        public Builder setCurrentTheme(int mCurrentTheme) {
            this.mCurrentTheme = mCurrentTheme;
            return this;
        }

        /**
         * 设置局部主题
         *
         * @param currentThemeOverlayFalse
         * @return
         */
        public Builder setCurrentThemeOverlayFalse(int currentThemeOverlayFalse) {
            this.mCurrentThemeOverlayFalse = currentThemeOverlayFalse;
            return this;
        }

        /**
         * 设置导航图标着色
         *
         * @param mColorTintNavigationIcon
         * @return
         */
        public Builder setColorTintNavigationIcon(int mColorTintNavigationIcon) {
            this.mColorTintNavigationIcon = mColorTintNavigationIcon;
            return this;
        }

        /**
         * 设置屏幕方向
         *
         * @param mActivityOrientation ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE 横屏
         *                             ActivityInfo.SCREEN_ORIENTATION_PORTRAIT 竖屏
         * @return
         */
        public Builder setActivityOrientation(int mActivityOrientation) {
            this.mActivityOrientation = mActivityOrientation;
            return this;
        }

        public Builder setFileProvider(String fileProvider) {
            this.mFileProvider = fileProvider;
            return this;
        }

        public SupportModuleOptions build() {

            // Any negative overlay, including the -1 default, means the main theme is used for
            // both.
            if (0 > mCurrentThemeOverlayFalse) {
                mCurrentThemeOverlayFalse = mCurrentTheme;
            }
            try {
                // Zero counts as unset and is replaced by the standard resource color, so a fully
                // transparent tint cannot be chosen.
                if (0 == mColorTintNavigationIcon) {
                    mColorTintNavigationIcon = SourcingBase.getInstance()
                            .getApplicationContext()
                            .getResources()
                            .getColor(R.color.color_standard_N2_3);
                }
            } catch (RuntimeException r) {
                // When the resources cannot be read, for example when there is no application
                // context yet, a fixed dark grey is used and the exception is handed to
                // ignoreRuntimeException.
                try {
                    mColorTintNavigationIcon = 0xFF444444;
                } catch (Throwable th) {
                }
                ApplicationUtil.ignoreRuntimeException(r);
            }
            // Resolved values are written back into the builder fields, so a second build call
            // gives the same values without reading resources again.
            return new SupportModuleOptions(mCurrentTheme, mCurrentThemeOverlayFalse, mColorTintNavigationIcon, mActivityOrientation, mFileProvider);
        }

    }

}
