// Plain stand-in for the API gateway's anti-attack guard (the check-code step a blocked request waits on):
// no request is ever held for a check code here, so a validation broadcast only gets logged.
package mtopsdk.mtop.antiattack;

import android.content.Intent;

import mtopsdk.common.util.TBSdkLog;

public class AntiAttackHandler {
    private static final String TAG = "mtopsdk.AntiAttackHandler";
    private static final AntiAttackHandler INSTANCE = new AntiAttackHandler();

    private AntiAttackHandler() {
    }

    public static AntiAttackHandler getInstance() {
        return INSTANCE;
    }

    /** Takes the check-code validation broadcast; no request waits on it, so nothing is resumed. */
    public void parseCheckCodeValidateBroadcast(Intent intent) {
        TBSdkLog.i(TAG, "[parseCheckCodeValidateBroadcast] " + (intent == null ? null : intent.getExtras()));
    }
}
