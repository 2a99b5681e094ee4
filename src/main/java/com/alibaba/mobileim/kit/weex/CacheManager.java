/*
 * Singleton that tracks which persistent caches exist and hands them out. A CacheRecorder,
 * serialized under PERSISTENT_SYSTEM_PREFIX and SHARED_PREFERENCES_MANAGER, lists ungrouped caches
 * in simpleSupport and grouped ones inside per-group index caches in groupSupport; each entry is a
 * CacheObject holding the cache's key and group. The public methods load the recorder lazily.
 * createIfNotExist builds, commits and records a cache, loadCache returns it from soft references
 * or from PersistentStore, and commit writes the recorder back. A group must go through initGroup
 * before createIfNotExist can record caches in it, and when an index drops an entry,
 * CacheObject.onClear empties that cache and deletes its directory.
 */
package com.alibaba.mobileim.kit.weex;

import com.alibaba.mobileim.channel.IMChannel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 持久化cache管理器
 *
 */
public class CacheManager {

	/**
	 * The holder class is initialized on the first getInstance call, and JVM class initialization
	 * builds the instance exactly once.
	 */
	private static class SingletonHolder {
		private static CacheManager instance = new CacheManager();
	}
	
	public static CacheManager getInstance() {
		return SingletonHolder.instance;
	}
	
	private static final String TAG = "CacheManager";
	
	private CacheStrategy mStrategy = new CacheStrategy();
	
	/**
	 * Maps implementation keys from calcImplKey to soft references. Under memory pressure an
	 * instance can be dropped, and loadCache then reloads it from PersistentStore.
	 */
	private Map<String,SoftReference<Cache>> mCacheMap = new HashMap<String, SoftReference<Cache>>();
	
	private CacheManager(){}

	private static class CacheRecorder implements Serializable{
		private static final long serialVersionUID = 7230629563435315240L;
		/**
		 * Static fields are not serialized, so version is never written with the recorder.
		 */
		public static int version = 1;
		public int id = 0;
		public String ext;
		/**
		 * Each group index is the cache built by initGroup under "group[#]system"; its entries map
		 * a cache key to that cache's CacheObject.
		 */
		public Map<String,Cache<String,CacheObject>> groupSupport = new HashMap<>();
		public Map<String,CacheObject> simpleSupport = new HashMap<>();
	}
	
	private static class CacheObject implements Clearable {
		private static final long serialVersionUID = 3154595520262366867L;
		public String key;
		public String group;
		@Override
		public void onClear() {
			// Called when a group index drops this entry. In FIFOCache, clear and eviction both
			// call onClear before the entry is removed, so isExisted inside loadCache still finds
			// it.
			if(key == null)return;
			CacheManager cacheManager = CacheManager.getInstance();
			Cache cache = cacheManager.loadCache(key,group);
			if (cache != null) {
				cache.clear();
				// The emptied cache is committed so that its persisted copy is empty too, and only
				// then is its directory removed.
				cache.commit();
				//清除本地目录
				File file = new File(cacheManager.getLocalDir(key,group));
				if (file.exists())
					file.delete();
			}
		}
	}
	
