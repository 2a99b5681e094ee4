/*
 * The builder takes the BaseActivity, and inject fills the members of a TPMergeVideoActivity.
 */
package com.taobao.taopai.business;

import com.taobao.taopai.business.common.BaseActivity;

/**
 * Injects the export page.
 */
public interface MergePageComponent {

    void inject(TPMergeVideoActivity activity);

    interface Builder {
        Builder setActivity(BaseActivity activity);

        MergePageComponent get();
    }
}
