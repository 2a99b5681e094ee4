/*
 * Holds process-wide analytics state in one eagerly created singleton: app settings fixed by the
 * first init, the session start time, the database manager, the oaid, and the current and
 * long-term login fields. Account updates go through updateUserAccount, which sets in-memory
 * fields first and then writes Base64-encoded copies to the "UTCommon" SharedPreferences file.
 * getLocalInfo reads those copies back into memory once per process. init must run before
 * getLocalInfo, initDatabase or the store methods, since they all use mContext. Only initOaid is
 * synchronized; the other members read and write plain fields.
 */
package com.alibaba.analytics.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.analytics.core.db.DBMgr;
import com.alibaba.analytics.core.db.SQLiteCheckHelper;
import com.alibaba.analytics.utils.Base64;
import com.alibaba.analytics.utils.Logger;
import com.alibaba.analytics.utils.SpSetting;
import com.alibaba.analytics.utils.StringUtils;
import com.alibaba.analytics.utils.UTMCDevice;
import com.alibaba.openid.OpenDeviceId;
import com.ut.mini.extend.UTExtendSwitch;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * app基本变量以及用户登录信息
 *
 */
public class SimpleVariables {
	/**
	 * Built when the class loads; getInstance always returns this same object.
	 */
	private static final SimpleVariables mInstance = new SimpleVariables();

	private static final String TAG = "SimpleVariables";
	public static final int UPLOAD_DELAY = 500;

	private boolean bInit = false;

    /**
     * Set only after the enable switch passes, so initOaidSimple keeps calling initOaid while the
     * switch is off.
     */
    private boolean bInitOaid = false; //是否已经初始化oaid

	private boolean bInitOaidFromSp = false;

	private Context mContext = null; // 全局变量
	private String mAppkey = null; // 用户配置的变量HM--appkey
	private String mSecret = null; // 用户配置的变量HM--secret
	private String mChannel = null; // 用户配置的变量HM--渠道
	private String mAppVersion = null; // 用户配置的变量HM--appVersion,//SDK可以自动收集的变量

	private String mUsernick = null; // 当前用户名
	/**
	 * Each long-term field keeps the last non-empty value its setter saw, so a logout (empty
	 * input) clears the current field but not this one.
	 */
	private String mLUsernick = null; // 长期存储的当前用户名
	private String mUserid = null; // 当前用户id
	private String mLUserid = null; // 长期存储的当前用户id
    private String mUserSite = null; //当前用户站点
    private String mLUserSite = null; //长期存储的当前用户站点
	private String mOpenid = null; // 当前用户openId

	/**
	 * Starts as an empty string, not null, so getOaid returns "" until a cached or device value
	 * arrives.
	 */
	private String mOaid = ""; // oaid

	private long mSessionTime = 0; // 应用启动时间/app SessionTime
	private String mSessionTimeString;
	private DBMgr mDbMgr = null; // 数据库操作类

	/**
	 * Makes getLocalInfo read preferences only once.
	 */
	private boolean bInitLocalInfo = false; // 判断本地存储的用户登录信息是否已经显示调用过刷新逻辑

	/**
	 * open-anid 初始化
     */
	private synchronized void initOaid() {
		Logger.sd(TAG, "initOaid", mOaid);

		String oaidSp = "";
		// The cached value fills mOaid only when it is still empty, so a value already fetched
		// from the device is not overwritten.
		if (!bInitOaidFromSp) {
			oaidSp = SpSetting.get(SimpleVariables.getInstance().getContext(), TAG_OAID);

			if (TextUtils.isEmpty(mOaid)) {
				mOaid = oaidSp;
			}
			bInitOaidFromSp = true;

			Logger.sd(TAG, "oaidSp", oaidSp);
		}

		// The check comes after the cache read, so a cached oaid is still served when device
		// lookup is disabled.
		if (!UTExtendSwitch.getOaidEnable()) {
			Logger.sd(TAG, "getOaidEnable is false");
			return;
		}

		bInitOaid = true;
		// On a second call the cache read is skipped and this is "", so any non-empty device value
		// is written to preferences again.
		final String finalOaidSp = oaidSp;
		new Thread("UtOaid") {
			@Override
			public void run() {
				// Any failure in the lookup is swallowed, leaving mOaid at its cached value.
				try {
					long time = System.currentTimeMillis();
					String oaidDevice = OpenDeviceId.getOAID(SimpleVariables.this.mContext);

					Logger.sd(TAG, "oaidDevice", oaidDevice);
					// An empty device result keeps the cached value instead of clearing it.
					if (!TextUtils.isEmpty(oaidDevice)) { //已成功获取
						mOaid = oaidDevice;

						if (!oaidDevice.equalsIgnoreCase(finalOaidSp)) { //与本地存储的不同时保存
							SpSetting.put(SimpleVariables.getInstance().getContext(), TAG_OAID, oaidDevice);
						}
					}

					Logger.sd("Variables", "oaid cost", (System.currentTimeMillis() - time));
					Logger.sd(TAG, "initOaid", mOaid);
				} catch (Throwable e) {
				}
			}
		}.start();
	}

