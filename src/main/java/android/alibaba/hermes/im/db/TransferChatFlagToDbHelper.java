/*
 * Moves per-conversation chat flags out of the app cache SharedPreferences into _table_chat_flag
 * through ChatFlagDbManager's sync writers. writeKeys needs a logged-in account; it then scans
 * every preference key on the database queue, parses the target id, writes the flag and stages
 * removal of the migrated key. All removals are committed together after the scan.
 */
package android.alibaba.hermes.im.db;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.AppCacheSharedPreferences;
import android.app.Application;
import android.content.SharedPreferences;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.util.Map;

public class TransferChatFlagToDbHelper {
    private static final String SERIOUS_INQUIRY = "serious_inquiry";
    private static final String SECURE_TIPS = "chatting_secure_tips";

    public static void writeKeys() {

        // The own login id is read on the calling thread and captured by the job; with no
        // logged-in account nothing is scanned.
        final String selfLoginId = MemberInterface.getInstance().getCurrentAccountLoginId();
        if(TextUtils.isEmpty(selfLoginId)) {
            return;
        }

        Async.on(new Job<Object>() {
            @Override
            public Object doJob() throws Exception {
                Application application= SourcingBase.getInstance().getApplicationContext();
                SharedPreferences.Editor editor = AppCacheSharedPreferences.getSharedPreferences(application).edit();
                // Removals are staged on the editor and only applied at commit, after the loop has
                // finished.
                Map<String, ?> allEntries = AppCacheSharedPreferences.getSharedPreferences(application).getAll();

                for (String key :allEntries.keySet()) {
                    if(key.startsWith(SERIOUS_INQUIRY)) {
                        String targetLoginId = getTargetLongLoginId(SERIOUS_INQUIRY,selfLoginId,key);
                        if(!TextUtils.isEmpty(targetLoginId)) {
                            // Serious-inquiry values are cast to int, so they must be stored as
                            // integers; the value is written unchanged.
                            ChatFlagDbManager.syncUpdateSeriousInquiry(targetLoginId,(int)allEntries.get(key));
                            editor.remove(key);
                        }
                    }else if(key.startsWith(SECURE_TIPS)) {
                        String targetLoginId = getTargetLongLoginId(SECURE_TIPS,selfLoginId,key);
                        if(!TextUtils.isEmpty(targetLoginId)){
                            try {
                                // Pauses 200 ms before each secure-tip write; an interrupt is
                                // ignored.
                                Thread.sleep(200);
                            } catch (Exception e) {
                            }
                            // Secure-tip values are stored as booleans and are written as 1 for
                            // true and 0 for false.
                            ChatFlagDbManager.syncUpdateSecureTip(targetLoginId,((boolean)allEntries.get(key)?1:0));
                            editor.remove(key);
                        }

                    }
                }
                // A key is removed only when its target id parsed and its write call returned;
                // keys of any other shape remain.
                editor.commit();
                return null;
            }
        }).fire(Queues.obtainDatabaseQueue());
    }

    /**
     * Expects realkey = basicKey + target + self. With basicKey "serious_inquiry" and self "me",
     * "serious_inquiryabc1me" gives "abc1". Prefix and suffix are matched as plain text; any other
     * shape yields "" and the key stays in preferences.
     */
    private static String getTargetLongLoginId(final String basicKey, final String selfLongLoginId, final String realkey) {
        String targetLoginId = "";
        if(realkey.startsWith(basicKey)){
            String rest = realkey.substring(basicKey.length());
            if(rest.endsWith(selfLongLoginId)){
                targetLoginId = rest.substring(0, rest.length() - selfLongLoginId.length());
            }
        }

        return targetLoginId;
    }

}
