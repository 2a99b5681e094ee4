/*
 * The two continue methods each put their status passer under its own extra and set RESULT_OK on
 * the given intent. Done and reject build a passer for the task id and go through the good-status
 * path. getResultTask reads back only the good-status extra.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryStatusChangePasser;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskGoodStatusChangePasser;
import android.app.Activity;
import android.content.Intent;

/**
 * Passes what happened to a task back to the screen that opened it, through the activity result.
 */
public class ActivityResultHelper {

    /**
     * Separate keys keep the two passer kinds apart in one result intent.
     */
    public static final String _EXTRA_TASK_GOOD_STATUS = "_extra_task_good_status";
    public static final String _EXTRA_TASK_FACTORY_STATUS = "_extra_task_factory_status";

    /**
     * With a null activity or intent nothing is set, so the opener sees whatever result was set
     * before. The passer itself is not checked.
     */
    public static void setResultContinue(Activity activity, Intent intent, TaskGoodStatusChangePasser passer) {
        if (activity == null || intent == null) {
            return;
        }
        intent.putExtra(_EXTRA_TASK_GOOD_STATUS, passer);
        activity.setResult(Activity.RESULT_OK, intent);
    }

    public static void setResultContinue(Activity activity, Intent intent, TaskFactoryStatusChangePasser passer) {
        if (activity == null || intent == null) {
            return;
        }
        intent.putExtra(_EXTRA_TASK_FACTORY_STATUS, passer);
        activity.setResult(Activity.RESULT_OK, intent);
    }

    public static void setResultForDone(Activity activity, Intent intent, String taskId) {
        setResultContinue(activity, intent, TaskGoodStatusChangePasser.BuildDone(taskId));
    }

    public static void setResultForReject(Activity activity, Intent intent, String taskId) {
        setResultContinue(activity, intent, TaskGoodStatusChangePasser.BuildReject(taskId));
    }

    /** The task status an opened screen sent back, or null when it sent none. */
    public static TaskGoodStatusChangePasser getResultTask(int resultCode, Intent data) {
        // Any other result code, such as the one a back press leaves, or a missing intent gives
        // null.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        return data.getParcelableExtra(_EXTRA_TASK_GOOD_STATUS);
    }
}