    /**
     * 存储userSite并且更新长期存储的userSite
     * @param userSite
     */
	private void setUserSite(String userSite) {
	    // Example: setUserSite("") sets mUserSite to "" and leaves mLUserSite unchanged.
	    mUserSite = userSite;
	    if (!StringUtils.isEmpty(userSite)) {
	        //更新
            mLUserSite = userSite;
        }
    }

	private void setUserid(String pUserid) {
        mUserid = pUserid;
        if (!StringUtils.isEmpty(pUserid)) {
            //更新
            mLUserid = pUserid;
        }
    }

    private void setUsernick(String pUsernick) {
        mUsernick = pUsernick;
        if (!StringUtils.isEmpty(pUsernick)) {
            //更新
            mLUsernick = pUsernick;
        }
    }

    /**
     * An empty openid writes null, which removes the key, so a later getLocalInfo reads its
     * default "" and leaves mOpenid alone.
     */
    private void storeOpenId(String openid) {
	    if (this.mContext != null) {
            try {
                SharedPreferences preferences = this.mContext.getSharedPreferences("UTCommon",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                if (TextUtils.isEmpty(openid)) {
                    editor.putString("_openid", null);
                } else {
                    String encodeStr = new String(Base64.encode(openid.getBytes("UTF-8"), 2));
                    editor.putString("_openid", encodeStr);
                }
                editor.commit();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike storeOpenId, an empty id writes nothing, so the last non-empty id stays stored,
     * matching mLUserid.
     */
    private void storeUserId(String pUserid) {
	    if (!StringUtils.isEmpty(pUserid)) {
            if (this.mContext != null) {
                try {
                    SharedPreferences preferences = this.mContext.getSharedPreferences("UTCommon",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    String encodeStr = new String(Base64.encode(pUserid.getBytes("UTF-8"), 2));
                    editor.putString("_luid", encodeStr);
                    editor.commit();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * An empty site removes the stored key, even though mLUserSite in memory keeps its old value,
     * so after a restart getLocalInfo finds no site.
     */
    private void storeUserSite(String userSite) {
	    if (this.mContext != null) {
            try {
                SharedPreferences preferences = this.mContext.getSharedPreferences("UTCommon",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                if (TextUtils.isEmpty(userSite)) {
                    editor.putString("_usersite", null);
                } else {
                    String encodeStr = new String(Base64.encode(userSite.getBytes("UTF-8"), 2));
                    editor.putString("_usersite", encodeStr);
                }
                editor.commit();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Like storeUserId, an empty nick leaves the stored value in place.
     */
    private void storeUsernick(String pUsernick) {
	    if (!StringUtils.isEmpty(pUsernick)) {
            if (this.mContext != null) {
                try {
                    SharedPreferences preferences = this.mContext.getSharedPreferences("UTCommon",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    String encodeStr = new String(Base64.encode(pUsernick.getBytes("UTF-8"), 2));
                    editor.putString("_lun", encodeStr);
                    editor.commit();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

	/**
	 * 特殊处理
	 * @param aUserid 为空的时候，userid和openid全部设置为null;
	 *                      不为空的时候，若openid为空且aUserid与当前userid相同则不更新，否则更新并存储
	 * @param openid
     */
	private void updateUserIdAndOpenId(String aUserid, String openid) {
		// Example: with mUserid "a", a call with ("a", "") changes nothing and stores nothing;
		// ("a", "o") or ("b", "") sets and stores both values.
		if (TextUtils.isEmpty(aUserid)) { //为空的时候，userid和openid全部设置为null
			setUserid(null);
			setOpenid(null);
		} else if (TextUtils.isEmpty(openid) && aUserid.equals(mUserid)) { //如果不能够取到openid，userId相同的时候，不做更新
			//不做保存
		} else { //正常保存
			//正常存储
			setUserid(aUserid);
			setOpenid(openid);
			// Memory is updated before storage; each store call returns without writing if
			// mContext is null.
			storeUserId(aUserid);
			storeOpenId(openid);
		}
	}

	public String getAppVersion() {
		// Filled from device info on first use and retried on every call while still empty; a null
		// map leaves it unchanged.
		if (mAppVersion == null || TextUtils.isEmpty(mAppVersion)) {
			Map<String, String> infos = UTMCDevice.getDeviceInfo(getContext());
			if (infos != null) {
				mAppVersion = infos.get("APPVERSION");
			}
		}
		return mAppVersion;
	}

	public String getAppkey() {
		return mAppkey;
	}

	public Context getContext() {
		return mContext;
	}

	public String getChannel() {
	    // The stored "channel" value is returned but not cached, so each call reads preferences
	    // again while mChannel is empty.
	    if (TextUtils.isEmpty(mChannel)) {
            String channel = SpSetting.get(getContext(), "channel");
            if (!TextUtils.isEmpty(channel)) {
               return channel;
            }
        }
		return mChannel;
	}

	public DBMgr getDbMgr() {
		return mDbMgr;
	}

	public String getLongLoginUsernick() {
		return mLUsernick;
	}

    public String getLongLoginUsersite() {
        return mLUserSite;
    }

	public String getLongLoingUserid() {
		return mLUserid;
	}

	public String getOaid() {return mOaid;}

	public String getOpenid() {return mOpenid;}

	public long getSessionTime() {
		return mSessionTime;
	}

	public String getSessionTimeString() {
		return mSessionTimeString;
	}

    /**
     * 获取当前userSite
     * @return
     */
    public String getUserSite() {
	    return mUserSite;
    }

	/**
	 * 获取当前userid
	 * @return
	 */
	public String getUserid() {
	    return mUserid;
    }

	/**
	 * 获取当前usernick
	 * @return
	 */
	public String getUsernick() {
		return mUsernick;
	}

	/**
	 * 获取本地存储的用户登录信息; 注意是同步方法
	 */
	public void getLocalInfo() {
		// Needs a non-null mContext; it fills the long-term fields and mOpenid, never the current
		// user id, nick or site.
		if (bInitLocalInfo)
			return;

		SharedPreferences preferences = mContext.getSharedPreferences("UTCommon", Context.MODE_PRIVATE);

		String encodedUsernick = preferences.getString("_lun", "");
		if (!StringUtils.isEmpty(encodedUsernick)) {
			try {
				mLUsernick = new String(Base64.decode(encodedUsernick.getBytes(), 2), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		String encodedUserid = preferences.getString("_luid", "");
		if (!StringUtils.isEmpty(encodedUserid)) {
			try {
				mLUserid = new String(Base64.decode(encodedUserid.getBytes(), 2), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

        // The stored openid goes straight into the current field, since no long-term openid field
        // exists.
        String openid = preferences.getString(TAG_OPENID, "");
        if (!StringUtils.isEmpty(openid)) {
            try {
                mOpenid = new String(Base64.decode(openid.getBytes(), 2), "UTF-8");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        String encodedUserSite = preferences.getString(TAG_USER_SITE, "");
        if (!StringUtils.isEmpty(encodedUserSite)) {
            try {
                mLUserSite = new String(Base64.decode(encodedUserSite.getBytes(), 2), "UTF-8");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

		// Set even when a decode failed, so a failed value is not retried.
		bInitLocalInfo = true;
	}

	public void init(Context context, String appKey, String aAppVersion, String aChannel) {
		// Only the first call takes effect; later calls change nothing, even with different
		// arguments.
		if (!bInit) {
			mSessionTime = System.currentTimeMillis();// 作为session time
			mSessionTimeString = String.valueOf(mSessionTime);
			// setContext keeps only the first non-null context.
			setContext(context);
			setAppKey(appKey);
			mAppVersion = aAppVersion;
			setChannel(aChannel);
		}

		bInit = true;
	}

	public void initDatabase() {
		if (mDbMgr == null) {
			// The integrity check runs on the same file before DBMgr opens it; both run once,
			// because mDbMgr is then non-null.
			new SQLiteCheckHelper(mContext, "ut.db").checkIntegrity();
			mDbMgr = new DBMgr(mContext, "ut.db");
		}
	}

	/**
	 * 简单的初始化Oaid
	 */
	public void initOaidSimple() {
		// The flag is false after a call that found the switch off, so the next call tries again.
		if (!bInitOaid) {
			initOaid();
		}
	}

	public void setAppKey(String appKey) {
		mAppkey = appKey;
	}

	public void setContext(Context context) {
		// A second context, or null, is ignored once one is set.
		if (mContext == null && context != null)
			mContext = context;
	}

	private void setOpenid(String openid) {mOpenid = openid;}

	/**
	 * Both fields are updated together so the string always matches the number.
	 */
	public void updateSessionTime(long sessionTime) {
		mSessionTime = sessionTime;
		mSessionTimeString = String.valueOf(sessionTime);
	}

	/**
	 * @deprecated use {@link #updateUserAccount(String, String, String, String)} instead
	 * @param ausernick
	 * @param aUserid
	 * @param openId
	 */
	@Deprecated
	public void updateUserAccount(String ausernick, String aUserid, String openId) {
		// Leaves the user site fields and their stored copy untouched.
		setUsernick(ausernick);
        updateUserIdAndOpenId(aUserid, openId);
		storeUsernick(ausernick);
	}

    /**
     * 更新用户信息
     * @param ausernick 用户昵称
     * @param aUserid 用户id
     * @param openId 用户openId
     * @param userSite 用户站点信息
     */
    public void updateUserAccount(String ausernick, String aUserid, String openId, String userSite) {
        // Sets nick and site in memory before the id and openid; the nick and site are stored
        // last.
        setUsernick(ausernick);
        setUserSite(userSite);
        updateUserIdAndOpenId(aUserid, openId);
        storeUsernick(ausernick);
        storeUserSite(userSite);
    }

	public static SimpleVariables getInstance() {
		return mInstance;
	}

	/*
	 * 存入SharedPreferences的key值
	 */
	private static final String TAG_OPENID = "_openid";
    private static final String TAG_USER_SITE = "_usersite";
    /**
     * Key for the cached oaid read and written by initOaid.
     */
    private static final String TAG_OAID = "_od";

    public void setChannel(String aChannel) {
		mChannel = aChannel;
	}
}
