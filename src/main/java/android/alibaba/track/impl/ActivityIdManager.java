/*
 * Tracks a base activity id and an append id for each live activity and publishes their
 * combination as the activity_id global extra of BusinessTrackInterface. Once init registers it
 * for lifecycle callbacks, it pushes each created activity's identity onto a stack and maps it to
 * ids taken from saved state, the intent hooks, or the current origin values. Resume, new intents
 * and destroy trim the stack and maps, then updateActivityIdAndAppend rebuilds the published value
 * from the top. It also publishes an industry JSON extra, loaded once from shared preferences
 * unless it is set explicitly first.
 */
package android.alibaba.track.impl;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.track.base.BusinessTrackInterface;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.util.HashMap;
import java.util.Stack;

/**
 * 管理activityId的提交类
 * ${activityIdSplit}默认为"$"
 * 格式: activityId${activityIdSplit}activityAppendId
 */
@SuppressWarnings({"JavadocReference", "WeakerAccess"})
class ActivityIdManager implements Application.ActivityLifecycleCallbacks {

  public static final String ACTIVITY_ID = "activity_id";

  // Eager singleton; with a private constructor, getInstance is the way other classes reach it.
  protected static ActivityIdManager sInstance = new ActivityIdManager();

  // Last published base and append ids. A new activity with no ids of its own inherits these, so
  // ids carry forward into activities opened later.
  private String mOriginActivityId = null;
  private String mOriginAppendId = null;
  private String mIndustryJson = null;
  // Set by the first autoUpdateIndustryJson call or by any explicit set or clear, so the
  // preference load is scheduled at most once.
  private boolean mHasBeenAutoUpdateIndustryJson = false;
  // When true, the async cache load skips its write, so an explicit set or clear made before the
  // load finishes is not overwritten by the older cached value.
  private boolean mIndustryJsonSetExplicitly = false;
  /**
   * activityId分隔符。
   */
  public String mActivityIdSplit = "$";
  // Identities of live activities in creation order, newest on top. The two maps below use the
  // same identities as keys and are trimmed together with the stack.
  private Stack<String> mActivityIdStack = new Stack<>();
  private HashMap<String, String> mActivityIdMap = new HashMap<>();
  private HashMap<String, String> mAppendActivityIdMap = new HashMap<>();

  public static final String SP_INDUSTRY_JSON_FILE_NAME = "sp_industry_json";
  public static final String INDUSTRY_JSON = "industry_json";

  // Intent extra holding the intent's hashCode as of the last check; validateIntentChange compares
  // against it to spot a replaced intent.
  public static final String ACTIVITY_INTENT_IDENTITY = "_activity_intent_identity";
  // Bundle keys under which each activity's ids and identity survive onSaveInstanceState and
  // recreation.
  public static final String ACTIVITY_MODIFIED_VALUE = "_activity_id_modified_value";
  public static final String APPEND_ACTIVITY_MODIFIED_VALUE = "_append_activity_id_modified_value";
  public static final String ACTIVITY_HASH = "_activity_hash";

  private ActivityIdManager() {
  }

  /**
   * if you want to get the activityId from your root activity's intent extra, you should override this method.
   *
   * @param intent
   * @return
   */
  public String getActivityIdFromIntent(Intent intent) {
    // Returns null here, so creation and new intents fall back to saved state or the origin ids.
    return null;
  }

  public String getActivityAppendIdFromIntent(Intent intent) {
    return null;
  }

  public String getOriginActivityId() {
    return mOriginActivityId;
  }

  public String getOriginAppendActivityId() {
    return mOriginAppendId;
  }

  // Unregistering first keeps repeated init calls from adding the callbacks twice.
  public void init(Application application) {
    application.unregisterActivityLifecycleCallbacks(this);
    application.registerActivityLifecycleCallbacks(this);
  }

