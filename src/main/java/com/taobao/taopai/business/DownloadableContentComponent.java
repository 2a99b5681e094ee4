/*
 * Its builder must be given the Context and TaopaiParams before get, and inject then fills the
 * injected members of the music fragment or the other-music activity.
 */
package com.taobao.taopai.business;

import android.content.Context;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music2.TPSelectMusicFragment;
import com.taobao.taopai.business.music2.TPSelectOtherMusicActivity;

/** Injects the downloadable content catalog into the music pages. */
public interface DownloadableContentComponent {
    void inject(TPSelectMusicFragment fragment);

    void inject(TPSelectOtherMusicActivity activity);

    interface Builder {
        Builder setContext(Context context);

        Builder setParams(TaopaiParams params);

        DownloadableContentComponent get();
    }
}
