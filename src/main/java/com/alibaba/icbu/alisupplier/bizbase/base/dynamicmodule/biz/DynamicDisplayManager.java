/*
 * Keeps two kinds of per-account display data in memory: a tree of home modules and a map of skin
 * resource properties. Module data is a JSON tree stored in account preferences; initModuleMap and
 * buildModuleMap flatten it into a map keyed by dotted module code, and the getters rebuild that
 * map from preferences whenever it is missing or empty. Skin data comes from a zip package:
 * prepareSkin checks the package md5 against the stored one, replaces the unpacked folder when
 * they differ, and then setSkinInfoMap loads skin.config into a key/value map. The skin getters
 * build a key from a logical key, tab and resource type, and look it up in the map of the given
 * account, or of the fore account when none is passed. In-memory maps are keyed by long nick,
 * while the skin preference keys and skin folders use the numeric user id.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.biz;

import android.net.Uri;

import com.alibaba.icbu.alisupplier.bizbase.base.download.CommonSyncDownloader;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleInfo;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.time.TimeManager;
import com.alibaba.icbu.alisupplier.utils.FileHelper;
import com.alibaba.icbu.alisupplier.utils.FileTools;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import android.text.TextUtils;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态模块化以及个性化皮肤化控制
 *
 */

public class DynamicDisplayManager {
    public static final String TAG = "DynamicDisplayManager";
    /**
     * One day in milliseconds: 24*60*60*1000 = 86,400,000; the L suffix makes the whole product a
     * long.
     */
    public static final long SKIN_UPTIME_INTERVAL = 24L*60*60*1000;
    /**
     * One hour in milliseconds (3,600,000), the age after which checkNeedUpdateModuleInfo asks for
     * fresh module info.
     */
    public static final long SKIN_CACHE_TIME = 60*60*1000;
	//顶部代码前缀
    public static final String CODE_TAG_TOP = "top_";
	//中部代码前缀
    public static final String CODE_TAG_SHOP_NUMBER = "grid_";
	//右侧管道主图标代码前缀
    public static final String CODE_TAG_CHANNEL = "channel_";
	//右侧管道小图标代码前缀
    public static final String CODE_TAG_TOP_RIGHT_FRIST = "top_right_first_";
    //右侧管道文本图标代码前缀
    public static final String CODE_TAG_TOP_RIGHT_SECOND = "top_right_second_";
	//1111配色模块代码前缀，仅顶部右侧管道模块才有1111配色效果
    public static final String CODE_TAG_ELEVEN = "double11";
	//指定右侧管道隐藏模块代码
    public static final String CODE_TAG_CHANNEL_MASK = "hidden_dock_rightmask";
	//图片资源类型
    public static final String CODE_IMG = "img";
	//点击图片资源类型
    public static final String CODE_CLICK_IMG = "click_img";
	//文本颜色资源类型
    public static final String CODE_TEXT_COLOR = "text_color";
	//点击文本颜色资源类型
    public static final String CODE_TEXT_CLICK_COLOR = "click_text_color";
	//文本资源类型
    public static final String CODE_TEXT = "text";
	//样式信息资源类型
    public static final String CODE_STYLE = "style";
	//背景颜色资源类型
    public static final String CODE_BACKGROUND_COLOR = "background_color";
	//背景图片资源类型
    public static final String CODE_BACKGROUND_IMAGE = "background_image";
	//背景文本大小资源类型
    public static final String CODE_TEXT_SIZE = "text_size";
	//字体颜色资源类型
    public static final String CODE_COLOR = "color";
	//页签样式配色方案
    public static final String TYPE_STYLE_FESTIVAL = "10";
    //页签节日样式KEY
    public static final String STYLE_FESTIVAL_PRE = "nb_%s";
    /**
     * Style value that isFestivalStyle compares against the ".style" entry of a tab.
     */
    public static final String TAB_STYLE_FESTIVAL="1";

    // store module info
    private final Map<String, ConcurrentHashMap<String, ModuleInfo>> userModuleConfig = new ConcurrentHashMap<>();
    /**
     * Long nick -> (skin.config key -> value); values of image keys are turned into absolute file
     * paths by setSkinInfoMap.
     */
    private final Map<String, ConcurrentHashMap<String, String>> userSkinConfig = new ConcurrentHashMap<>();
	private final Map<String, List<ResourceSkinBean>> resourceSkinConfig=new ConcurrentHashMap<>();
    protected ConfigManager configManager = ConfigManager.getInstance();
    /**
     * Set once in the constructor; supplies the fore account to the many methods that accept a
     * null account.
     */
    private IAccountBehalf accountManager;