  public void cleanActivityId() {
    mOriginActivityId = null;
    mOriginAppendId = null;
    try {
      // The fields are cleared before this call, so a failure in removeGlobalExtra still leaves
      // them null.
      BusinessTrackInterface.getInstance().removeGlobalExtra(ACTIVITY_ID);
    } catch (Exception e) {
    }
  }

  public void cleanAllActivityIds() {
    mActivityIdStack.clear();
    mActivityIdMap.clear();
    mAppendActivityIdMap.clear();
    cleanActivityId();
  }

  /**
   * 从栈顶向下查找第一个非空的activityId
   */
  public String getRebuildActivityId() {
    // Walks from top to bottom and returns the first non-empty base id, or "" if none exists.
    // Adjacent repeats of the same identity are checked once. Example: stack [A, B] with A to "x"
    // and B to "" gives "x".
    StringBuilder activityId = new StringBuilder();
    String lastId = null;
    for (int i = mActivityIdStack.size() - 1; i >= 0; i--) {
      String act = mActivityIdStack.elementAt(i);
      if (!TextUtils.equals(lastId, act)) {
        if (mActivityIdMap.containsKey(act) && !TextUtils.isEmpty(mActivityIdMap.get(act))) {
          activityId
              .append(mActivityIdMap.get(act));
          break;
        }
        lastId = act;
      }
    }
    return activityId.toString();
  }

  // Keeps the top's append id only if it was set under the top's base id. Scanning downward, an
  // entry with the same base but another append id means the append was applied here, so it is
  // kept. An entry with another base but the same append id means it was inherited across a base
  // change, so null is returned. Example: [A(x,p), B(y,p)] gives null; [A(x,p), B(x,q)] gives q.
  public String getRebuildAppendActivityId(){
    if (mActivityIdStack.isEmpty()){
      return null;
    }
    String topBaseId = mActivityIdMap.get(mActivityIdStack.lastElement());
    String topAppendId = mAppendActivityIdMap.get(mActivityIdStack.lastElement());
    if (mActivityIdMap.size() == 1) {
      return topAppendId;
    }
    for (int i = mActivityIdStack.size() - 2; i >= 0; i--) {
      if (TextUtils.equals(topBaseId, mActivityIdMap.get(mActivityIdStack.get(i))) && !TextUtils.equals(topAppendId, mAppendActivityIdMap.get(mActivityIdStack.get(i)))) {
        return topAppendId;
      }
      if (!TextUtils.equals(topBaseId, mActivityIdMap.get(mActivityIdStack.get(i))) && TextUtils.equals(topAppendId, mAppendActivityIdMap.get(mActivityIdStack.get(i)))) {
        return null;
      }
    }
    return topAppendId;
  }

