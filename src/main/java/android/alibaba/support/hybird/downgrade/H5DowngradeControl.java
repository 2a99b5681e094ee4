/*
 * Decides whether an H5 URL should be downgraded by matching it against a regex delivered through
 * Orange remote configuration. init loads the h5_downgrade_config namespace on a background queue,
 * registers for updates and applies the downgradeUrlPattern key. Each update only stores the new
 * string and drops the compiled pattern. isDowngradeUrl then compiles the pattern lazily and
 * case-insensitively on first use after a change, and requires the whole URL to match.
 * updateConfig and isDowngradeUrl are both synchronized on the instance, so a config update cannot
 * interleave with a match.
 */
package android.alibaba.support.hybird.downgrade;

import android.alibaba.support.util.LogUtil;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.text.TextUtils;

import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class H5DowngradeControl {

    /**
     * Accepts http or https URLs on that host or any of its subdomains whose part after the host
     * contains the checkout path segment.
     */
    public static final String TEST_REGEX = "^https?:\\/\\/(([^/\\?#]+\\.)*((air\\.alibaba\\.com)([\\?|#|/].*(apps\\/alimsc\\/mobile-checkout\\/)(.*))))$";

    public static final String TAG = "H5DowngradeControl";

    private static final String NAME_SPACE = "h5_downgrade_config";

    private static final String KEY_DOWNGRADE_URL_PATTERN = "downgradeUrlPattern";

    private static H5DowngradeControl mInstance = null;

    private String mDomainPatternStr = null;
    private Pattern mDowngradeDomainPattern = null;

    private H5DowngradeControl() {

    }

    /**
     * Creates the single instance lazily, checking again inside the class lock so that concurrent
     * first calls build only one.
     */
    public static H5DowngradeControl getInstance() {
        if (mInstance == null) {
            synchronized (H5DowngradeControl.class) {
                if (mInstance == null) {
                    mInstance = new H5DowngradeControl();
                }
            }
        }
        return mInstance;
    }

    public void init() {
        Async.on(()-> {
            initConfig();
            return null;
        }).fire(Queues.obtainDefaultQueue());
    }

    /**
     * A namespace without the pattern key leaves the current pattern untouched, while a key with
     * an empty value clears it.
     */
    private void handleConfig(Map<String, String> configs) {
        if (configs == null) {
            LogUtil.i(TAG, "H5 Downgrade Config is null");

            return;
        }

        try {
            if (configs.containsKey(KEY_DOWNGRADE_URL_PATTERN)) {
                updateConfig(configs.get(KEY_DOWNGRADE_URL_PATTERN));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
    }

    private synchronized boolean updateConfig(String domainPatternStr) {
        if (!TextUtils.isEmpty(domainPatternStr)) {
            LogUtil.i(TAG, "update downgradeUrlPatternStr from orange: " + domainPatternStr);
        } else {
            LogUtil.i(TAG, "clear downgradeUrlPatternStr from orange");
        }

        // Nulling the compiled pattern forces isDowngradeUrl to recompile from the new string on
        // its next call.
        this.mDomainPatternStr = domainPatternStr;
        mDowngradeDomainPattern = null;

        return true;
    }

    /**
     * Registers the listener before applying the initial values; the listener re-reads the
     * namespace rather than using the map it receives.
     */
    private void initConfig() {
        Map<String, String> configs = OrangeConfig.getInstance().getConfigs(NAME_SPACE);
        OConfigListener listener = new OConfigListener() {
            @Override
            public void onConfigUpdate(String namespace, Map<String, String> configs) {
                if (TextUtils.equals(NAME_SPACE, namespace)) {
                    handleConfig(OrangeConfig.getInstance().getConfigs(namespace));
                }
            }
        };
        OrangeConfig.getInstance().registerListener(new String[] {NAME_SPACE}, listener, false);

        handleConfig(configs);
    }

    public synchronized boolean isDowngradeUrl(String url) {
        boolean isDown = false;
        if (TextUtils.isEmpty(url)) {
            return isDown;
        }

        // A blank or invalid pattern string leaves the field null, so compilation is retried on
        // each call and every URL answers false until a usable pattern arrives.
        if (mDowngradeDomainPattern == null) {
            try {
                if (!TextUtils.isEmpty(mDomainPatternStr)) {
                    mDowngradeDomainPattern = Pattern.compile(mDomainPatternStr, Pattern.CASE_INSENSITIVE);
                    LogUtil.i(TAG, "compile pattern downgradeDomainPattern rule, " +mDomainPatternStr);
                } else {
                    LogUtil.i(TAG, "mDomainPatternStr is empty");
                }
            } catch (PatternSyntaxException p) {
                LogUtil.i(TAG, "PatternSyntaxException pattern:"+p.getMessage());
            }
        }

        try {
            if (mDowngradeDomainPattern != null) {
                Matcher matcher = mDowngradeDomainPattern.matcher(url);
                // matches() needs the entire URL to fit the pattern, not just a substring of it.
                isDown = matcher.matches();
                return isDown;
            }
        } catch (Exception e) {
        }

        return isDown;
    }
}
