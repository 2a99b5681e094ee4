/*
 * Tracks a main id and an appended id for each live activity and publishes their combination as
 * the activity_id global extra of BusinessTrackInterface. The singleton is registered through init
 * and mirrors the activity back stack from lifecycle callbacks. onActivityCreated pushes an
 * identity string with its two ids, resuming or a replaced intent pops everything above that
 * activity, and onActivityDestroyed removes it. After each change, updateActivityIdAndAppend
 * rebuilds the ids from the stack, keeps them as origin values that later activities inherit when
 * their own ids are empty, and then sets or clears the global extra. Ids and identity survive
 * recreation through the saved-state bundle.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.track;

import android.alibaba.track.base.BusinessTrackInterface;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Stack;

/**
 * ActivityId管理类<br/>
 *  1.子类实现获取Intent里含有的activity id及扩展activity id;<br/>
 *  2.单例，通过Activity创建、恢复、销毁的顺序来模拟逻辑栈;<br/>
 *  3.计算出的activity id写入BusinessTrackInterface的全局参数activity_id;<br/>
 *  注意:本类依赖android.app.Activity
 *
 */
class ActivityIdManager implements Application.ActivityLifecycleCallbacks {
    /**
     * 保存的名称
     */
    public static final String ACTIVITY_ID = "activity_id";
    /**
     * 用户activity id 修改的数值
     */
    public static final String ACTIVITY_MODIFIED_VALUE = "_activity_id_modified_value";
    /**
     * 用户扩展activity id 修改的数值
     */
    public static final String APPEND_ACTIVITY_MODIFIED_VALUE = "_append_activity_id_modified_value";
    /**
     * AIL内部传递activity哈希code的。
     */
    public static final String ACTIVITY_HASH = "_activity_hash";
    /**
     * AIL内部传递intent的哈希code的。
     */
    public static final String ACTIVITY_INTENT_IDENTITY = "_activity_intent_identity";

    /**
     * Created eagerly. The constructor is private, so getInstance is the only way to reach this
     * object.
     */
    protected static ActivityIdManager sInstance = new ActivityIdManager();

    /**
     * The last published ids. New or re-intented activities with no ids of their own inherit
     * these, and saveActivityId sets them directly.
     */
    private String mOriginActivityId;
    private String mOriginAppendId;
    public String mActivityIdSplit;

    /**
     * Identity strings in creation order, with the top at the end. Both maps are keyed by the same
     * identities, and every removal drops an identity from the stack and both maps together.
     */
    private Stack<String> mActivityIdStack;
    private HashMap<String, String> mActivityIdMap;
    private HashMap<String, String> mAppendActivityIdMap;

    /**
     * 获取activity的标识
     * @param activity
     * @return activity的标识，没有则用类名加哈希值生成
     */
    public String getActivityIndentity(Activity activity) {
        // The identity is read from the intent extra first, so a value restored from saved state
        // wins. Otherwise it is the simple class name followed by hashCode; for example,
        // MainActivity with hash 12345 gives MainActivity12345. Writing it back onto the intent,
        // which is created if missing, keeps later calls for the same intent returning the same
        // string.
        String strCode = null;
        Intent intent = activity.getIntent();
        if (intent == null) {
            intent = new Intent();
            activity.setIntent(intent);
        }
        if (intent.hasExtra(ACTIVITY_HASH)) {
            strCode = intent.getStringExtra(ACTIVITY_HASH);
        }
        if (TextUtils.isEmpty(strCode)) {
            strCode = activity.getClass().getSimpleName() + activity.hashCode();
        }
        intent.putExtra(ACTIVITY_HASH, strCode);
        return strCode;
    }

    /**
     * 内部构造函数
     */
    private ActivityIdManager() {
        mOriginActivityId = null;
        mOriginAppendId = null;
        mActivityIdSplit = "$";
        mActivityIdStack = new Stack<>();
        mActivityIdMap = new HashMap<>();
        mAppendActivityIdMap = new HashMap<>();
    }

