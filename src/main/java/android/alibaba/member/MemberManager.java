package android.alibaba.member;

import android.alibaba.member.hook.MemberHook;
import android.alibaba.member.internal.MemberSupportInjection;
import android.alibaba.support.SupportManager;
import android.content.Context;

/**
 * Entry of the member module for the application.
 */
public class MemberManager {

    private MemberManager() {
    }

    /**
     * Gives the member module the application's hook and adds the module's start-up work to the
     * support module (it runs when the support module is loaded).
     */
    public static void initMemberModule(Context context, MemberHook memberHook) {
        MemberSupportInjection.sInstance.mMemberHook = memberHook;
        SupportManager.addSupportModuleInjection(MemberSupportInjection.sInstance);
    }
}