	/**
	 * 持久缓存中获取记录表
	 * @return
	 */
	public synchronized CacheRecorder load(){
		CacheRecorder recorder = null;
		// Absent or unreadable data leaves recorder null, and a fresh empty recorder is returned
		// instead, so callers never get null.
		byte[] data = PersistentStore.getInstance(IMChannel.getApplication()).load(CacheConfig.PERSISTENT_SYSTEM_PREFIX, CacheConfig.SHARED_PREFERENCES_MANAGER);
		if (data != null) {
			ByteArrayInputStream inStream = new ByteArrayInputStream(data);
			try {
				ObjectInputStream in = new ObjectInputStream(inStream);
				recorder = (CacheRecorder) in.readObject();
			} catch (OptionalDataException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(recorder == null){
			recorder = new CacheRecorder();
		}
		return recorder;
	}
	
	public void commit(){
		synchronized (this) {
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			boolean committed = true;
			// If commit is the first call made, it writes back the stored recorder, or an empty
			// one.
			if(mRecorder == null)
				mRecorder = load();
			synchronized (this) {
				try {
					ObjectOutputStream out = new ObjectOutputStream(outStream);
					out.writeObject(mRecorder);
				} catch (Exception e) {
					// If serialization throws, for example because a listed cache holds a value
					// that cannot be serialized, nothing is stored.
					committed = false;
				}
			}
			if(committed){
				try {
					// Exceptions from store are caught here, so commit never throws.
					PersistentStore.getInstance(IMChannel.getApplication()).store(CacheConfig.PERSISTENT_SYSTEM_PREFIX, CacheConfig.SHARED_PREFERENCES_MANAGER, outStream.toByteArray());
				} catch (Exception e) {
				}
			}
		}
	}
	
	private CacheRecorder mRecorder = null;
	
	
	/**
	 * 获取Cache，如果无记忆则返回空
	 * @param key Cache标记
	 * @return
	 */
	public Cache loadCache(String key){
		return loadCache(key,null);
	}
	
	
	/**
	 * 获取Cache，如果无记忆则返回空
	 * @param key Cache标记
	 * @param group 组
	 * @return
	 */
	public Cache loadCache(String key,String group){
		// The key is "key" when the group is null and "key[#]group" otherwise; ("a", "photo")
		// becomes "a[#]photo". In DEBUG this can throw for a key that contains "system" or "[#]".
		String uniqueKey = mStrategy.calcImplKey(key, group);
		if(mRecorder == null)
			mRecorder = load();
		
		Cache cache = null;
		synchronized (this) {
			// Only caches listed in the recorder are returned. An unlisted key gives null even
			// when its bytes exist in PersistentStore.
			if(isExisted(key, group)){
				if (mCacheMap.containsKey(uniqueKey) ) {
					// The soft reference may already have been cleared, in which case the null
					// result falls through to a reload.
					cache = mCacheMap.get(uniqueKey).get();
				}
				if(cache == null){
					cache = Cache.load(mStrategy.calcImplKey(key, group));
					if (cache != null)
						mCacheMap.put(uniqueKey, new SoftReference<Cache>(cache));
					else {
						//重建记录表
						mRecorder = new CacheRecorder();
						// A cache that is listed but cannot be loaded replaces the recorder with
						// an empty one and commits it. This drops every recorded cache and group,
						// not only this one.
						this.commit();
					}
				}
			}
		}
		return cache;
	}
	
	
	
	/**
	 * 初始化某组的默认分配策略
	 *
	 * @param group 缓存组别
	 * @param mType 缓存类型
	 * @param mSize 缓存大小
	 */
	public synchronized void initGroup(String group, int mType, int mSize) {
		initGroup(group, mType, mSize, -1);
	}
	
	/**
	 * 初始化某组的默认分配策略
	 * @param group 缓存组别
	 * @param mType 缓存类型
	 * @param mSize 缓存大小（每个缓存默认最多记录缓存多少个元素）
	 * @param expire 过期时间
	 */
	public synchronized void initGroup(String group,int mType,int mSize,long expire){
		if(mRecorder == null){
			mRecorder = load();
		}

		// An existing group returns early and keeps its original type, size and expiry, even when
		// the arguments differ.
		if (mRecorder.groupSupport.containsKey(group))
			return;
		// The result is e.g. "photo[#]system", a key that calcImplKey refuses in DEBUG, so user
		// caches cannot share a group index's name.
		String key = mStrategy.calcImplSystemKey(group, CacheConfig.SYSTEM_GROUP);
		
		Cache cache = create(key,mType,mSize,expire);
		// The index itself is committed here, but the recorder is not; the new group survives a
		// restart only after CacheManager.commit.
		cache.commit();
		mCacheMap.put(cache.getUniqueId(), new SoftReference<>(cache));
		mRecorder.groupSupport.put(group,cache);
	}
	
	
	/**
	 * 如果Cache不存在就生成一个Cache
	 * @param key Cache标记
	 * @param mType Cache类型
	 * @param mSize Cache大小
	 */
	public void createIfNotExist(String key,int mType,int mSize){
		createIfNotExist(key, null, mType, mSize);
	}
	
	/**
	 * 如果Cache不存在就生成一个Cache
	 * @param key Cache标志
	 * @param group group标志
	 * @param mType Cache类型
	 * @param mSize Cahce大小
	 */
	public void createIfNotExist(String key,String group,int mType,int mSize){
		createIfNotExist(key, group, mType, mSize,-1);
	}

	/**
	 * 如果Cache不存在就生成一个Cache
	 *
	 * @param key        Cache标记
	 * @param group      Cache组标记
	 * @param type       Cache类型
	 * @param size       Cache大小
	 * @param limitTime  记录（／Cache） 时间有效
	 */
	public synchronized void createIfNotExist(String key, String group, int type, int size, long limitTime) {
		if (mRecorder == null)
			mRecorder = load();
		// A cache that already exists is left untouched, and its type, size and limit are not
		// updated.
		if (!isExisted(key, group)) {
			Cache item = create(key, group, type, size, limitTime);
			item.commit();
			mCacheMap.put(item.getUniqueId(), new SoftReference<>(item));

			CacheObject object = new CacheObject();
			object.group = group;
			object.key = key;
			// If initGroup was never called for the group, the cache is created and committed but
			// not recorded. isExisted then stays false, and loadCache returns null for it.
			if(group != null){
			    if(mRecorder.groupSupport.containsKey(group)){
			        Cache<String,CacheObject> servers = mRecorder.groupSupport.get(group);
			        if(servers != null){
			            // Adding to a bounded index can evict its eldest entry, whose onClear
			            // clears that other cache.
			            servers.put(key, object);
			        }
			    }
			}else{
			    // Recorder changes stay in memory until commit() is called.
			    mRecorder.simpleSupport.put(key, object);
			}
		}
	}

	public synchronized boolean isExisted(String key,String group){
		Cache<String,CacheObject> cache;
		if(mRecorder == null)
			mRecorder = load();
		if (group != null) {
			if (mRecorder.groupSupport.containsKey(group)) {
				cache = mRecorder.groupSupport.get(group);
				if (cache == null)
					return false;
				CacheObject oldValue = cache.get(key);
				if (oldValue == null)
					return false;
			} else
				return false;
		} else {
			if (!mRecorder.simpleSupport.containsKey(key))
				return false;
		}

		return true;
	}
	
	/**
	 * 创建mCacheInstance
	 * @param key Cache标记
	 * @param group Cache组标记
	 * @param value Cache类型
	 * @param mSize Cache大小
	 * @return
	 */
	private Cache create(String key, String group, int value, int mSize,
			long expire) {
		return create(mStrategy.calcImplKey(key, group), value, mSize, expire);
	}

	/**
	 * 创建mCacheInstance
	 * @param key Cache标记
	 * @param value Cache类型
	 * @param mSize Cache大小
	 * @param expire 过期时间
	 * @return
	 */
	private Cache create(String key, int value, int mSize, long expire) {
		// Only LRU receives the expiry. FIFO ignores it, QUICK ignores both size and expiry, and
		// an unknown type falls back to QuickCache.
		if (value == TYPE_CACHE_LRU) {
			return new LRUCache(key, mSize, expire);
		} else if (value == TYPE_CACHE_FIFO) {
			return new FIFOCache(key, mSize);
		} else if (value == TYPE_CACHE_QUICK) {
			return new QuickCache(key);
		}
		return new QuickCache(key);
	}
	
	
	/**
	 * 获取本地根目录
	 * @param key Cache key
	 * @return
	 */
	public String getLocalDir(String key){
		return getLocalDir(key, null);
	}
	
	/**
	 * 获取本地目录
	 * @param key 存放配置的KEY
	 * @param group 分组策略-组名（组规划，便于删除垃圾文件）
	 * @return
	 */
	public String getLocalDir(String key, String group) {
		String dir = CacheConfig.DISK_BASE;
		File file = null;
		// The path is DISK_BASE/common/<hash> or DISK_BASE/<group>/<hash>, where <hash> is the
		// first six characters of the key's MD5 string.
		if (group == null)
			dir += File.separator + CacheConfig.NULL_GROUP_DIR + File.separator + MD5Util.getInstance().getMD5String(key).substring(0, 6);
		else
			dir += File.separator + group + File.separator
					+ MD5Util.getInstance().getMD5String(key).substring(0, 6);
		file = new File(dir);
		if (!file.exists()) {
			// The directory is created as a side effect of every call where it is missing, even
			// when the caller only needs the path.
			file.mkdirs();
		}

		return dir;
	}

	public String calcUniqueKey(String key) {
		return calcUniqueKey(key, null);
	}
	
	public String calcUniqueKey(String key,String group){
		return mStrategy.calcImplKey(key, group);
	}
			
	/**
	 * 将原来的Cache全部清空
	 * @param group
	 */
	public synchronized void removeGroup(String group){
		if(mRecorder == null)
			mRecorder = load();
		if(mRecorder.groupSupport.containsKey(group)){
			Cache<String,CacheObject> cacheMap = mRecorder.groupSupport.get(group);
			if(cacheMap == null)return;
			// Clearing the index runs onClear for each listed CacheObject when the index is a
			// FIFOCache. The group stays in groupSupport, and the recorder is not committed.
			cacheMap.clear();
		}
	}
	
	
	/**
	 * 策略声明
	 */

	/**最近最少使用类型*/
	public static final int TYPE_CACHE_LRU = 0;
	/**先进先出类型*/
	public static final int TYPE_CACHE_FIFO = 1;
	/**快速类型（大量读写）*/
	public static final int TYPE_CACHE_QUICK = 2;
}
