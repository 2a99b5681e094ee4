package android.alibaba.support.internal;

import android.alibaba.support.SupportModuleOptions;
import android.alibaba.support.injection.OptionsInjection;
import android.alibaba.support.options.IBusinessFriendsModuleOptions;

import androidx.annotation.NonNull;

/**
 * app can override it or create its own {@link OptionsInjection} in their business side
 * to meet their needs.
 */
public class DefaultOptionsInjection implements OptionsInjection {

    /**
     * Shared default instance; callers that need other options subclass this or supply their own
     * OptionsInjection.
     */
    public static final DefaultOptionsInjection sInstance = new DefaultOptionsInjection();

    private SupportModuleOptions mSupportModuleOptions;

    @Override
    @NonNull
    public SupportModuleOptions getSupportModuleOptions() {
        // Built lazily on first access and cached until rebuildSupportModuleOptions replaces it.
        if (mSupportModuleOptions == null) {
            mSupportModuleOptions = buildSupportModuleOptions();
        }
        return mSupportModuleOptions;
    }

    /**
     * Overridable hook; both the lazy getter and rebuild go through it, so a subclass's options
     * apply in both paths.
     */
    @NonNull
    public SupportModuleOptions buildSupportModuleOptions() {
        return new SupportModuleOptions.Builder().build();
    }

    /**
     * Overridable hook for the business friends module's options; null keeps that module's own
     * defaults.
     */
    public IBusinessFriendsModuleOptions buildBusinessFriendsModuleOptions() {
        return null;
    }

    @Override
    public void rebuildSupportModuleOptions() {
        // Earlier callers keep the instance they already hold; only later getSupportModuleOptions
        // calls see the new one.
        mSupportModuleOptions = buildSupportModuleOptions();
    }
}