  // Joins the two parts with mActivityIdSplit: base "x" and append "q" give "x$q". Either part
  // alone is published as is, and both empty clears the extra. The origin fields keep the parts,
  // not the joined string, so new activities inherit them separately.
  public void updateActivityIdAndAppend() {
    String activityId = getRebuildActivityId();
    String appendId = getRebuildAppendActivityId();
    String finalActivityId;
    if (TextUtils.isEmpty(activityId)) {
      finalActivityId = appendId;
    } else if (TextUtils.isEmpty(appendId)) {
      finalActivityId = activityId;
    } else {
      finalActivityId = activityId + mActivityIdSplit + appendId;
    }

    if (TextUtils.isEmpty(finalActivityId)) {
      cleanActivityId();
    } else {
      BusinessTrackInterface.getInstance().setGlobalExtra(ACTIVITY_ID, finalActivityId);
      mOriginActivityId = activityId;
      mOriginAppendId = appendId;
    }
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle bundle) {
    // Activities whose class name contains DisplayLeakActivity are skipped by every callback that
    // does work.
    if (isShouldIntercept(activity)){
      return;
    }
    Intent intent = activity.getIntent();
    if (intent == null) {
      // A missing intent is replaced so that identity extras can be stored on it.
      intent = new Intent();
      activity.setIntent(intent);
    }
    // Records the intent's hash so that validateIntentChange can later tell whether setIntent
    // replaced this intent object.
    intent.putExtra(ACTIVITY_INTENT_IDENTITY, String.valueOf(intent.hashCode()));
    // On recreation the saved identity is copied into the intent, so getActivityIndentity returns
    // the old key and the restored ids attach to it.
    if (bundle != null && bundle.containsKey(ACTIVITY_HASH)) {
      String hashCode = bundle.getString(ACTIVITY_HASH);
      if (!TextUtils.isEmpty(hashCode)) {
        intent.putExtra(ACTIVITY_HASH, hashCode);
      }
    }

    String modifiedActivityId;
    // Saved state wins over the intent hook. An empty result falls back to the current origin id,
    // so the new activity inherits the ids in force when it opens.
    if (bundle != null && bundle.containsKey(ACTIVITY_MODIFIED_VALUE)) {
      modifiedActivityId = bundle.getString(ACTIVITY_MODIFIED_VALUE);
    } else {
      modifiedActivityId = getActivityIdFromIntent(intent);
    }
    if (TextUtils.isEmpty(modifiedActivityId)) {
      modifiedActivityId = getOriginActivityId();
    }

    String modifiedAppendId;
    if (bundle != null && bundle.containsKey(APPEND_ACTIVITY_MODIFIED_VALUE)) {
      modifiedAppendId = bundle.getString(APPEND_ACTIVITY_MODIFIED_VALUE);
    } else {
      modifiedAppendId = getActivityAppendIdFromIntent(intent);
    }
    if (TextUtils.isEmpty(modifiedAppendId)) {
      modifiedAppendId = getOriginAppendActivityId();
    }
    String activityIndentity = getActivityIndentity(activity);
    // The new identity becomes the top, and the published value is rebuilt from it at once.
    mActivityIdStack.push(activityIndentity);
    mActivityIdMap.put(activityIndentity, modifiedActivityId);
    mAppendActivityIdMap.put(activityIndentity, modifiedAppendId);
    updateActivityIdAndAppend();
  }

  @Override
  public void onActivityStarted(Activity activity) {
    if (isShouldIntercept(activity)){
      return;
    }
    validateIntentChange(activity);
  }

  @Override
  public void onActivityResumed(Activity activity) {
    if (isShouldIntercept(activity)){
      return;
    }
    String activityIndentity = getActivityIndentity(activity);
    // Returning to an activity pops every entry above it and drops their ids, so the stack follows
    // the back stack. Example: with [A, B, C], resuming A leaves [A]. An identity not on the stack
    // leaves the stack unchanged.
    if (mActivityIdStack.contains(activityIndentity)) {
      while (!mActivityIdStack.isEmpty()) {
        if (TextUtils.equals(mActivityIdStack.peek(), activityIndentity)) {
          break;
        } else {
          String topIndentity = mActivityIdStack.pop();
          mActivityIdMap.remove(topIndentity);
          mAppendActivityIdMap.remove(topIndentity);
        }
      }
    }
    // The intent check runs first: if the intent changed, onNewIntent updates this activity's ids
    // before the rebuild.
    validateIntentChange(activity);
    updateActivityIdAndAppend();
  }

  @Override
  public void onActivityPaused(Activity activity) {

  }

  @Override
  public void onActivityStopped(Activity activity) {

  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    if (isShouldIntercept(activity)){
      return;
    }
    String activityIndentity = getActivityIndentity(activity);
    String modifiedActivityId = mActivityIdMap.get(activityIndentity);
    // Stores this activity's current ids and identity so that onActivityCreated can restore them
    // when the activity is recreated.
    bundle.putString(ACTIVITY_MODIFIED_VALUE, modifiedActivityId);
    String modifiedAppendId = mAppendActivityIdMap.get(activityIndentity);
    bundle.putString(APPEND_ACTIVITY_MODIFIED_VALUE, modifiedAppendId);
    bundle.putString(ACTIVITY_HASH, activityIndentity);
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    if (isShouldIntercept(activity)){
      return;
    }
    String activityIndentity = getActivityIndentity(activity);
    // A destroyed activity may sit anywhere in the stack, not only on top. Stack.remove drops only
    // the first matching entry.
    if (mActivityIdStack.contains(activityIndentity)) {
      // The stack entry, the base id and the append id are removed.
      mActivityIdStack.remove(activityIndentity);
      mActivityIdMap.remove(activityIndentity);
      mAppendActivityIdMap.remove(activityIndentity);
    }
    // The rebuild runs even when the identity was not on the stack.
    updateActivityIdAndAppend();
  }