    /**
     * intent变化时，弹出该activity之上的记录并更新其id
     * @param activity
     */
    private void onNewIntent(Activity activity) {
        Intent intent = activity.getIntent();
        String activityId = getActivityIdFromIntent(intent);
        if (TextUtils.isEmpty(activityId)) {
            activityId = getOriginActivityId();
        }
        String appendActivityId = getActivityAppendIdFromIntent(intent);
        if (TextUtils.isEmpty(appendActivityId)) {
            appendActivityId = getOriginAppendActivityId();
        }
        String strCode = getActivityIndentity(activity);
        // Only a tracked activity is updated: the entries above it are popped and its ids are
        // replaced. An untracked activity still triggers a rebuild.
        if (mActivityIdStack.contains(strCode)) {
            while(!mActivityIdStack.isEmpty() &&
                    !TextUtils.equals(mActivityIdStack.peek(), strCode)) {
                String remove = mActivityIdStack.pop();
                mActivityIdMap.remove(remove);
                mAppendActivityIdMap.remove(remove);
            }
            mActivityIdMap.put(strCode, activityId);
            mAppendActivityIdMap.put(strCode, appendActivityId);
        }
        updateActivityIdAndAppend();
    }

    /**
     * 供子类实现，这里不提供默认的获取
     * @param intent
     * @return intent中的activity id
     */
    public String getActivityIdFromIntent(Intent intent) {
        // Returns null here, so callers fall back to the origin main id.
        return null;
    }

    /**
     * 扩展的ActivityId
     * @param intent
     * @return 返回扩展的ActivityId
     */
    public String getActivityAppendIdFromIntent(Intent intent) {
        // Returns null here, so callers fall back to the origin append id.
        return null;
    }

    /**
     * 验证控制器的intent的变化
     * @param activity
     */
    private void validateIntentChange(Activity activity){
        // onActivityCreated stamps the intent's hashCode. A missing stamp or a different hash
        // means setIntent replaced the intent. The stamp is renewed once a replaced intent is
        // handled, so it takes this path only once.
        Intent intent = activity.getIntent();
        if (intent != null) {
            String intentIdentityCode = null;
            if (intent.hasExtra(ACTIVITY_INTENT_IDENTITY)) {
                intentIdentityCode = intent.getStringExtra(ACTIVITY_INTENT_IDENTITY);
            }
            if (TextUtils.isEmpty(intentIdentityCode) ||
                    !TextUtils.equals(intentIdentityCode, String.valueOf(intent.hashCode()))) {
                onNewIntent(activity);
                intent.putExtra(ACTIVITY_INTENT_IDENTITY, String.valueOf(intent.hashCode()));
            }
        }
    }

    /**
     * 清理所有记录的ActivityId
     */
    public void cleanAllActivityIds() {
        // Empties the stack and both maps, then clears the origin ids and removes the global
        // extra.
        mActivityIdStack.clear();
        mActivityIdMap.clear();
        mAppendActivityIdMap.clear();
        cleanActivityId();
    }

    /**
     * 清理当前的activity id及全局参数
     */
    public void cleanActivityId() {
        mOriginActivityId = null;
        mOriginAppendId = null;
        // Any exception from removing the extra is swallowed, so clearing never throws into the
        // lifecycle callbacks.
        try {
            BusinessTrackInterface.getInstance().removeGlobalExtra(ACTIVITY_ID);
        } catch (Exception e) {
            // nothing to do

        }
    }

    public String getRebuildActivityId() {
        StringBuilder stringBuilder = new StringBuilder();
        String previousIdentity = null;
        // Walks down from the top of the stack and returns the first non-empty main id. It skips
        // an identity equal to the one just checked, and returns an empty string when no entry has
        // an id. For example, with A holding x at the bottom and B holding nothing on top, B is
        // passed over and x is returned.
        for (int pos = mActivityIdStack.size() - 1; pos >= 0; pos--) {
            String localIdentity = mActivityIdStack.elementAt(pos);
            if (TextUtils.equals(previousIdentity, localIdentity)) {
                continue;
            }
            if (mActivityIdMap.containsKey(localIdentity) &&
                    !TextUtils.isEmpty(mActivityIdMap.get(localIdentity))) {
                stringBuilder.append(mActivityIdMap.get(localIdentity));
                break;
            }
            previousIdentity = localIdentity;
        }
        return stringBuilder.toString();
    }

