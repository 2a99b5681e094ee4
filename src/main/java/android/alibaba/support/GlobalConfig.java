/*
 * Keeps process-wide settings in one instance: a host white list that decides which URLs count as
 * allowed, a list of H5 address fragments that are sent to a forward address, a stored domain
 * mapping and a smart-lock flag. The white list merges three sources: the string array in
 * resources, an extended list stored as JSON in app cache preferences, and IP hosts added at
 * runtime. getWhiteList rebuilds the merged set lazily whenever a setter has raised
 * mIsWhiteListChanged. Cache reads and writes use the context given to init. URL checks parse the
 * URL, take its host and accept it when the host equals, or is a subdomain of, any white-listed
 * domain.
 */
package android.alibaba.support;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.TypedValue;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.io.IOException;
import java.net.URI;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/**
 * 全局参数的设置和获取
 */
public class GlobalConfig {

    /**
     * Preference file name under which both the extended white list and the domain mapping are
     * stored, each under its own key.
     */
    public static final String _APP_CONFIG_FILE = "app_global_config";

    /**
     * Fallback target for forbidden H5 URLs, used when a matched entry has no address starting
     * with http.
     */
    private static final String DEFAULT_FORWARD_ADDRESS = "https://m.alibaba.com";

    public static final String KEY_WHITE_LIST = "_key_white_list";
    public static final String KEY_DOMAIN_MAPPING = "_key_domain_mapping";

    private Context mContext;
    /**
     * Eagerly created single instance returned by getInstance; the constructor is private, so this
     * is the only one.
     */
    private static final GlobalConfig sInstance = new GlobalConfig();

    /**
     * Cache of the resource list; an empty set left here is read again on the next call, as
     * getDefaultWhiteList only returns a non-empty cache.
     */
    private Set<String> mDefaultWhiteListInResource = null;

    /**
     * Last list given by setExtendWhiteList or loaded from storage; each non-empty update replaces
     * it wholesale.
     */
    private HashSet<String> mExtendWhiteList = null;
    private boolean mIsSmartLockEnabled = true;
    /**
     * 标识从网络底层获取的前端IP域名白名单列表
     */
    private HashSet<String> mIpWhiteList;
    /**
     * 标识白名单是否变化
     */
    private boolean mIsWhiteListChanged = true;
    /**
     * 标识在每个app生命周期内是否读取过存储的扩展白名单
     */
    private boolean mHasReadExtendWhiteList = false;
    /**
     * 标识的是所有的URL白名单，包含资源字符串数组中的默认的，从后台接口拉取的和从Native层拉取的
     */
    private HashSet mAllWhiteList = null;

    private boolean mHashReadDomainMapping = false;
    private HashMap<String, String> mConfigDomainMapping = null;
    private HashMap<String, String> mDomainMapping = new HashMap<String, String>();

    /**
     * 前端禁止访问的地址列表
     */
    private HashMap<String, String> mforbiddenH5List;

    /**
     * 获取默认的URL白名单，该部分数据从资源字符串数组中读取，为默认的，不可删除的
     *
     * @return
     */
    private Set<String> getDefaultWhiteList() {
        // Only a non-empty cached set is returned. If the first call ran before any context
        // existed and left an empty set, a later call reads the resources again.
        if (mDefaultWhiteListInResource != null && mDefaultWhiteListInResource.size() > 0) {
            return mDefaultWhiteListInResource;
        }
        // Falls back to the application context from SourcingBase when init has not been called.
        Context context = mContext != null ? mContext : SourcingBase.getInstance().getApplicationContext();
        if (context != null) {
            String[] defaultWhiteList = context.getResources().getStringArray(R.array.white_link_url);
            if (defaultWhiteList != null) {
                mDefaultWhiteListInResource = new HashSet<String>(defaultWhiteList.length);
                mDefaultWhiteListInResource.addAll(Arrays.asList(defaultWhiteList));
            }
        }

        // Never returns null, so callers can read its size without a check.
        if (mDefaultWhiteListInResource == null) {
            mDefaultWhiteListInResource = Collections.emptySet();
        }
        return mDefaultWhiteListInResource;
    }

