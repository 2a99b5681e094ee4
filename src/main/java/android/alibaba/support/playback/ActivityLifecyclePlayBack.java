/*
 * Wraps another ActivityLifecycleCallbacks and forwards each lifecycle event to it only when
 * isNeedExecuted allows it. Every callback passes its own fixed state name to that single gate.
 * The gate first asks the ActivityLifecyclePlayBackManager singleton whether filtering applies,
 * then runs a bit-flag state machine held in lifeCycleStateFlag. That flag is one value for the
 * whole wrapper, not one per activity, so every activity that reaches the state machine shares it.
 * An event the gate refuses is simply not forwarded, and nothing in this class stores it.
 */
package android.alibaba.support.playback;

import android.alibaba.support.util.LogUtil;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.HashMap;
import java.util.Map;

public class ActivityLifecyclePlayBack implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "ActivityLifecyclePlayBack.Life";

    /**
     * Constants for each state of actual Activity
     */
    public static final int ON_CREATED_FLAG = 1;

    public static final int ON_STARTED_FLAG = 1 << 1;

    public static final int ON_RESUMED_FLAG = 1 << 2;

    public static final int ON_PAUSED_FLAG = 1 << 3;

    public static final int ON_STOPED_FLAG = 1 << 4;

    public static final int ON_DESTROYED_FLAG = 1 << 5;

    public static final int ON_SAVE_INSTANCED_FLAG = 1 << 6;

    /**
     * Each ON_RESET_* value is a mask that is ANDed after a bit is set, to clear the opposite
     * state. The default mask keeps all seven bits (127), so it clears nothing.
     */
    public static final int ON_RESET_DEFAULT_FLAG = ON_CREATED_FLAG | ON_STARTED_FLAG | ON_RESUMED_FLAG | ON_PAUSED_FLAG | ON_STOPED_FLAG | ON_DESTROYED_FLAG | ON_SAVE_INSTANCED_FLAG;

    /**
     * Used when pausing: it clears the resumed bit (4), so a resume after the pause can set that
     * bit again.
     */
    public static final int ON_RESET_RESUMED_FLAG = ON_CREATED_FLAG | ON_STARTED_FLAG | ON_PAUSED_FLAG | ON_STOPED_FLAG | ON_DESTROYED_FLAG | ON_SAVE_INSTANCED_FLAG;

    /**
     * Used when starting: it clears the stopped bit (16), so a later stop is not treated as a
     * duplicate.
     */
    public static final int ON_RESET_STOPED_FLAG = ON_CREATED_FLAG | ON_STARTED_FLAG | ON_RESUMED_FLAG | ON_PAUSED_FLAG | ON_DESTROYED_FLAG | ON_SAVE_INSTANCED_FLAG;

    /**
     * Used when stopping: it clears the started bit (2), so a restart after the stop can pass.
     */
    public static final int ON_RESET_STARTED_FLAG = ON_CREATED_FLAG | ON_RESUMED_FLAG | ON_PAUSED_FLAG | ON_STOPED_FLAG | ON_DESTROYED_FLAG | ON_SAVE_INSTANCED_FLAG;

    /**
     * Used when resuming: it clears the paused bit (8), so the next pause can pass.
     */
    public static final int ON_RESET_PAUSE_FLAG = ON_CREATED_FLAG | ON_STARTED_FLAG | ON_RESUMED_FLAG | ON_STOPED_FLAG | ON_DESTROYED_FLAG | ON_SAVE_INSTANCED_FLAG;

    private Map<String, Integer> lifeCycleStates = new HashMap<String, Integer>();

    /**
     * Holds the bits of events already let through and starts at 0. The first accepted event must
     * therefore have no prerequisite, such as ON_CREATED.
     */
    private int lifeCycleStateFlag = 0;

    /**
     * Receives every event that passes the gate. It must not be null, because each forwarding call
     * dereferences it.
     */
    private Application.ActivityLifecycleCallbacks mOriginalLifecycleCallback;


    public ActivityLifecyclePlayBack(Application.ActivityLifecycleCallbacks callback) {

        mOriginalLifecycleCallback = callback;
    }

    /**
     *
     * @param stateName current lifeCycle function name
     * @return true means current lifecycle function can be executed, otherwise, it can't be executed.
     */
    private boolean isNeedExecuted(String stateName, @NonNull Activity activity) {

        // The gates are checked in this order. If isEnablePlayBack is false, everything is
        // forwarded. While isBootFinished is false, everything is blocked. Activities for which
        // isStartupActivity is false are forwarded. For the remaining activities, nothing passes
        // until isStartPlayFlag is true.
        ActivityLifecyclePlayBackManager psm = ActivityLifecyclePlayBackManager.getInstance();

        if (!psm.isEnablePlayBack()) {

            return true;
        }

        if (!psm.isBootFinished()) {

            return false;
        }

        if (!psm.isStartupActivity(activity)) {

            return true;
        }

        if (!psm.isStartPlayFlag()) {

            return false;
        }

        // These defaults mean no bit to add, no prerequisite, and a mask that clears nothing. An
        // unknown name keeps them through the default branch, so it passes without changing the
        // flag.
        boolean ret;
        int currentStateTobeAdd = 0;
        int currentStateTobeReset = ON_RESET_DEFAULT_FLAG;
        int preStateFlag = 0;
        // Pre, plain and Post variants share one bit. On API 29+ the Pre callback only checks the
        // bit, the plain callback sets it, and the Post callback passes while the bit is set.
        switch (stateName) {
            case "ON_CREATED":
            case "ON_PRE_CREATED":
            case "ON_POST_CREATED":
            {
                currentStateTobeAdd = ON_CREATED_FLAG;
                preStateFlag = 0;
                break;
            }
            case "ON_RESUMED":
            case "ON_PRE_RESUMED":
            case "ON_POST_RESUMED": {
                currentStateTobeAdd = ON_RESUMED_FLAG;
                preStateFlag = ON_CREATED_FLAG | ON_STARTED_FLAG;
                currentStateTobeReset = ON_RESET_PAUSE_FLAG;
                break;
            }
            case "ON_PAUSE":
            case "ON_PRE_PAUSE":
            case "ON_POST_PAUSE": {
                currentStateTobeAdd = ON_PAUSED_FLAG;
                preStateFlag = ON_STARTED_FLAG | ON_RESUMED_FLAG;
                currentStateTobeReset = ON_RESET_RESUMED_FLAG;
                break;
            }
            case "ON_STARTED":
            case "ON_PRE_STARTED":
            case "ON_POST_STARTED": {
                currentStateTobeAdd = ON_STARTED_FLAG;
                preStateFlag = ON_CREATED_FLAG;
                currentStateTobeReset = ON_RESET_STOPED_FLAG;
                break;
            }
            case "ON_STOP":
            case "ON_PRE_STOP":
            case "ON_POST_STOP": {
                currentStateTobeAdd = ON_STOPED_FLAG;
                preStateFlag = ON_PAUSED_FLAG;
                currentStateTobeReset = ON_RESET_STARTED_FLAG;
                break;
            }
            case "ON_DESTROYED":
            case "ON_PRE_DESTROYED":
            case "ON_POST_DESTROYED": {
                currentStateTobeAdd = ON_DESTROYED_FLAG;
                preStateFlag = 0;
                break;
            }
            case "ON_SAVE_INSTANCED":
            case "ON_PRE_SAVE_INSTANCED":
            case "ON_POST_SAVE_INSTANCED": {

                currentStateTobeAdd = ON_SAVE_INSTANCED_FLAG;
                preStateFlag = 0;
                break;
            }
            default:{

                break;
            }
        }

        // A Post variant only reports whether its plain callback has set the bit. It neither
        // checks order nor changes the flag.
        if (stateName.startsWith("ON_POST_")) {

            return (lifeCycleStateFlag & currentStateTobeAdd) != 0;
        }

        // A bit that is already set marks a duplicate event, such as a second ON_CREATED, so the
        // event is blocked.
        if ((lifeCycleStateFlag & currentStateTobeAdd) != 0) {

            ret = false;

        } else {

            // Every prerequisite bit must be present. For example, ON_PAUSE needs 2|4 = 6. With
            // the flag at 3 (created and started), 3 & 6 = 2, which is not 6, so the pause is
            // blocked and logged.
            if (preStateFlag != 0 && (lifeCycleStateFlag & preStateFlag) != preStateFlag) {

                ret = false;

                LogUtil.d(TAG, "current state is " + stateName + ",checkOrder wrong, current lifecycle state flag is " + Integer.toBinaryString(lifeCycleStateFlag));

            } else {

                // A Pre variant passes the same checks but leaves the flag unchanged. This way the
                // plain callback that follows it is not seen as a duplicate.
                if (!stateName.startsWith("ON_PRE_")) {

                    // Sets the new bit and clears its opposite. Tracing from 0: CREATED gives 1,
                    // STARTED gives (1|2)&~16 = 3, RESUMED gives (3|4)&~8 = 7, PAUSE gives
                    // (7|8)&~4 = 11, and STOP gives (11|16)&~2 = 25. A later STARTED then gives
                    // (25|2)&~16 = 11.
                    lifeCycleStateFlag = (lifeCycleStateFlag | currentStateTobeAdd) & currentStateTobeReset;
                }
                ret = true;

                LogUtil.d(TAG, "current state is " + stateName + ", current lifecycle state flag is " + Integer.toBinaryString(lifeCycleStateFlag));
            }
        }

        return ret;
    }

    /**
     * Each callback below has the same shape: it calls isNeedExecuted with its own state name and
     * forwards the unchanged arguments only when that returns true.
     */
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

        boolean isExcuted = isNeedExecuted("ON_CREATED", activity);
        if (isExcuted) {

            mOriginalLifecycleCallback.onActivityCreated(activity, savedInstanceState);
        }
    }

    /**
     * Destroy has no prerequisite, and its mask keeps every bit. Once one destroy has passed, a
     * later destroy is seen as a duplicate and blocked.
     */
    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

        boolean isExcuted = isNeedExecuted("ON_DESTROYED", activity);
        if (isExcuted) {

            mOriginalLifecycleCallback.onActivityDestroyed(activity);
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

        // The string must match a switch case exactly. A name that matches no case falls to the
        // default branch and is always let through.
        boolean isExcuted = isNeedExecuted("ON_PAUSE", activity);
        if (isExcuted) {

            mOriginalLifecycleCallback.onActivityPaused(activity);
        }
    }

    /**
     * This callback passes only after onActivityCreated has set the created bit.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    @Override
    public void onActivityPostCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

        boolean isExcuted = isNeedExecuted("ON_POST_CREATED", activity);
        if (isExcuted) {

            mOriginalLifecycleCallback.onActivityPostCreated(activity, savedInstanceState);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    @Override
    public void onActivityPostDestroyed(@NonNull Activity activity) {

        boolean isExcuted = isNeedExecuted("ON_POST_DESTROYED", activity);
        if (isExcuted) {

            mOriginalLifecycleCallback.onActivityPostDestroyed(activity);
        }
    }

    /**
     * This callback passes while the paused bit is set, which holds from the plain pause until the
     * next resume clears it.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    @Override
    public void onActivityPostPaused(@NonNull Activity activity) {

        boolean isExcuted = isNeedExecuted("ON_POST_PAUSE", activity);
        if (isExcuted) {

            mOriginalLifecycleCallback.onActivityPostPaused(activity);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    @Override
    public void onActivityPostResumed(@NonNull Activity activity) {

        boolean isExcuted = isNeedExecuted("ON_POST_RESUMED", activity);
        if (isExcuted) {

            mOriginalLifecycleCallback.onActivityPostResumed(activity);
        }
    }

    /**
     * This callback passes only while the save bit is set, and no mask ever clears that bit.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    @Override
    public void onActivityPostSaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

        boolean isExcuted = isNeedExecuted("ON_POST_SAVE_INSTANCED", activity);
        if (isExcuted) {

            mOriginalLifecycleCallback.onActivityPostSaveInstanceState(activity, outState);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    @Override
    public void onActivityPostStarted(@NonNull Activity activity) {

        boolean isExcuted = isNeedExecuted("ON_POST_STARTED", activity);
        if (isExcuted) {

            mOriginalLifecycleCallback.onActivityPostStarted(activity);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    @Override
    public void onActivityPostStopped(@NonNull Activity activity) {

        boolean isExcuted = isNeedExecuted("ON_POST_STOP", activity);
        if (isExcuted) {

            mOriginalLifecycleCallback.onActivityPostStopped(activity);
        }
    }

    /**
     * This is checked against the created bit before onActivityCreated runs. If that bit is
     * already set, the pre-create is blocked.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    @Override
    public void onActivityPreCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

        boolean isExcuted = isNeedExecuted("ON_PRE_CREATED", activity);
        if (isExcuted) {

            mOriginalLifecycleCallback.onActivityPreCreated(activity, savedInstanceState);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    @Override
    public void onActivityPreDestroyed(@NonNull Activity activity) {

        boolean isExcuted = isNeedExecuted("ON_PRE_DESTROYED", activity);
        if (isExcuted) {

            mOriginalLifecycleCallback.onActivityPreDestroyed(activity);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    @Override
    public void onActivityPrePaused(@NonNull Activity activity) {

        boolean isExcuted = isNeedExecuted("ON_PRE_PAUSE", activity);
        if (isExcuted) {

            mOriginalLifecycleCallback.onActivityPrePaused(activity);
        }
    }

    /**
     * This needs both the created and started bits, just like the plain resume, but does not set
     * the resumed bit itself.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    @Override
    public void onActivityPreResumed(@NonNull Activity activity) {

        boolean isExcuted = isNeedExecuted("ON_PRE_RESUMED", activity);
        if (isExcuted) {

            mOriginalLifecycleCallback.onActivityPreResumed(activity);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    @Override
    public void onActivityPreSaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

        boolean isExcuted = isNeedExecuted("ON_PRE_SAVE_INSTANCED", activity);
        if (isExcuted) {

            mOriginalLifecycleCallback.onActivityPreSaveInstanceState(activity, outState);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    @Override
    public void onActivityPreStarted(@NonNull Activity activity) {

        boolean isExcuted = isNeedExecuted("ON_PRE_STARTED", activity);
        if (isExcuted) {

            mOriginalLifecycleCallback.onActivityPreStarted(activity);
        }
    }

    /**
     * This needs the paused bit. A pre-stop arriving before any pause has passed is blocked and
     * logged.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    @Override
    public void onActivityPreStopped(@NonNull Activity activity) {

        boolean isExcuted = isNeedExecuted("ON_PRE_STOP", activity);
        if (isExcuted) {

            mOriginalLifecycleCallback.onActivityPreStopped(activity);
        }
    }

    /**
     * This sets the resumed bit and clears the paused bit, which lets the next pause through.
     */
    @Override
    public void onActivityResumed(@NonNull Activity activity) {

        boolean isExcuted = isNeedExecuted("ON_RESUMED", activity);
        if (isExcuted) {

            mOriginalLifecycleCallback.onActivityResumed(activity);
        }
    }

    /**
     * Save has no prerequisite, and its mask clears nothing. After one save has passed, every
     * later save is blocked.
     */
    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

        boolean isExcuted = isNeedExecuted("ON_SAVE_INSTANCED", activity);
        if (isExcuted) {

            mOriginalLifecycleCallback.onActivitySaveInstanceState(activity, outState);
        }
    }

    /**
     * This needs only the created bit. It clears the stopped bit, so a stop followed by a restart
     * cycles cleanly.
     */
    @Override
    public void onActivityStarted(@NonNull Activity activity) {

        boolean isExcuted = isNeedExecuted("ON_STARTED", activity);
        if (isExcuted) {

            mOriginalLifecycleCallback.onActivityStarted(activity);
        }
    }

    /**
     * This needs the paused bit and clears the started bit, so a following start can pass again.
     */
    @Override
    public void onActivityStopped(@NonNull Activity activity) {

        boolean isExcuted = isNeedExecuted("ON_STOP", activity);
        if (isExcuted) {

            mOriginalLifecycleCallback.onActivityStopped(activity);
        }
    }

    /**
     * Returns the delegate given to the constructor.
     */
    public Application.ActivityLifecycleCallbacks getOriginalLifecycleCallback() {

        return mOriginalLifecycleCallback;
    }
}