    /**
     * 更新tree结构模块化信息，并更新到内存
     *
     * @param moduleMap
     * @param jsonArray
     * @param parentCode
     */
    private void buildModuleMap(Map<String, ModuleInfo> moduleMap, JSONArray jsonArray, String parentCode) {
        // Depth-first walk: each element becomes a ModuleInfo whose code is the parent code, a dot
        // and its own code, so parent "home" with child "top" and grandchild "a" yields "home.top"
        // and "home.top.a".
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject itemObj = jsonArray.getJSONObject(i);
                ModuleInfo moduleInfo = new ModuleInfo();
                moduleInfo.setParentCode(parentCode);
                moduleInfo.setName(itemObj.getString("name"));
                // optInt gives 0 when sort_index is absent, so such modules sort first among their
                // siblings.
                moduleInfo.setIndex(itemObj.optInt("sort_index"));
                moduleInfo.setCode(parentCode + '.' + itemObj.getString("code"));
				// 获取该模块对应的访问URL
                try {
                    // protocol_action is optional; if it or any of its three fields is missing,
                    // the JSONException is swallowed and the module is kept without an action.
                    JSONObject protocolAction = itemObj.getJSONObject("protocol_action");
                    moduleInfo.setProtocolAction(new ModuleInfo.ProtocolAction(protocolAction.getString("from"),
                        protocolAction.getString("parameters"), protocolAction.getString("event_name")));
                } catch (JSONException e) {
                }
                // Stored before recursing into children; a later module with the same full code
                // replaces this one.
                moduleMap.put(moduleInfo.getCode(), moduleInfo);
                JSONArray children = null;
                try {
                    // child_module_list is optional; a missing list leaves children null and ends
                    // the recursion here.
                    children = itemObj.getJSONArray("child_module_list");
                } catch (JSONException e) {
                }
                if (children != null && children.length() > 0) {
                    buildModuleMap(moduleMap, children, moduleInfo.getCode());
                }
            } catch (Exception e) {
                // A missing name or code clears the whole shared map, including the root and
                // entries added by outer calls, and the loop then continues with the next element,
                // so only modules read after the failure remain.
                moduleMap.clear();
                LogUtil.e(TAG, "buildModuleMap", e);
            }
        }
    }

    /**
     * 删除旧的资源包数据
     * @param resourceSkinDir
     * @return
     */
    private boolean delOldSkinResource(String resourceSkinDir){
        // A missing folder counts as success, so prepareSkin goes on to download; otherwise the
        // delete result decides whether the download happens.
        File file=new File(resourceSkinDir);
        if(file.exists()){
            return FileTools.delDir(file);
        }
        return true;
    }

    /**
     * 下载并保持全量包更新
     *
     * @param userId
     * @param resourceSkinDir
     * @param downloadUrl 下载路径
     * @param fileName
     */
    private void downloadSkinResource(long userId, String resourceSkinDir,String downloadUrl,String fileName)throws CommonSyncDownloader.CancelException,
			CommonSyncDownloader.ErrorException, IOException{
		File dir = new File(resourceSkinDir);
		// mkdirs returns false when the folder already exists or cannot be made; either way
		// nothing is downloaded. prepareSkin deletes the folder first, so normally it is created
		// here.
		boolean ret = dir.mkdirs();
		if(ret) {
            // The zip is saved inside the skin folder itself, named by fileName, which prepareSkin
            // passes as the md5.
            String zipFile=dir.getAbsolutePath() + File.separator + fileName;
			CommonSyncDownloader commonSyncDownloader = new CommonSyncDownloader();

			// Blocking download; a false return skips unpacking and leaves the md5 unrecorded, so
			// the next prepareSkin tries again.
			if (commonSyncDownloader.download(downloadUrl, zipFile)) {
				ZipFile file=null;
				try {
					file = new ZipFile(zipFile);
					Enumeration<? extends ZipEntry> enumeration = file.entries();
					while (enumeration.hasMoreElements()) {
						ZipEntry mZipEntry = enumeration.nextElement();
						// Entries whose names contain "../" are skipped, because joined onto the
						// folder path they would resolve outside it.
						if (mZipEntry == null || mZipEntry.getName().contains("../")) {
							continue;
						}
						// Directory entries become folders; file entries are written under the
						// same relative path.
						if (mZipEntry.isDirectory()) {
							// directory
							String dirstr = dir.getAbsolutePath() + File.separator + mZipEntry.getName();
							File strDir = new File(dirstr);
							if (!strDir.exists()) {
								strDir.mkdirs();
							}
						} else {
							InputStream zipFis = null;
							try {
								zipFis = file.getInputStream(mZipEntry);
								// An exception while saving one entry is swallowed, and unpacking
								// goes on with the next entry.
								FileTools.saveFile(zipFis, dir.getAbsolutePath() + File.separator + mZipEntry.getName());
							}catch (Exception e) {
							}finally{
								if (zipFis != null) {
									try {
										zipFis.close();
									} catch (Throwable e) {
									}
								}
							}
						}
					}
                    // The md5 is recorded once the loop finishes, even if some entries failed to
                    // save; from then on isSkinResourceChange returns false for this package.
                    PriviVel.account(String.valueOf(userId)).
                            putString(userId + "-RESOURCE_SKIN_MD5", fileName);
				}  catch (IOException e) {
					// An IOException here, for example from opening a damaged zip, is logged and
					// the md5 is not recorded.
					LogUtil.e(TAG, "downloadSkinResource",e);
				} finally{
					//关闭句柄
					if(file!=null){
						// Closing in finally releases the zip handle on both the success and the
						// IOException paths.
						try{
							file.close();
						}catch(Exception ex){
							LogUtil.e(TAG, "downloadSkinResource",ex);
						}
					}
				}
			}
		}
	}

    /**
     * Builds "logicalKey." + tab + type with no separator between tab and type: ("home.top",
     * "tab1", "img") gives "home.top.tab1img", and an empty tab gives "home.top.img".
     */
    private String getSkinKey(String resourceLogicalKey, String selectedTab, String type) {
        StringBuilder buffer = new StringBuilder(resourceLogicalKey).append('.');
        if (!StringUtils.isEmpty(selectedTab)) {
            buffer.append(selectedTab).append(type);
        } else {
            buffer.append(type);
        }
        return buffer.toString();
    }

    /**
     * Returns the cached module map for the account's long nick, or null when account is null.
     */
    private Map<String, ModuleInfo> getUserModuleConfig(IAccount account) {
        if (account == null) {
            return null;
        }
        Map<String, ModuleInfo> moduleInfoMap = userModuleConfig.get(account.getLongNick());
        // A missing or empty map triggers a reload from preferences; when nothing is stored, the
        // result stays null or empty.
        if (moduleInfoMap == null || moduleInfoMap.isEmpty()) {
            try {
                JSONObject moduleObj = readModuleInfo(account.getLongNick());
                if (moduleObj != null) {
                    initModuleMap(account.getLongNick(), moduleObj);
                }
                // Read again because initModuleMap stores a new map instead of returning it.
                moduleInfoMap = userModuleConfig.get(account.getLongNick());
            } catch (Exception e) {
                // Parse errors are logged, and whatever map was found before (possibly null) is
                // returned.
                LogUtil.e(TAG, "", e);
            }
        }
        return moduleInfoMap;
    }

    /**
     * 初始化模块到内存
     *
     * @param userId
     * @param moduleObj
     */
    private void initModuleMap(String userId, JSONObject moduleObj) throws JSONException{
        // Needs "name", "code" and "child_module_list" at the top level; a missing one throws
        // JSONException and nothing is stored.
        if (moduleObj == null) {
            return;
        }
        ConcurrentHashMap<String, ModuleInfo> moduleMap = new ConcurrentHashMap<>();
        // The root gets no parent code, so getModuleInfoList never lists it; its direct children
        // have the root code as parent.
        ModuleInfo root = new ModuleInfo();
        root.setName(moduleObj.getString("name"));
        root.setCode(moduleObj.getString("code"));
        root.setIndex(0);
        JSONArray jsonArray = moduleObj.getJSONArray("child_module_list");
        moduleMap.put(root.getCode(), root);
        buildModuleMap(moduleMap, jsonArray, root.getCode());
        // The map is built in full before being stored, so readers see either the old map or the
        // finished new one; the new map replaces the old one.
        userModuleConfig.put(userId, moduleMap);
    }

    /**
     * 查询皮肤资源包是否发生变化
     * @param userId
     * @param md5
     * @return
     */
    private boolean isSkinResourceChange(long userId,String md5){
         // True when no md5 was stored (null) or the stored one differs; md5 must be non-null,
         // which prepareSkin ensures.
         return !md5.equals(PriviVel.account(String.valueOf(userId)).
                 getString(userId + "-RESOURCE_SKIN_MD5", null));
    }

    private void setSkinInfoMap(String userId, String dir) {
        InputStream inputStream = null;
        try {
            // skin.config is read as a Java properties file. If it is missing, the map stored
            // earlier for this user is kept.
            File file=new File(dir+File.separator+"skin.config");
            if(file.exists()){
                ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
                Properties prop = new Properties();
                inputStream = new FileInputStream(file);
                prop.load(inputStream);
                Enumeration<?> enumeration=prop.propertyNames();
                while (enumeration.hasMoreElements()) {
                    String key = (String) enumeration.nextElement();
                    String property = prop.getProperty(key);
                    // Image values are relative file names inside the folder:
                    // "home.top.img=top.png" is stored as "<dir>/top.png"; colors, texts and
                    // styles are kept as written.
                    if(key.endsWith(CODE_IMG) || key.endsWith(CODE_CLICK_IMG) || key.endsWith(CODE_BACKGROUND_IMAGE)){
                        map.put(key,dir+File.separator+property);
                    }else{
                        map.put(key, property);
                    }
                }
                // Replaces the user's whole skin map, so keys dropped from skin.config disappear.
                userSkinConfig.put(userId, map);
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "setSkinInfoMap", e);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                LogUtil.e(TAG, "setSkinInfoMap", e);
            }
        }
    }

    /**
     * Makes the account's skin ready: when the package md5 differs from the one stored, the old
     * skin folder is removed and the full package at downloadUrl is downloaded and unpacked; then
     * the skin properties of the folder are loaded for the account. Runs on the caller's thread
     * (it blocks on the download).
     */
    public void prepareSkin(IAccount account, String downloadUrl, String md5)
            throws CommonSyncDownloader.CancelException, CommonSyncDownloader.ErrorException, IOException {
        // Both the download URL and the md5 are required; without either, the stored skin is not
        // touched.
        if (account == null || account.getUserId() == null || TextUtils.isEmpty(downloadUrl)
                || TextUtils.isEmpty(md5)) {
            return;
        }
        long userId = account.getUserId();
        String dir = skinResourceDir(userId);
        if (dir == null) {
            return;
        }
        // The && short-circuits: the folder is deleted only when the md5 changed, and the download
        // runs only if that delete succeeded.
        if (isSkinResourceChange(userId, md5) && delOldSkinResource(dir)) {
            downloadSkinResource(userId, dir, downloadUrl, md5);
        }
        // Runs even when the package is unchanged or the download failed, so the properties of
        // whatever is on disk are loaded.
        setSkinInfoMap(account.getLongNick(), dir);
    }

    /**
     * Loads the skin properties of the account's skin folder, when one was downloaded before; a
     * null account means the fore account.
     */
    public void initSkinFromLocal(IAccount account) {
        if (account == null) {
            account = accountManager.getForeAccount();
        }
        if (account == null || account.getUserId() == null) {
            return;
        }
        // getUserId returns a boxed value; it is null-checked above before being unboxed here.
        String dir = skinResourceDir(account.getUserId());
        if (dir != null) {
            setSkinInfoMap(account.getLongNick(), dir);
        }
    }

    /**
     * Uses the app's external files folder, or the internal files folder when that is null or
     * absent, and returns "<base>/<userId>/.resource_skin"; a user id of 0 or less gives null, and
     * callers then stop.
     */
    private String skinResourceDir(long userId) {
        File skinDir = FileHelper.getExternalFilesDir(AppContext.getInstance().getContext());
        if(skinDir == null || !skinDir.exists()){
            skinDir = AppContext.getInstance().getContext().getFilesDir();
        }

        if (userId > 0 && skinDir!=null) {
            return skinDir.getAbsolutePath() + File.separator + userId
					+ File.separator + ".resource_skin";
        } else {
            return null;
        }
    }

    /**
     * 判断是否需要更新模块化信息，默认缓存1小时后主动触发更新。
     *
     * @param account
     * @return
     */
	public boolean checkNeedUpdateModuleInfo(IAccount account) {
        if (account == null) {
            return false;
        }
        // Reads the stored time with a default of 0, so with no stored time the difference always
        // exceeds an hour and the method returns true.
        long lasttimeStamp = PriviVel.account(String.valueOf(account.getUserId()), true).getLong("sp_key_module_timestamp", 0);
		long currentTimeStamp = TimeManager.getCorrectServerTime();
		// Strictly greater: stored 10:00, now 10:59 gives 59 min, which returns false; now 11:01
		// gives 61 min, which returns true.
		return currentTimeStamp - lasttimeStamp > SKIN_CACHE_TIME;
    }

    /**
     * 获取模块化code
     * @param moduleCodeInfo
     * @return
     */
    public List<ModuleCodeInfo> getModuleCodeInfoList(ModuleCodeInfo moduleCodeInfo) {
        // moduleCodeInfo must be non-null; its code is the full dotted parent code, and the fore
        // account is used.
        String parentCode = moduleCodeInfo.getCode();
        List<ModuleInfo> innerList = getModuleInfoList(null, parentCode);
        // Returns null, not an empty list, when the parent has no children or no module data is
        // loaded.
        if (innerList == null || innerList.size() == 0) {
            return null;
        }
        List<ModuleCodeInfo> result = new ArrayList<>();
        for (ModuleInfo module : innerList) {
            if (module != null && module.getCode() != null) {
                result.add(ModuleCodeInfo.instanceFromModuleCode(module.getCode()));
            }
        }
        return result;
    }

    /**
     * code must be the full dotted code, such as "home.top.a", because the map is keyed that way.
     */
    public ModuleInfo getModuleInfo(IAccount account, String code) {
        if (account == null) {
            account = accountManager.getForeAccount();
        }
        if (account == null) {
            return null;
        }
        Map<String, ModuleInfo> moduleInfoMap = getUserModuleConfig(account);
        return moduleInfoMap != null ? moduleInfoMap.get(code) : null;
    }

    /**
     * 获取module列表。
     *
     * @param account
     * @param parentCode
     * @return
     */
    public List<ModuleInfo> getModuleInfoList(IAccount account, String parentCode) {
        // Scans every module and keeps only the direct children of parentCode, not deeper
        // descendants.
        if (account == null) {
            account = accountManager.getForeAccount();
        }
        if (account == null) {
            return null;
        }
        Map<String, ModuleInfo> moduleMap = getUserModuleConfig(account);
        List<ModuleInfo> resultList = null;
        // Returns null when no module data exists, and an empty list when the parent has no
        // children.
        if (moduleMap != null && moduleMap.size() != 0) {
            resultList = new ArrayList<ModuleInfo>();
            for (String key : moduleMap.keySet()) {
                ModuleInfo moduleInfo = moduleMap.get(key);
                if (moduleInfo != null && moduleInfo.getParentCode() != null
                    && moduleInfo.getParentCode().equals(parentCode)) {
                    resultList.add(moduleInfo);
                }
            }
            // Ascending by sort index; the sort is stable, so equal indexes keep the map's
            // iteration order.
            Collections.sort(resultList, new Comparator<ModuleInfo>() {
                @Override
                public int compare(ModuleInfo lhs, ModuleInfo rhs) {
                    if (lhs.getIndex() > rhs.getIndex()) {
                        return 1;
                    } else if (lhs.getIndex() < rhs.getIndex()) {
                        return -1;
                    }
                    return 0;
                }
            });
        }
        return resultList;
    }

    /**
     * 获取模块对应的协议。
     *
     * @param moduleCodeInfo
     * @return
     */
    public Uri getModuleProtocolAction(ModuleCodeInfo moduleCodeInfo) {
        if (moduleCodeInfo == null) {
            return null;
        }
        // Uses the fore account; returns null when the module or its action is missing.
        ModuleInfo moduleInfo = getModuleInfo(null, moduleCodeInfo.getCode());
        if (moduleInfo != null && moduleInfo.getProtocolAction() != null) {
            return moduleInfo.getProtocolAction().toUri();
        } else {
            return null;
        }
    }

    /**
     * 获取页签的样式信息。
     *
     * @param account
     * @param selectedTab 对应选中的页签key
     * @return
     */
    public String getRootTabStyle(IAccount account, String selectedTab) {
        // Looks up "<selectedTab>.style" in the account's skin map; null when no skin is loaded.
        if (account == null) {
            account = accountManager.getForeAccount();
        }
        if (account == null) {
            return null;
        }
        Map<String, String> propMap = userSkinConfig.get(account.getLongNick());
        String tabStyle = null;
        if (propMap != null) {
            tabStyle = propMap.get(selectedTab + "." + CODE_STYLE);
        }
        return tabStyle;
    }

    /**
     * Takes the text after the last dot, so "home.tabs.msg" looks up "msg.style"; a string without
     * a dot is used whole.
     */
    public String getRootTabStyle(String selectedTab) {
        if (selectedTab == null) {
            return null;
        }
        int index = selectedTab.lastIndexOf(".");
        if (index < 0) {
            index = 0;
        } else {
            index++;
        }
        return getRootTabStyle(null, selectedTab.substring(index));
    }

    public String getSkinBackground(IAccount account, String resourceLogicalKey, String selectedTab) {
        if (account == null) {
            account = accountManager.getForeAccount();
        }
        if (account == null) {
            return null;
        }
        Map<String, String> propMap = userSkinConfig.get(account.getLongNick());
        if (propMap == null) {
            return null;
        }
        // The background image path is preferred, and the background color is used only when no
        // image is configured, so the result may be a file path or a color string.
        String backgroundImageKey = getSkinKey(resourceLogicalKey, selectedTab, CODE_BACKGROUND_IMAGE);
        if (propMap.get(backgroundImageKey) != null) {
            return propMap.get(backgroundImageKey);
        } else {
            return propMap.get(getSkinKey(resourceLogicalKey, selectedTab, CODE_BACKGROUND_COLOR));
        }

    }

    /**
     * Get click img
     *
     * @param account
     * @param resourceLogicalKey
     * @param selectedTab
     * @return
     */
    public String getSkinClickImg(IAccount account, String resourceLogicalKey, String selectedTab) {
        if (account == null) {
            account = accountManager.getForeAccount();
        }
        if (account == null) {
            return null;
        }
        Map<String, String> propMap = userSkinConfig.get(account.getLongNick());
        return propMap != null ? propMap.get(getSkinKey(resourceLogicalKey, selectedTab, CODE_CLICK_IMG)) : null;
    }

    /**
     * Get font color
     *
     * @param account
     * @param resourceLogicalKey
     * @param selectedTab
     * @return
     */
    public String getSkinColor(IAccount account, String resourceLogicalKey, String selectedTab) {
        if (account == null) {
            account = accountManager.getForeAccount();
        }
        if (account == null) {
            return null;
        }
        Map<String, String> propMap = userSkinConfig.get(account.getLongNick());
        return propMap != null ? propMap.get(getSkinKey(resourceLogicalKey, selectedTab, CODE_COLOR)) : null;
    }

    /**
     * Get img
     *
     * @param account
     * @param resourceLogicalKey
     * @param selectedTab
     * @return
     */
    public String getSkinImg(IAccount account, String resourceLogicalKey, String selectedTab) {
        if (account == null) {
            account = accountManager.getForeAccount();
        }
        if (account == null) {
            return null;
        }
        Map<String, String> propMap = userSkinConfig.get(account.getLongNick());
        return propMap != null ? propMap.get(getSkinKey(resourceLogicalKey, selectedTab, CODE_IMG)) : null;
    }

    /**
     * Get property
     */
    public String getSkinProperty(IAccount account, String property) {
        // The property name is used as the key as given, with no logical key or tab added.
        if (account == null) {
            account = accountManager.getForeAccount();
        }
        if (account == null) {
            return null;
        }
        Map<String, String> propMap = userSkinConfig.get(account.getLongNick());
        return propMap != null ? propMap.get(property) : null;
    }

    /**
     * Get text
     *
     * @param account
     * @param resourceLogicalKey
     * @param selectedTab
     * @return
     */
    public String getSkinText(IAccount account, String resourceLogicalKey, String selectedTab) {
        if (account == null) {
            account = accountManager.getForeAccount();
        }
        if (account == null) {
            return null;
        }
        Map<String, String> propMap = userSkinConfig.get(account.getLongNick());
        return propMap != null ? propMap.get(getSkinKey(resourceLogicalKey, selectedTab, CODE_TEXT)) : null;
    }

    public String getSkinTextColor(IAccount account, String resourceLogicalKey, String selectedTab) {
        if (account == null) {
            account = accountManager.getForeAccount();
        }
        if (account == null) {
            return null;
        }
        Map<String, String> propMap = userSkinConfig.get(account.getLongNick());
        return propMap != null ? propMap.get(getSkinKey(resourceLogicalKey, selectedTab, CODE_TEXT_COLOR)) : null;
    }

    public String getSkinTextSelectedColor(IAccount account, String resourceLogicalKey, String selectedTab) {
        if (account == null) {
            account = accountManager.getForeAccount();
        }
        if (account == null) {
            return null;
        }
        Map<String, String> propMap = userSkinConfig.get(account.getLongNick());
        return propMap != null ? propMap.get(getSkinKey(resourceLogicalKey, selectedTab, CODE_TEXT_CLICK_COLOR)) : null;
    }

    public String getSkinTextSize(IAccount account, String resourceLogicalKey, String selectedTab) {
        if (account == null) {
            account = accountManager.getForeAccount();
        }
        if (account == null) {
            return null;
        }
        Map<String, String> propMap = userSkinConfig.get(account.getLongNick());
        // The logical key is prepended once more to the built key, so ("a", "", "text_size") looks
        // up "aa.text_size"; a skin entry must use that form to be found.
        return propMap != null ? propMap.get(resourceLogicalKey + getSkinKey(resourceLogicalKey, selectedTab, CODE_TEXT_SIZE)) : null;
    }

    /**
     * Parses the stored module JSON and rebuilds this account's map even when one is already
     * loaded, which getUserModuleConfig does not do.
     */
    public JSONObject initModuleInfoFromLocal(final IAccount account) {
        if (account == null) {
            return null;
        }
        String userId = account.getLongNick();
        try {
            JSONObject moduleObj = readModuleInfo(userId);
            if (moduleObj != null) {
                initModuleMap(userId, moduleObj);
                // The ready event is posted only when the account is the fore account.
                if (StringUtils.equals(accountManager.getForeAccountLongNick(), userId)) {
                    MsgBus.postMsg(new DynamicDisplayInfoReadyEvent());
                }
                return moduleObj;
            }
        } catch (Exception e) {
            // Parse errors are logged and null is returned; the previously loaded map stays in
            // place.
            LogUtil.e(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * 是否为节日样式
     *
     * @param selectedTab
     * @return
     */
    public boolean isFestivalStyle(String selectedTab) {
        // True only when the tab's ".style" value equals "1".
        return TAB_STYLE_FESTIVAL.equals(getRootTabStyle(selectedTab));
    }

    public boolean isReady(IAccount account) {
        if (account == null) {
            account = accountManager.getForeAccount();
        }
        if (account == null) {
            return false;
        }
        // May load module data from preferences as a side effect.
        Map<String, ModuleInfo> moduleMap = getUserModuleConfig(account);
        return moduleMap != null && moduleMap.size() > 0;
    }

    /**
     * 个性化皮肤化是否已经准备好数据。
     *
     * @param account
     * @return
     */
    public boolean isSkinReady(IAccount account) {
        if (account == null) {
            account = accountManager.getForeAccount();
        }
        if (account == null) {
            return false;
        }
        // Unlike isReady, this does not load anything; it is true only after prepareSkin or
        // initSkinFromLocal has filled a non-empty map.
        Map<String, String> skinMap = userSkinConfig.get(account.getLongNick());
        return skinMap != null && skinMap.size() > 0;
    }

    /**
     * 从SP获取模块化信息。
     *
     * @param uid
     * @return
     * @throws JSONException
     */
    public JSONObject readModuleInfo(String uid) throws JSONException {
        // Callers here pass the long nick as uid. A blank uid or a blank stored value returns
        // null; malformed JSON throws JSONException.
        String moduleInfoStr = "";
        if (StringUtils.isNotBlank(uid)) {
            moduleInfoStr = PriviVel.account(uid).getString("sp_key_module_info", "");
        }
        if (StringUtils.isNotBlank(moduleInfoStr)) {
            return new JSONObject(moduleInfoStr);
        } else {
            return null;
        }
    }

    /**
     * 保存模块化信息到SP。
     *
     * @param uid
     * @param moduleInfo
     * @return
     */
    public void saveModuleInfo(String uid, JSONObject moduleInfo) {
        // Only preferences are written; a map already in memory is not rebuilt until
        // initModuleInfoFromLocal runs or the map is cleared.
        if (StringUtils.isNotBlank(uid) && moduleInfo != null) {
            PriviVel.account(uid).putString("sp_key_module_info", moduleInfo.toString());
        }
    }

    /**
     * 获取资源数据中缓存的JSON串
     * @param userId
     * @return
     */
    private String getResourceString(long userId){
		// Stored under the numeric user id; null when nothing was stored.
		return PriviVel.account(String.valueOf(userId)).
			getString(userId+"-RESOURCE_SKIN_RESOURCE",null);
	}

    /**
     * 清除内存中该用户的模块化信息。
     * @param userId
     */
    private void resetModuleInfo(String userId) {
        // The next getUserModuleConfig for this long nick then rebuilds the map from preferences.
        userModuleConfig.remove(userId);
    }

    /**
     * 存储皮肤全量包的相关信息
     * @param userId
     * @param resourceString
     */
	private void storeResourceString(long userId,String resourceString){
        // Written under the same key that getResourceString reads.
        PriviVel.account(String.valueOf(userId)).
                putString(userId + "-RESOURCE_SKIN_RESOURCE", resourceString);
	}

    /**
     * 获取皮肤全量包的更新时间
     * @param userId
     * @return
     */
	public long getResourceUptime(long userId){
		 // 0 when no update time was ever stored.
		 return PriviVel.account(String.valueOf(userId)).getLong(userId + "-RESOURCE_SKIN_RESOURCE_PRE_UPTIME", 0);
	}

    /**
     * 该方法主要用来变更皮肤全量包的更新时间
     * @param userId
     * @param time
     */
	public void storeResourceUptime(long userId,long time){
		// Overwrites the time that getResourceUptime returns.
		PriviVel.account(String.valueOf(userId)).
                putLong(userId + "-RESOURCE_SKIN_RESOURCE_PRE_UPTIME", time);
	}
    /**
     * Posted by initModuleInfoFromLocal once the fore account's module map is rebuilt.
     */
    public static class DynamicDisplayInfoReadyEvent extends MsgRoot {
    }

    public static class EventRefreshModule extends MsgRoot{}

    /**
     * Private, so getInstance is the only way to obtain the manager; the account service is
     * fetched once here.
     */
    private DynamicDisplayManager() {
        accountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();
    }

    /**
     * The holder class is initialized on first access, and class initialization runs only once
     * even with concurrent callers, so one instance is made lazily.
     */
    public static DynamicDisplayManager getInstance() {
        return SingletonHolder.sInstance;
    }

    public static class SingletonHolder {
        private static final DynamicDisplayManager sInstance = new DynamicDisplayManager();

        private SingletonHolder() {
        }
    }
	/**
	 * Public-field holder describing one full skin package, with its download URL, md5, time
	 * window and weight index.
	 */
	public static final class ResourceSkinBean{
		//全量包下载地址
		public String fullPackageDownloadUrl;
		//全量包得MD5
		public String fullPackageMD5;
		//开始的时间
		public long startTime;
		//结束的时间
		public long endTime;
		//权重索引
		public int index;
		/**
		 * The index field is not included in the output.
		 */
		@Override
		public String toString() {
			return new StringBuffer().append("--fullPackageDownloadUrl--").append(fullPackageDownloadUrl)
					.append("--fullPackageMD5--").append(fullPackageMD5)
					.append("--startTime--").append(startTime)
					.append("--endTime--").append(endTime).toString();
		}
	}
}