    /**
     * Reads the stored mapping once and keeps it. addDomainMapping changes this same map, so the
     * cache stays in step with what is stored. Missing, empty or unparsable JSON gives an empty
     * map.
     */
    private synchronized HashMap<String, String> readDomainMapping() {
        if (mConfigDomainMapping != null) {
            return mConfigDomainMapping;
        }
        String data = AppCacheSharedPreferences
                .getCacheString(mContext, _APP_CONFIG_FILE, KEY_DOMAIN_MAPPING);
        HashMap<String, String> ret = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                ret = JsonMapper.json2HashMap(data, String.class, String.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (ret == null) {
            ret = new HashMap<String, String>();
        }

        mConfigDomainMapping = ret;

        return ret;
    }

    /**
     * Parses the stored JSON string list; empty data or any parse error gives an empty set, never
     * null.
     */
    private HashSet<String> readExtendWhiteList() {
        HashSet<String> ret = null;
        String data = AppCacheSharedPreferences.getCacheString(mContext, _APP_CONFIG_FILE,
                KEY_WHITE_LIST);
        if (!TextUtils.isEmpty(data)) {
            try {
                ret = new HashSet<String>(JsonMapper.string2PojoList(data, String.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (ret == null) {
            ret = new HashSet<String>();
        }
        return ret;
    }

    private void saveExtendWhiteList(HashSet<String> sWhiteList) {
        try {
            String data = JsonMapper.getJsonString(sWhiteList);
            AppCacheSharedPreferences.putCacheString(mContext, _APP_CONFIG_FILE, KEY_WHITE_LIST, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the server's domain mapping to the kept one and stores the result; null or empty adds
     * nothing.
     */
    public synchronized void addDomainMapping(HashMap<String, String> mapping) {
        if (mapping == null || mapping.isEmpty()) {
            return;
        }
        // Merges into the cached map, so a key from the new mapping overwrites an older entry with
        // the same key. The whole map is then written back as JSON.
        HashMap<String, String> current = readDomainMapping();
        current.putAll(mapping);
        try {
            String data = JsonMapper.getJsonString(current);
            AppCacheSharedPreferences.putCacheString(mContext, _APP_CONFIG_FILE, KEY_DOMAIN_MAPPING, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null IP is ignored and duplicates collapse in the set. Any added IP makes getWhiteList
     * rebuild on its next call.
     */
    public void addIpWhiteList(String ip) {
        if (ip == null) {
            return;
        }
        if (mIpWhiteList == null) {
            mIpWhiteList = new HashSet<String>();
        }

        mIpWhiteList.add(ip);
        mIsWhiteListChanged = true;
    }

    /**
     * 寻找系统的 colorPrimary
     *
     * @param context
     * @return
     */
    public String fetchAccentColor(Context context) {
        // Fallback color used when the attribute is missing or reading it throws.
        int colorPrimary = 0xffd64000;
        try {
            int[] array = new int[]{R.attr.colorPrimary};
            TypedArray typedArray =
                    context.obtainStyledAttributes(new TypedValue().data, array);
            colorPrimary = typedArray.getColor(0, colorPrimary);
            typedArray.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Hex of the full ARGB int with alpha first, so the fallback gives "#ffd64000".
        return "#" + Integer.toHexString(colorPrimary);
    }

    public String getForbiddenH5ForwardAddress(String url) {
        if (url == null) {
            return null;
        }
        HashMap<String, String> forbiddenH5List = mforbiddenH5List;
        if (forbiddenH5List == null) {
            return null;
        }
        Iterator<String> iterator = forbiddenH5List.keySet().iterator();
        String domain = null;
        while (iterator.hasNext()) {
            String next = iterator.next();
            if (url.contains(next)) {
                domain = next;
                break;
            }
        }
        String address = null;
        if (!TextUtils.isEmpty(domain)) {
            address = forbiddenH5List.get(domain);
            // Entries from setForbiddenH5Lis all hold the default address, so a match returns that
            // address and no match returns null.
            if (TextUtils.isEmpty(address) || !address.startsWith("http")) {
                address = DEFAULT_FORWARD_ADDRESS;
            }
        }
        return address;
    }

    /**
     * 获取all 的白名单
     *
     * @return
     */
    public synchronized HashSet<String> getWhiteList() {
        // The stored extended list is loaded once per process. If setExtendWhiteList already ran,
        // the flag is already set and the stored copy does not replace the newer list.
        if (!mHasReadExtendWhiteList) {
            setExtendWhiteList(readExtendWhiteList());
            mHasReadExtendWhiteList = true;
        }
        boolean needToUpdate = false;
        if (mIsWhiteListChanged || mAllWhiteList == null) {
            needToUpdate = true;
        }
        // Example: if the first build ran before resources were readable, the default set was
        // empty and the merged set held only extended and IP hosts. Once the resources give more
        // entries than the merged set holds, the set is rebuilt.
        if (!needToUpdate) {
            Set<String> defaultWhiteList = getDefaultWhiteList();
            if (mAllWhiteList != null && defaultWhiteList != null
                    && mAllWhiteList.size() < defaultWhiteList.size()) {
                needToUpdate = true;
            }
        }
        // Builds a new set rather than changing the old one, so a set returned earlier keeps its
        // contents.
        if (needToUpdate) {
            HashSet ret = new HashSet();
            Set<String> defaultWhiteList = getDefaultWhiteList();
            if (defaultWhiteList != null && defaultWhiteList.size() > 0) {
                ret.addAll(defaultWhiteList);
            }
            if (mExtendWhiteList != null) {
                ret.addAll(mExtendWhiteList);
            }
            if (mIpWhiteList != null) {
                ret.addAll(mIpWhiteList);
            }

            mAllWhiteList = ret;
            mIsWhiteListChanged = false;
        }
        return mAllWhiteList;
    }

    /**
     * A null context is ignored; a new context forces the next getWhiteList call to rebuild.
     */
    public void init(Context context) {
        if (context == null) {
            return;
        }
        this.mContext = context;
        this.mIsWhiteListChanged = true;
    }

    @Deprecated
    public boolean isHostInWhiteList(String host) {
        return isHostInWhiteList(host, getWhiteList());
    }

    @Deprecated
    public boolean isUrlInWhiteList(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        boolean ret = false;
        do {
            // checking urls with local resource
            if (url.startsWith("file:///android_asset/www/") && !url.contains("..")) {
                ret = true;
                break;
            }
            try {

                URI uri = null;
                // Scheme-relative URLs such as "//m.example.com/x" are read as https.
                if (url.startsWith("//")) {
                    url = "https:" + url;
                }
                // Any scheme not starting with http, such as javascript: or content:, is rejected.
                if (!url.toLowerCase(Locale.ENGLISH).startsWith("http")) {
                    break;
                }
                uri = new URI(url);
                if (uri.getAuthority() != null && uri.getAuthority().contains("@")) {
                    break;
                }
                String host = uri.getHost();
                ret = isHostInWhiteList(host);
                break;
            } catch (Exception ex) {
                // A URL that URI cannot parse counts as not in the list.
                ex.printStackTrace();
                ret = false;
                break;
            }
        } while (false);
        return ret;
    }

    /**
     * Null or empty input leaves the current list and its stored copy unchanged. Otherwise the
     * list is replaced, stored as JSON, marked as read so getWhiteList will not reload it, and the
     * merged list is marked for rebuild.
     */
    public void setExtendWhiteList(Collection<String> sWhiteList) {
        if (sWhiteList == null || sWhiteList.isEmpty()) {
            return;
        }

        if (mExtendWhiteList == null) {
            mExtendWhiteList = new HashSet<String>();
        } else {
            mExtendWhiteList.clear();
        }
        mExtendWhiteList.addAll(sWhiteList);
        mHasReadExtendWhiteList = true;

        saveExtendWhiteList(mExtendWhiteList);
        mIsWhiteListChanged = true;
    }

    /**
     * 设置需要跳转webview提供服务的H5页面列表
     *
     * @param sForbiddenH5List
     */
    public void setForbiddenH5Lis(Collection<String> sForbiddenH5List) {
        // Null or empty input clears the map, so getForbiddenH5ForwardAddress returns null for
        // every URL.
        if (sForbiddenH5List == null) {
            mforbiddenH5List = null;
            return;
        }
        int count = sForbiddenH5List.size();
        if (count == 0) {
            mforbiddenH5List = null;
            return;
        }
        HashMap<String, String> list = new HashMap<String, String>(count);
        Iterator<String> iterator = sForbiddenH5List.iterator();
        while (iterator.hasNext()) {
            String domain = iterator.next();
            // Each fragment maps to the default forward address.
            list.put(domain, DEFAULT_FORWARD_ADDRESS);
        }

        mforbiddenH5List = list;
    }

    /**
     * A null or empty list passed in is replaced by the merged list from getWhiteList. The loop
     * stops at the first domain that matches.
     */
    private boolean isHostInWhiteList(String host, HashSet<String> sWhiteList) {
        if (sWhiteList == null || sWhiteList.isEmpty()) {
            sWhiteList = getWhiteList();
        }
        if (sWhiteList.isEmpty()) {
            return true;
        }
        boolean ret = false;
        Iterator iterator = sWhiteList.iterator();
        while (iterator.hasNext() && !ret) {
            String domain = (String) iterator.next();
            ret = isHostMappingDomain(host, domain);
        }
        return ret;
    }

    public static GlobalConfig getInstance() {
        return sInstance;
    }

    private GlobalConfig() {
    }


    /**
     * Matches the domain itself or any subdomain. With domain "alibaba.com", "m.alibaba.com"
     * matches through the ".alibaba.com" suffix, but "myalibaba.com" does not. An empty host never
     * matches.
     */
    private static boolean isHostMappingDomain(String host, String domain) {
        return !TextUtils.isEmpty(host) && ((host.equalsIgnoreCase(domain)) || host.endsWith("." + domain));
    }

    public boolean isSmartLockEnabled() {
        return mIsSmartLockEnabled;
    }

    public void setIsSmartLockEnabled(boolean enabled) {
        mIsSmartLockEnabled = enabled;
    }

    public String processUrlByDomainMapping(String originalUrl) {
        return originalUrl;
    }

    public String processUrlToAddColorPrimary(Context context, String url) {
        return url;
    }

}
