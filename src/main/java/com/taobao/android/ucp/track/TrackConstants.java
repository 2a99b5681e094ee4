/*
 * Defines the string keys used in tracing: step names within a task run and the group names that
 * tag each trace. GROUPS_NAMES is the set of Group values, which UcpTracker checks before
 * interrupting a task on an error.
 */
package com.taobao.android.ucp.track;

import com.taobao.android.behavix.UserActionUtils;

import java.util.Set;

public class TrackConstants {
    /**
     * The set is built once at class load from the string members of Group, so any new group
     * constant is picked up automatically.
     */
    public static final Set<String> GROUPS_NAMES = UserActionUtils.getAllStringMemberFormClass(Group.class);

    /**
     * 任务运行的每一个节点的key
     */
    public interface Step {
        String FindAction = "FindAction";
        String FindSolution = "FindSolution";
        String PageCheck = "PageCheck";
        String ParamCheck = "ParamCheck";
        String SchemeCallback = "SchemeCallback";
        String SceneCallback = "SceneCallback";
        String MatchCandidates = "MatchCandidates";
        String MatchTask = "MatchTask";
        String InterruptPOP = "InterruptPOP";
        String Request = "Request";
        String RequestFinished = "RequestFinished";
        String Runnable = "Runnable";
        String WaitPOP = "WaitPOP";
        String POPCalled = "POPCalled";
        /**
         * These two values begin with a lowercase letter, unlike their constant names, so compare
         * against the value and not the name.
         */
        String POPHitCache = "popHitCache";
        String POPNotHitCache = "popNotHitCache";
        String Run = "Run";
        String RunFinished = "RunFinished";
        String MatchDelayTask = "MatchDelayTask";
    }

    public interface Group {
        String CallbackAction = "UCP_CA";
        String RequestAndCallbackAction = "UCP_RCA";
        String UcpPopLayerAction = "UCP_POP";
        String ALG = "alg";
        String BHR = "BHR";
        String UCP = "UCP";
    }
}