  // Identity is the ACTIVITY_HASH extra if present, else the simple class name plus the activity's
  // hashCode (e.g. "MainActivity12345"). It is written back to the intent so later calls return
  // the same key. After setIntent swaps in an intent without the extra, the fallback key matches
  // only if the identity was not restored from saved state.
  public String getActivityIndentity(Activity activity) {
    Intent intent = activity.getIntent();
    if (intent == null) {
      intent = new Intent();
      activity.setIntent(intent);
    }
    String id = null;
    if (intent.hasExtra(ACTIVITY_HASH)) {
      id = intent.getStringExtra(ACTIVITY_HASH);
    }
    if (TextUtils.isEmpty(id)) {
      id = activity.getClass().getSimpleName() + activity.hashCode();
    }
    intent.putExtra(ACTIVITY_HASH, id);
    return id;
  }

  // A missing stored hash, or one that differs from the current intent's hashCode, is treated as a
  // new intent. The new hash is then stored so each intent is handled once.
  private void validateIntentChange(Activity activity) {
    Intent intent = activity.getIntent();
    if (intent != null) {
      String temp = null;
      if (intent.hasExtra(ACTIVITY_INTENT_IDENTITY)) {
        temp = intent.getStringExtra(ACTIVITY_INTENT_IDENTITY);
      }
      //intent is not changed
      if (!TextUtils.isEmpty(temp) && TextUtils.equals(temp, String.valueOf(intent.hashCode()))) {
        return;
      }
      onNewIntent(activity);
      intent.putExtra(ACTIVITY_INTENT_IDENTITY, String.valueOf(intent.hashCode()));
    }
  }

  // Works like creation but without saved state. Ids come from the intent hooks or the origin
  // values, entries above the activity are popped, and its ids are overwritten. If the activity is
  // not on the stack, only the rebuild runs.
  private void onNewIntent(Activity activity) {
    Intent intent = activity.getIntent();
    String modifiedActivityId = getActivityIdFromIntent(intent);
    if (TextUtils.isEmpty(modifiedActivityId)) {
      modifiedActivityId = getOriginActivityId();
    }
    String modifiedAppendId = getActivityAppendIdFromIntent(intent);
    if (TextUtils.isEmpty(modifiedAppendId)) {
      modifiedAppendId = getOriginAppendActivityId();
    }
    String activityIndentity = getActivityIndentity(activity);
    if (mActivityIdStack.contains(activityIndentity)) {
      while (!mActivityIdStack.isEmpty()) {
        if (TextUtils.equals(mActivityIdStack.peek(), activityIndentity)) {
          break;
        } else {
          String topIndentity = mActivityIdStack.pop();
          mActivityIdMap.remove(topIndentity);
          mAppendActivityIdMap.remove(topIndentity);
        }
      }
      mActivityIdMap.put(activityIndentity, modifiedActivityId);
      mAppendActivityIdMap.put(activityIndentity, modifiedAppendId);
    }
    updateActivityIdAndAppend();
  }

  public void setActivityIdSplit(@NonNull String activityIdSplit) {
    // Null or empty input keeps the current separator.
    if (TextUtils.isEmpty(activityIdSplit)) {
      return;
    }
    mActivityIdSplit = activityIdSplit;
  }