    public String getRebuildAppendActivityId() {
        // An empty stack gives null. Otherwise the top entry's append id is kept unless a lower
        // entry shows that it was carried over across a change of main id.
        if (mActivityIdStack.isEmpty()) {
            return null;
        }
        String mainActivityId = mActivityIdMap.get(mActivityIdStack.lastElement());
        String appendActivityId = mAppendActivityIdMap.get(mActivityIdStack.lastElement());
        // When only one identity is mapped, its append id is returned without any comparison.
        if (mActivityIdMap.size() == 1) {
            return appendActivityId;
        }
        // Scanning downward, the first entry that decides wins. The same main id with a different
        // append id means the top set its own append id, so that id is kept. A different main id
        // with the same append id means the append id was only carried over, so null is returned.
        // For example, bottom m1/p with top m2/p gives null, while bottom m1/p with top m1/q gives
        // q. If no entry decides, the top's append id is returned.
        for (int index = mActivityIdStack.size() - 2; index >= 0; index--) {
            if (TextUtils.equals(mainActivityId, mActivityIdMap.get(mActivityIdStack.get(index))) &&
                    !TextUtils.equals(appendActivityId, mAppendActivityIdMap.get(mActivityIdStack.get(index)))) {
                return appendActivityId;
            }
            if (!TextUtils.equals(mainActivityId, mActivityIdMap.get(mActivityIdStack.get(index))) &&
                    TextUtils.equals(appendActivityId, mAppendActivityIdMap.get(mActivityIdStack.get(index)))) {
                return null;
            }
        }
        return appendActivityId;
    }

