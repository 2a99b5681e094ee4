/*
 * Loads a page-list configuration string from the subclass, parses it as a JSON array of
 * BaseSSRPageIndexConfig entries, filters them into a copy-on-write list and hands that list to
 * the subclass through onChanged. init runs loading and parsing on the default async queue unless
 * isAsyncInit is overridden to return false. Clearing and rebuilding lock on the
 * BaseSSRPageListConfig class object, so all subclass instances share one lock.
 */
package android.alibaba.support.hybird.ssrpage.base;

import android.alibaba.support.hybird.ssrpage.base.util.SSRPageLogUtil;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseSSRPageListConfig {
	public static final String TAG = "BaseSSRPageListConfig";
	/**
	 * Changed only under the class lock; onChanged receives this same list object rather than a
	 * copy, so a later rebuild changes what the subclass holds.
	 */
	private List<BaseSSRPageIndexConfig> mPageIndexMap = new CopyOnWriteArrayList();
	public static final String INVALID_CONFIG = "default";

	private void clearConfig() {
		synchronized (BaseSSRPageListConfig.class) {
			mPageIndexMap.clear();
			onListChanged();
		}
	}

	private void updateConfig(JSONArray array) {
		synchronized (BaseSSRPageListConfig.class) {
			// The list is emptied before any parsing; a null array leaves it empty without calling
			// onChanged.
			mPageIndexMap.clear();
			if (array == null) {
				return ;
			}

			BaseSSRPageIndexConfig item;
			for (int i = 0; i < array.size(); i++) {
				item = array.getObject(i, BaseSSRPageIndexConfig.class);
				if (item == null || item.urlMatch == null
						|| TextUtils.isEmpty(item.urlMatch.getId())) {
					continue;
				}

				// For api-type lists every entry is forced to no preload and no auto update,
				// whatever the config says.
				if(SSRPageIndexType.api.equals(getSSRPageIndexType())){
					item.isPreload = false;
					//api 策略都是关闭自动update的
					item.disableAutoUpdate = true;
				}

				if(SSRPageIndexType.api.equals(getSSRPageIndexType())){
					//api 策略的 targetUrl 为空时直接返回，不通知列表变化
					if(TextUtils.isEmpty(item.targetUrl)){
						// An api entry without targetUrl ends the whole rebuild here: entries
						// added so far stay in the list and onChanged is not called.
						return;
					}
				}

				if (!TextUtils.isEmpty(item.targetUrl)) {
					// An entry is kept only if its own urlMatch accepts its targetUrl; entries
					// with no targetUrl are kept without that check.
					if(item.urlMatch.match(item.targetUrl)){
						mPageIndexMap.add(item);
					}else{
						SSRPageLogUtil.d(TAG, "check targetUrl is not match self urlMatch:"
								+ item.targetUrl);
					}

				} else {
					mPageIndexMap.add(item);
				}
			}

			onListChanged();
		}
	}

	public void handleConfig(String config){

		// The sentinel "default" leaves the current list untouched, whereas an empty config clears
		// it and notifies.
		if(INVALID_CONFIG.equals(config)){
			return;
		}

		if (TextUtils.isEmpty(config)) {
			SSRPageLogUtil.i(TAG, "Map is Null");
			clearConfig();
			return;
		}

		try {
			if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
				SSRPageLogUtil.i(TAG, "update map from " + getPageListConfigType() + " json file: " + config);
			}
			// Every backslash is doubled before parsing, e.g. a\b becomes a\\b, so after JSON
			// decoding each string keeps its backslashes as written, such as a regex's \. text.
			String jsonString = config.replaceAll("\\\\", "\\\\\\\\");
			JSONArray jsonArray = JSON.parseArray(jsonString);
			updateConfig(jsonArray);
		} catch (Exception jsonException) {
			// A parse failure is only logged and leaves the previous list in place; an exception
			// during the rebuild can leave it partly filled.
			SSRPageLogUtil.e(TAG, jsonException.toString());
		}
	}

	public void init(){
		if(isAsyncInit()){
			Async.on(() -> {
				initConfig();
				return null;
			}).fire(Queues.obtainDefaultQueue());
			return;
		}

		initConfig();
	}

	private void initConfig(){
		handleConfig(loadConfig());
	}

	public boolean isAsyncInit(){
		return true;
	}

	/**
	 * 加载配置文件
	 */
	public abstract String loadConfig();

	private void onListChanged(){
		onChanged(mPageIndexMap);
	}

	/**
	 * 当map列表内容变化时调用
	 * @param map
     */
	public abstract void onChanged(List<BaseSSRPageIndexConfig> map);

	/**
	 * get IndexType
	 *
	 * @return
	 */
	public abstract SSRPageIndexType getSSRPageIndexType();

	/**
	 * 获取配置类型，用于log日志
	 * @return
     */
	public abstract String getPageListConfigType();
}