  /**
   * 保存activityId，并清空appendId
   */
  public void saveActivityId(String activityId) {
    // Publishes directly, bypassing the stack, so the next lifecycle rebuild replaces it with the
    // stack-derived value. Activities created later still inherit it through mOriginActivityId.
    BusinessTrackInterface.getInstance().setGlobalExtra(ACTIVITY_ID, activityId);
    mOriginActivityId = activityId;
    mOriginAppendId = null;
  }

  public void saveAppendActivityId(String appendId) {
    String finalActivityId;
    String activityId = mOriginActivityId;
    if (TextUtils.isEmpty(activityId)) {
      finalActivityId = appendId;
    } else if (TextUtils.isEmpty(appendId)) {
      finalActivityId = activityId;
    } else {
      // Joins with "^", not mActivityIdSplit. The origin base id is the base, so repeated
      // calls replace the append id: "a1" gives "a1^b2", then "a1^c3".
      finalActivityId = activityId + "^" + appendId;
    }
    BusinessTrackInterface.getInstance().setGlobalExtra(ACTIVITY_ID, finalActivityId);
    mOriginActivityId = activityId;
    mOriginAppendId = appendId;
  }

  public void autoUpdateIndustryJson() {
    // Only the first call schedules the load, and only if no explicit set or clear happened before
    // it.
    if (!mHasBeenAutoUpdateIndustryJson) {
      mHasBeenAutoUpdateIndustryJson = true;
      // Reads preferences on the default async queue; any failure in the job is swallowed.
      Async.on(new Job<Void>() {
        @Override
        public Void doJob() throws Exception {
          try {
            executeJob();
          } catch (Throwable throwable) {

          }
          return null;
        }

        public void executeJob() {
          String cached = AppCacheSharedPreferences.getCacheString(SourcingBase.getInstance().getApplicationContext(), SP_INDUSTRY_JSON_FILE_NAME, INDUSTRY_JSON);
          // Uses the same monitor as the synchronized setters, so the explicit check and the write
          // cannot interleave with setIndustryJson or clearIndustryJson.
          synchronized (ActivityIdManager.this) {
            if (mIndustryJsonSetExplicitly) {
              return;
            }
            mIndustryJson = cached;
            BusinessTrackInterface.getInstance().setGlobalExtra(INDUSTRY_JSON, mIndustryJson);
          }
        }
      }).fire(Queues.obtainDefaultQueue());
    }
  }

  // Marks the value as explicit so a pending async load will not overwrite it, then publishes it
  // and persists it for the next autoUpdateIndustryJson.
  public synchronized void setIndustryJson(String value) {
    try {
      mHasBeenAutoUpdateIndustryJson = true;
      mIndustryJsonSetExplicitly = true;
      mIndustryJson = value;
      BusinessTrackInterface.getInstance().setGlobalExtra(INDUSTRY_JSON, mIndustryJson);
      AppCacheSharedPreferences.putCacheString(SourcingBase.getInstance().getApplicationContext(), SP_INDUSTRY_JSON_FILE_NAME, INDUSTRY_JSON, mIndustryJson);
    } catch (Exception ignored) {
    }
  }

  public synchronized void clearIndustryJson() {
    try {
      mHasBeenAutoUpdateIndustryJson = true;
      mIndustryJsonSetExplicitly = true;
      mIndustryJson = null;
      BusinessTrackInterface.getInstance().removeGlobalExtra(INDUSTRY_JSON);
      // Persists an empty string rather than removing the key.
      AppCacheSharedPreferences.putCacheString(SourcingBase.getInstance().getApplicationContext(), SP_INDUSTRY_JSON_FILE_NAME, INDUSTRY_JSON, "");
    } catch (Exception ignored) {
    }
  }

  public static ActivityIdManager getInstance() {
    return sInstance;
  }

  private boolean isShouldIntercept(Activity activity) {
    String name = activity.getClass().getName();
    return name.contains("DisplayLeakActivity");
  }
}