    /**
     * 在业务方Application中调用，初始化生命周期控制
     * @param application
     */
    public void init(Application application) {
        // Unregistering first keeps repeated init calls from registering the callbacks twice.
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (isShouldIntercept(activity)) {
            return;
        }
        /**
         * 拿到当前控制器中Intent的哈希值
         */
        Intent currentIntent = activity.getIntent();
        // An activity started without an intent gets an empty one, so the identity extras have
        // somewhere to live.
        if (currentIntent == null) {
            currentIntent = new Intent();
            activity.setIntent(currentIntent);
        }
        // Stamps the intent hash so that validateIntentChange can later tell whether setIntent
        // replaced the intent.
        currentIntent.putExtra(ACTIVITY_INTENT_IDENTITY, String.valueOf(currentIntent.hashCode()));
        // A recreated activity is a new object with a new hashCode. Copying the saved identity
        // onto the intent makes getActivityIndentity return the earlier key instead of building a
        // new one.
        if (savedInstanceState != null && savedInstanceState.containsKey(ACTIVITY_HASH)) {
            String strCode = savedInstanceState.getString(ACTIVITY_HASH);
            if (!TextUtils.isEmpty(strCode)) {
                currentIntent.putExtra(ACTIVITY_HASH, strCode);
            }
        }
        String activityId = null;
        /**
         * 如果是从后台恢复的，从bundle中拿到id,如果是第一次打开的，从intent中拿到。
         */
        if (savedInstanceState != null && savedInstanceState.containsKey(ACTIVITY_MODIFIED_VALUE)) {
            activityId = savedInstanceState.getString(ACTIVITY_MODIFIED_VALUE);
        } else {
            activityId = getActivityIdFromIntent(currentIntent);
        }
        if (TextUtils.isEmpty(activityId)) {
            activityId = getOriginActivityId();
        }
        String appendActivityId = null;
        if (savedInstanceState != null && savedInstanceState.containsKey(APPEND_ACTIVITY_MODIFIED_VALUE)) {
            appendActivityId = savedInstanceState.getString(APPEND_ACTIVITY_MODIFIED_VALUE);
        } else {
            appendActivityId = getActivityAppendIdFromIntent(currentIntent);
        }
        if (TextUtils.isEmpty(appendActivityId)) {
            appendActivityId = getOriginAppendActivityId();
        }
        String strCode = getActivityIndentity(activity);
        // Pushing and mapping before the rebuild makes the new activity the top of the stack.
        mActivityIdStack.push(strCode);
        mActivityIdMap.put(strCode, activityId);
        mAppendActivityIdMap.put(strCode, appendActivityId);
        updateActivityIdAndAppend();

    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (isShouldIntercept(activity)) {
            return;
        }
        validateIntentChange(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (isShouldIntercept(activity)) {
            return;
        }
        String strCode = getActivityIndentity(activity);
        // Resuming a tracked activity pops every entry above it and drops their ids before the
        // rebuild. For example, a stack of A, B, C with A resumed leaves only A.
        if (mActivityIdStack.contains(strCode)) {
            while(!mActivityIdStack.isEmpty() &&
                    !TextUtils.equals(mActivityIdStack.peek(), strCode)) {
                String remove = mActivityIdStack.pop();
                mActivityIdMap.remove(remove);
                mAppendActivityIdMap.remove(remove);
            }
        }
        validateIntentChange(activity);
        updateActivityIdAndAppend();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // nothing to do
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // nothing to do
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (isShouldIntercept(activity)) {
            return;
        }
        String strCode = getActivityIndentity(activity);
        // Storing the current ids and identity lets onActivityCreated restore them when the
        // activity is recreated.
        outState.putString(ACTIVITY_MODIFIED_VALUE, mActivityIdMap.get(strCode));
        outState.putString(APPEND_ACTIVITY_MODIFIED_VALUE, mAppendActivityIdMap.get(strCode));
        outState.putString(ACTIVITY_HASH, strCode);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (isShouldIntercept(activity)) {
            return;
        }
        String strCode = getActivityIndentity(activity);
        // Removes the identity wherever it sits, not only at the top; Stack.remove drops its first
        // occurrence.
        if (mActivityIdStack.contains(strCode)) {
            mActivityIdStack.remove(strCode);
            mActivityIdMap.remove(strCode);
            mAppendActivityIdMap.remove(strCode);
        }
        updateActivityIdAndAppend();
    }

    /**
     * 记录当前的activity id，可作用于下一个页面的activityId
     * @param activityId
     */
    public void saveActivityId(String activityId) {
        // Publishes the id at once and makes it the origin that new activities without their own
        // id inherit. The origin append id is reset.
        BusinessTrackInterface.getInstance().setGlobalExtra(ACTIVITY_ID, activityId);
        mOriginActivityId = activityId;
        mOriginAppendId = null;
    }

    public void saveAppendActivityId(String appendActivityId) {
        // Joins the origin main id and the given append id with a caret. Origin a with append b
        // publishes a^b, an empty origin publishes only the append id, and an empty append
        // publishes only a. Only the origin append id changes.
        String activityId = mOriginActivityId;
        String combinedActivityId;
        if (TextUtils.isEmpty(activityId)) {
            combinedActivityId = appendActivityId;
        } else if (!TextUtils.isEmpty(appendActivityId)) {
            combinedActivityId = activityId + "^" + appendActivityId;
        } else {
            combinedActivityId = activityId;
        }
        BusinessTrackInterface.getInstance().setGlobalExtra(ACTIVITY_ID, combinedActivityId);
        mOriginAppendId = appendActivityId;
    }

    public void setActivityIdSplit(@NonNull String activityIdSplit) {
        // An empty separator is ignored, so the default $ stays in place.
        if (!TextUtils.isEmpty(activityIdSplit)) {
            mActivityIdSplit = activityIdSplit;
        }
    }

    public void updateActivityIdAndAppend() {
        String activityId = getRebuildActivityId();
        String appendActivityId = getRebuildAppendActivityId();
        String aplusactivityId = null;
        // Joins the rebuilt ids with the separator, so a and b become a$b with the default, and
        // when either is empty the other is used alone. When both are empty, the origin ids are
        // cleared and the extra is removed; otherwise both origins are replaced by the rebuilt
        // values.
        if (TextUtils.isEmpty(activityId)) {
            aplusactivityId = appendActivityId;
        } else if (TextUtils.isEmpty(appendActivityId)) {
            aplusactivityId = activityId;
        } else {
            aplusactivityId = activityId + mActivityIdSplit + appendActivityId;
        }
        if (TextUtils.isEmpty(aplusactivityId)) {
            cleanActivityId();
        } else {
            BusinessTrackInterface.getInstance().setGlobalExtra(ACTIVITY_ID, aplusactivityId);
            mOriginActivityId = activityId;
            mOriginAppendId = appendActivityId;
        }
    }

    public String getOriginActivityId() {
        return mOriginActivityId;
    }

    public String getOriginAppendActivityId() {
        return mOriginAppendId;
    }

    /**
     * 获取单例对象
     * @return ActivityIdManager
     */
    public static ActivityIdManager getInstance() {
        return sInstance;
    }

     private boolean isShouldIntercept(Activity activity){
         // Any activity whose class name contains DisplayLeakActivity is left out of tracking by
         // each callback that does work.
         if (activity.getClass().getName().contains("DisplayLeakActivity")){
             return true;
         }
        return false;
     }
}
