/*
 * Fetches seller home page data over the network and keeps its JSON in a file under the app files
 * directory. A later fetch can then tell whether the data changed, and a screen can show the last
 * saved copy. getSellerHomeDataInfo resolves the login account, fetches the data, and compares the
 * new JSON with the saved text before overwriting it. getHomeDataInfoFromCache reads the same file
 * back into an object.
 */
package com.alibaba.icbu.app.seller.activity.mainpage.sdk.biz;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.ocean.OceanServerResponse;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.activity.mainpage.sdk.api.ApiHomePage;
import com.alibaba.icbu.app.seller.activity.mainpage.sdk.api.ApiHomePage_ApiWorker;
import com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo.HomeDataInfo;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.util.IOUtils;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

public class BizHomePage {

    /**
     * File name inside getFilesDir(); the writer and both readers must use this same key.
     */
    public static final String SELLER_HOME_CACHE = "key_seller_home_cache";

    private static BizHomePage sSingltone;

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized BizHomePage getInstance() {
        if (sSingltone == null) {
            sSingltone = new BizHomePage();
        }
        return sSingltone;
    }

    private ApiHomePage mApiHomePage = new ApiHomePage_ApiWorker();

    public HomeDataInfo getSellerHomeDataInfo(Context context) throws InvokeException, ServerStatusException {
        HomeDataInfo result = null;
        AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
        // When no account is held in memory, login is initialized. If that also gives null, no
        // request is made and null is returned.
        if (accountInfo == null) {
            accountInfo = BizMember.getInstance().initLoginAccount();
        }
        if (accountInfo != null) {
            OceanServerResponse<HomeDataInfo> response = mApiHomePage.getSellerHomeDataInfo(accountInfo.accessToken);
            // Unless the response is non-null with code 200, result stays null and the cache is
            // untouched. Request exceptions propagate to the caller.
            if (response != null && response.responseCode == 200) {

                result = response.getBody(HomeDataInfo.class);
                if (result != null) {
                    try {
                        String httpStr = JsonMapper.getJsonString(result);
                        // The old text is read before the write below; in the other order the
                        // comparison would see the new JSON. For example, two fetches returning
                        // identical JSON set isEqualsBefore to true on the second. If this block
                        // fails, the fetched result is still returned.
                        String cacheStr = getStringLocalCache(context, SELLER_HOME_CACHE);
                        putStringToLocalCache(context, SELLER_HOME_CACHE, httpStr);
                        result.isEqualsBefore = httpStr.equals(cacheStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        return result;
    }

    public static void putStringToLocalCache(Context context, String Key, String String) {

        FileWriter fw = null;
        try {
            File file = new File(context.getFilesDir(), Key);
            // Append is false, so each call replaces the whole file. Errors are printed, and the
            // writer is closed in every case.
            fw = new FileWriter(file, false);
            fw.write(String);
            fw.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            IOUtils.close(fw);
        }
    }

    public String getStringLocalCache(Context context, String key) {

        // Returns an empty string when the file is missing or reading fails.
        String result = "";

        File file = new File(context.getFilesDir(), key);
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                result = IOUtils.inputStream2String(fis, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IOUtils.close(fis);
            }
        }
        return result;
    }

    public HomeDataInfo getHomeDataInfoFromCache(Context conext) {
        return getObjFormLocalCache(conext, SELLER_HOME_CACHE, HomeDataInfo.class);
    }

    /**
     * Parses the file text into cls with fastjson. Returns null if the file is missing or an
     * IOException occurs; parse errors are not caught here.
     */
    public <T> T getObjFormLocalCache(Context context, String key, Class<T> cls) {
        T result = null;
        File file = new File(context.getFilesDir(), key);
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                result = JSON.parseObject(IOUtils.inputStream2String(fis), cls);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IOUtils.close(fis);
            }
        }
        return result;
    }
}
