/*
 * Assigns each of the four dependencies of SocialRecordVideoActivityV2 straight onto its field,
 * one static method per field; the class keeps no state, so the methods can run in any order and
 * each one only overwrites the field it names.
 */
package com.taobao.taopai.business;

import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.social.viewbinding.RecordBinding;

/**
 * Sets the injected fields of SocialRecordVideoActivityV2, which must stay non-private under these
 * names.
 */
public final class SocialRecordVideoActivityV2_MembersInjector {
    /**
     * Private so that no instance is made; only the static methods are used.
     */
    private SocialRecordVideoActivityV2_MembersInjector() {
    }

    public static void injectMClipManager(SocialRecordVideoActivityV2 instance, TPClipManager mClipManager) {
        instance.mClipManager = mClipManager;
    }

    public static void injectMMusicManager(SocialRecordVideoActivityV2 instance, MusicPlayerManager mMusicManager) {
        instance.mMusicManager = mMusicManager;
    }

    public static void injectModelRecorder(SocialRecordVideoActivityV2 instance, RecorderModel modelRecorder) {
        instance.modelRecorder = modelRecorder;
    }

    public static void injectMRecordBinding(SocialRecordVideoActivityV2 instance, RecordBinding mRecordBinding) {
        instance.mRecordBinding = mRecordBinding;
    }
}
