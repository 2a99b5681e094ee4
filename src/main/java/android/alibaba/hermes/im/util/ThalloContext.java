/*
 * Fetches a Havana SSO token for an access token in the background, with retries, and then logs
 * the given login id into its IM session with that token. The caller hears the result through an
 * ImCallback, and a monitoring event records whether the login succeeded or failed. One
 * AtomicBoolean is shared between this singleton and the task it starts: refreshOpenIMLogin starts
 * a task only while the flag is clear. The task clears the flag when the login ends, when the
 * token is missing, or when its own retries stop early.
 */
package android.alibaba.hermes.im.util;

import android.alibaba.businessfriends.presenter.IcbuContactSupplementServiceImpl;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.ImProvider;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImLoginCallback;
import android.alibaba.openatm.exception.ImException;
import android.alibaba.openatm.model.ImLoginInfo;
import android.alibaba.openatm.model.ImLoginParam;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class ThalloContext {

    private static final String TAG = "ThalloContext";
    private static final int REFRESH_TOKEN = 0x01;
    /**
     * Created lazily in getInstance, which is synchronized so that only one instance and one
     * contact-profile registration are made.
     */
    private static ThalloContext singleton;

    private Integer mLock = REFRESH_TOKEN;

    /**
     * Reads true while a token fetch or the login after it is in flight. Clearing it also stops
     * any retries left in a running task.
     */
    private AtomicBoolean mHavanaTokenRunning = new AtomicBoolean(false);

    public static synchronized ThalloContext getInstance() {
        if (singleton == null) {
            singleton = new ThalloContext();
            // The contact profile service is registered only on first creation.
            ImProvider.getInstance().setContactProfile(new IcbuContactSupplementServiceImpl());
        }
        return singleton;
    }

    /**
     * 登录
     */
    public void doLogin(final String loginId, final String accessToken, final ImCallback imCallback) {
        // Unlike refreshOpenIMLogin, this starts a task whether or not one is running; it only
        // makes sure the flag it hands over reads true.
        if (!mHavanaTokenRunning.getAndSet(true)) {
            mHavanaTokenRunning = new AtomicBoolean(true);
        }
        GetHavanaTokenAsyncTask getHavanaTokenAsyncTask = new GetHavanaTokenAsyncTask(mHavanaTokenRunning, loginId, accessToken, imCallback);
        getHavanaTokenAsyncTask.execute(2, new Void[0]);
    }

    /**
     * 刷新havanatoken，并且重新登录im
     */
    public void refreshOpenIMLogin(final String loginId, final String accessToken, final ImCallback imCallback) {
        // compareAndSet lets only one refresh start while a fetch or login is in flight; later
        // calls return without any callback.
        if (mHavanaTokenRunning.compareAndSet(false, true)) {
            GetHavanaTokenAsyncTask getHavanaTokenAsyncTask = new GetHavanaTokenAsyncTask(mHavanaTokenRunning, loginId, accessToken, imCallback);
            // A refresh makes a single attempt, with no retries.
            getHavanaTokenAsyncTask.havanaTokenType = REFRESH_TOKEN;
            getHavanaTokenAsyncTask.execute(2, new Void[0]);
        }
    }

    public static class GetHavanaTokenAsyncTask extends AsyncTask<Void, Void, String> {
        int havanaTokenType = 0;
        String accessToken;
        String loginId;
        /**
         * Held weakly, so a callback that is no longer referenced elsewhere can be collected, and
         * the result is then not reported.
         */
        WeakReference<ImCallback> mImCallback;
        AtomicBoolean mTaskRunningFlag;

        public GetHavanaTokenAsyncTask(AtomicBoolean taskRunningFlag, String loginId, String accessToken, ImCallback imCallback) {
            mTaskRunningFlag = taskRunningFlag;
            this.accessToken = accessToken;
            this.loginId = loginId;
            mImCallback = new WeakReference<>(imCallback);
        }

        @Override
        protected String doInBackground(Void... params) {
            String havanatoken = null;
            // Up to three attempts with a 2-second pause after each failed one, so three failures
            // take about 6 seconds of sleeping.
            for (int i = 0; i < 3; i++) {
                // Stops early once the shared flag has been cleared.
                if (!mTaskRunningFlag.get()) {
                    break;
                }

                try {
                    havanatoken = MemberInterface.getInstance().getHavanaSsoTokenWithThrowable(accessToken);
                    if (!TextUtils.isEmpty(havanatoken)) {
                        return havanatoken;
                    }
                } catch (Exception e) {
                    if (e instanceof ServerStatusException) {
                        ServerStatusException hermesStatusException = (ServerStatusException) e;
                        // A 401 ends the fetch at once with null and no retry. Other server status
                        // codes are retried and not printed.
                        if (hermesStatusException.code == 401) {
                            return null;
                        }
                    } else {
                        e.printStackTrace();
                    }
                }

                // For a refresh the loop ends after the first failed attempt, returning null.
                if (havanaTokenType == REFRESH_TOKEN) {
                    havanatoken = null;
                    break;
                }

                SystemClock.sleep(2000);
            }

            // After the loop, the value left by the last attempt is returned.
            return havanatoken;
        }

        private void onTaskDone() {
            // The flag is cleared only here, so a refresh cannot start until the login itself has
            // finished.
            mTaskRunningFlag.set(false);
        }

        @Override
        protected void onPostExecute(String accessToken) {
            super.onPostExecute(accessToken);

            // Here the accessToken parameter is the token returned by doInBackground, not the
            // field of the same name.
            ImCallback imCallback = mImCallback == null ? null : mImCallback.get();
            // A null token is reported with code -1000 and clears the flag without trying to log
            // in.
            if (accessToken == null) {
                if (imCallback != null) {
                    imCallback.onError(new ImException(-1000, "Havanatoken is empty"), "havanatoken is empty");
                }
                onTaskDone();
                return;
            }

            final ImLoginParam param = new ImLoginParam(loginId, accessToken);
            // The IM session of this login id does the login.
            ImContextFactory.getInstance().with(loginId).login(param, new ImLoginInfo(loginId), new ImLoginCallback<Object>() {
                @Override
                public void onSuccess(Object object, ImLoginInfo loginInfo) {
                    if (imCallback != null) {
                        imCallback.onSuccess(object);
                    }

                    // Both login outcomes clear the flag after notifying the callback.
                    onTaskDone();
                    MonitorTrackInterface.getInstance().sendCustomEvent("openIMLogin", new TrackMap("result", "success"));
                }

                @Override
                public void onError(Throwable error, ImLoginInfo loginInfo) {
                    String s = error == null ? null : error.getMessage();
                    if (error != null) {
                        error.printStackTrace();
                    }
                    if (imCallback != null) {
                        imCallback.onError(error, s);
                    }

                    onTaskDone();
                    MonitorTrackInterface.getInstance().sendCustomEvent("openIMLogin", new TrackMap("result", "failure").addMap("error", s));
                }
            });
        }
    }
}
