/*
 * Keeps one process-wide master OAuth token and a list of servant tokens, each identified by an
 * int type, and mirrors them to secure storage. The constructor loads the tokens once. Each method
 * that changes a token does so under the instance lock and then calls saveToken, which serializes
 * a map of "master" and "servants" with Java serialization under key ACCOUNT_TOKEN. The same class
 * stores a screen password per account under getPasswordKey(). It also keeps a failed-try count
 * for that password in LocalAccessor preferences, under SCREEN_PASSWORD_TRY_NUMBER plus the same
 * key.
 */
package com.alibaba.icbu.app.seller.oauth;

import android.alibaba.member.sdk.biz.BizMember;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.util.LocalAccessor;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.util.framework.IStore;
import com.alibaba.icbu.app.util.storage.SecStorageManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class OAuthTokenStore {
	
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully constructed instance
	 * to other threads.
	 */
	private static volatile OAuthTokenStore instance;
	
	public static OAuthTokenStore getInstance() {
		if(null == instance) {
			synchronized (OAuthTokenStore.class) {
				// Checked again inside the lock so two threads racing past the first check still
				// create only one store.
				if(null == instance) {
					instance = new OAuthTokenStore();
				}
			}
		}
		return instance;
	}
	private IStore store = SecStorageManager.getInstance().getSecStorage("oauth_token");
	/**
	 * Holds screen passwords, keyed by getPasswordKey() rather than by ACCOUNT_TOKEN.
	 */
	private IStore passcode_store=SecStorageManager.getInstance().getSecStorage("oauth_token");
	
	/**
	 * attachServantToken replaces an entry of the same type, so tokens added through it stay one
	 * per type.
	 */
	private ArrayList<OAuthToken> servantTokens;//同级用户列表
	
	
	private static final int ACCOUNT_TOKEN =0;
	private static final int SCREEN_PASSWORD =1;
	/** Preference key prefix (plus the password key) of the failed tries of the screen password. */
	private static final String SCREEN_PASSWORD_TRY_NUMBER = "screen_password_try_";
	/**
	 * loadTokens and clearToken always put a fresh object here, and setToken rejects null, so it
	 * is non-null after construction.
	 */
	private OAuthToken masterToken; //主账号

	/**
	 * Runs loadTokens on the first getInstance call, so the saved tokens are in memory before any
	 * lookup.
	 */
	private OAuthTokenStore() {
		loadTokens();
	}

	public OAuthToken getMasterToken() {
		return masterToken;
	}
	
	/**
	 * 根据type获取token,如果type == -1
	 * 返回主账号token
	 * @param type
	 * @return
	 */
	public OAuthToken findTokenByType(int type) {
		// TYPE_MASTER always means the master token, whatever its actual type.
		if(type == OAuthToken.TYPE_MASTER) {
			return masterToken;
		}
		// The master is matched on its own type before the servants, so a servant of the same type
		// is never returned.
		if(null != masterToken && type == masterToken.type) {
			return masterToken;
		}
		for (OAuthToken token: servantTokens) {
			if (type == token.type) {
				return token;
			}
		}
		// Null when neither the master nor any servant has this type.
		return null;
	}
	/**
	 * 获取从账户token
	 * @return
	 */
	public ArrayList<OAuthToken> getAllServantToken(){
		return servantTokens;
	}
	/**
	 * 判断是否有token
	 * @return
	 */
	public boolean hasToken() {
		// Only checks that an access token is present; expiry is checked separately.
		return ((null != masterToken) && !StringUtil.isBlank(masterToken.accessToken));
	}

	public boolean hasToken(int type) {
		OAuthToken oAuthToken = findTokenByType(type);
		return (null != oAuthToken && !StringUtil.isBlank(oAuthToken.accessToken));

	}

	public boolean isMasterTokenExpired() {
		// Compares getExpiresOn() with the current time in milliseconds; a token expiring exactly
		// now is not yet counted as expired.
		return masterToken.getExpiresOn() < System.currentTimeMillis();
	}
	/**
	 * 根据type判断token是否过期
	 * @param type
	 * @return
	 */
	public boolean isTokenExpiredByType(int type) {
		OAuthToken token = findTokenByType(type);
		// A missing token counts as expired.
		return token == null || token.getExpiresOn() < System.currentTimeMillis();
	}
	/**
	 * 根据type判断token是否有效
	 * @param type
	 * @return
	 */
	public boolean isTokenValid(int type) {
		OAuthToken token = findTokenByType(type);
		// Uses a strict greater-than, so a token expiring exactly now is invalid here, and it also
		// needs isValid().
		return token != null && token.isValid() && token.getExpiresOn() > System.currentTimeMillis();
	}
	
	/**
	 * 设置主账号token
	 * @param token
	 */
	public void setToken(final OAuthToken token) {
		synchronized(this) {
			if (token == null) {
				throw new NullPointerException("token must not be null");
			}
			// A token without a username or refresh token keeps the current master's, so a
			// response that carries only a new access token does not erase them.
			if(token.username == null) {
				token.username = masterToken.username;
			}
			if(token.refreshToken == null) {
				token.refreshToken = masterToken.refreshToken;
			}
			masterToken = token;
			saveToken();
		}
	}
	/**
	 * 用服务端返回的token更新对应type的token
	 * @param token
	 */
	public void updateAccessTokenByTypeWithInitMemberAccount(OAuthToken token){
		synchronized (this) {
			if(null != token){
				OAuthToken oAuthToken = findTokenByType(token.type);
				if(null != oAuthToken){
					// Saves only when cloneAccessToken returns true.
					if(oAuthToken.cloneAccessToken(token)){
						saveToken();
						if(oAuthToken.type == OAuthToken.TYPE_ICBU)
						{
							// After an ICBU token is saved, the member SDK account is initialised
							// again.
							BizMember.getInstance().initLoginAccountWithOutRefreshToken();
						}
					}
				}
				
			}
		}
	}
	/**
	 * 登录从账户成功
	 * @param token
	 */
	public void attachServantToken(final OAuthToken token) {
		synchronized(this) {
			if (token == null) {
				return;
			}
			// Removes at most the first servant of the same type; the break stops the iterator
			// before it would see the list changed by remove.
			Iterator<OAuthToken> it = servantTokens.iterator();
			while(it.hasNext()) {
				OAuthToken oAuthToken = it.next();
				if (oAuthToken.type == token.type) {
					servantTokens.remove(oAuthToken);
					break;
				}
			}
			// The new token goes to the end of the list, even when it replaced an earlier entry.
			servantTokens.add(token);
			saveToken();
		}
	}
	
	/**
	 * 主动更新指定type的token
	 * @param type
	 * @param accessToken
	 * @param accessTokenTimeOut
	 */
	public void updateAccessTokenByTypeWithInitMemberAccount(final int type,
			final String accessToken, final long accessTokenTimeOut){
		// Checked before taking the lock; an empty string is rejected with the same
		// NullPointerException as null.
		if (TextUtils.isEmpty(accessToken)) {
			throw new NullPointerException("access token must not be null");
		}
		synchronized (this) {
			OAuthToken oAuthToken = findTokenByType(type);
			if (null == oAuthToken) {
				// Nothing is created when no token of this type exists.
				return;
			}
			oAuthToken.accessToken = accessToken;
			oAuthToken.accessTokenTimeOut = accessTokenTimeOut;
			oAuthToken.setExpiresOn(accessTokenTimeOut);
			saveToken();
		}
	}

	/**
	 * 获取本地token
	 */
	@SuppressWarnings("unchecked")
	private void loadTokens() {
		synchronized (this) {
			// Fresh objects first, so after empty or unreadable storage the master is a blank
			// token and the servant list is empty.
			masterToken = new OAuthToken();
			servantTokens = new ArrayList<OAuthToken>();
			byte[] bytes = store.getData(ACCOUNT_TOKEN);
			// unmarshal gives null for missing or unreadable bytes, which matches neither branch
			// below.
			Object object = unmarshal(bytes);
			if(object instanceof Map<?,?>) {
				Map<String, Object> map = (Map<String, Object>) object ;
				if (null != map) {
					masterToken.unmarshal(map.get("master"));
					// "servants" may be absent, because saveToken writes it only when at least one
					// servant exists.
					ArrayList<Map<String, Object>> servantstData = (ArrayList<Map<String, Object>>) map.get("servants");
					if (null != servantstData){
						for (Map<String, Object> servantData : servantstData) {
							OAuthToken oAuthToken = new OAuthToken();
							oAuthToken.unmarshal(servantData);
							servantTokens.add(oAuthToken);
						}
					}
				}
			} else if (object instanceof Vector<?>) {
				Vector<Object> list = (Vector<Object>) object;
				if(list.size() > 0) {
					// Each unmarshal call must take its entries off the list: the master first,
					// then one servant per pass until the list is empty.
					masterToken.unmarshal(list);
					while(list.size() > 0) {
						OAuthToken oAuthToken = new OAuthToken();
						oAuthToken.unmarshal(list);
						servantTokens.add(oAuthToken);
					}
				}
			}
		}
	}
	/**
	 * 保存token
	 */
	private void saveToken() {
		synchronized (this) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Servants are written only together with a master token.
			if (null != masterToken) {
				HashMap<String, Object> objectHashMap = new HashMap<String, Object>();
				masterToken.marshal(objectHashMap);
				map.put("master", objectHashMap);
				
				ArrayList<HashMap<String, Object>> servants = new ArrayList<HashMap<String, Object>>();
				for (OAuthToken token: servantTokens) {
					objectHashMap = new HashMap<String, Object>();
					token.marshal(objectHashMap);
					servants.add(objectHashMap);
				}
				if (servants.size() > 0) {
					map.put("servants", servants);
				}
			}
			byte[] bytes = marshal(map);
			store.putData(ACCOUNT_TOKEN, bytes);
			// commit is needed for putData to reach storage.
			store.commit();
		}
	}
	
	/**
	 * token过期时清除存储数据保留登录用户名和type
	 */
	public void clearToken() {
		synchronized(this) {
			// Keeps only the username and type; access tokens and all servants are dropped and the
			// cleared state is saved.
			String username = masterToken.username;
			int type = masterToken.type;
			masterToken = new OAuthToken();
			masterToken.username = username;
			masterToken.type = type;
			servantTokens = new ArrayList<OAuthToken>();
			saveToken();
		}
	}

	public void clearAccessToken() {
		if (null != masterToken) {
			// Only the access token is cleared; the username and refresh token remain stored.
			masterToken.accessToken=null;
		}
		saveToken();
	}

	/**
	 * 序列化对象
	 * @param obj
	 * @return
	 */
    private byte[] marshal(Object obj) {
    	byte[] bytes;
    	if (obj == null) {
    		// A null object serializes to an empty array.
    		bytes = new byte[0];
    	} else {
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			ObjectOutputStream os = null;
			try {
				os = new ObjectOutputStream(bs);
				os.writeObject(obj);
			} catch (Exception e) {
			} finally {
				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
					}
				}
			}
			// Read after close so any data buffered by the ObjectOutputStream is flushed into bs.
			bytes = bs.toByteArray();
        }
	    return bytes;
    }

    /**
     * 反序列化字节数组为对象
     * @param bytes
     * @return
     */
    private Object unmarshal(byte[] bytes) {
    	Object obj = null;
    	// Null bytes give null; an empty array or any read failure also gives null, because
    	// ObjectInputStream throws on them and the exception is dropped.
    	if (bytes != null) {
    		ObjectInputStream inputStream = null;
    		try {
				inputStream = new ObjectInputStream(new ByteArrayInputStream(bytes));
				obj = inputStream.readObject();
			} catch (Exception e) {
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
					}
				}
			}
    	}
		return obj;
    }

	/**
	 * 根据type移除token，如果是主账号则清空整个账号
	 * @param type
	 */
	public void removeTokenByType(int type) {
		// Removing the master's type, or TYPE_MASTER, clears the whole account, servants included.
		if(masterToken.type == type || type==OAuthToken.TYPE_MASTER) {
			clearToken();
			return;
		}
		for (OAuthToken oAuthToken: servantTokens) {
			if (type == oAuthToken.type) {
				// Returning right after the removal keeps the for-each from stepping over the
				// changed list.
				servantTokens.remove(oAuthToken);
				saveToken();
				return;
			}
		}
	}

	/**
	 * 以用户名的hashcode作为密码key
	 * @return 密码key
	 */
	public int getPasswordKey(){

		// Falls back to the fixed key SCREEN_PASSWORD (1) when no master with a memberSeq and a
		// username is known.
		if (null == masterToken || null == masterToken.memberSeq
		  || StringUtil.isBlank(masterToken.username)) {
			return SCREEN_PASSWORD;
		}

		// For example the username "abc" gives the key 96354.
		return masterToken.username.hashCode();
	}

	/**
	 * Keeps the screen (gesture) password of the current account under getPasswordKey(); an empty
	 * or null password removes it.
	 */
	public void saveScreenPassword(String password) {
		// A null password is stored as an empty array, which hasScreenPassword and
		// checkScreenPassword treat as no password.
		byte[] data = password == null ? new byte[0] : password.getBytes(java.nio.charset.StandardCharsets.UTF_8);
		passcode_store.putData(getPasswordKey(), data);
		passcode_store.commit();
		// A new (or removed) password starts with no failed tries.
		LocalAccessor.getInstance().remove(SCREEN_PASSWORD_TRY_NUMBER + getPasswordKey());
	}

	/**
	 * Checks password against the screen (gesture) password of the current account. A mismatch
	 * (or no password set) counts one failed try; a match clears the count.
	 */
	public boolean checkScreenPassword(String password) {
		byte[] data = passcode_store.getData(getPasswordKey());
		boolean matched = data != null && data.length > 0 && password != null
				&& java.security.MessageDigest.isEqual(data, password.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		if (matched) {
			LocalAccessor.getInstance().remove(SCREEN_PASSWORD_TRY_NUMBER + getPasswordKey());
		} else {
			// The stored count is read again and raised by one, e.g. "2" becomes "3".
			LocalAccessor.getInstance().saveString(SCREEN_PASSWORD_TRY_NUMBER + getPasswordKey(),
					String.valueOf(getScreenPasswordTryNumber() + 1));
		}
		return matched;
	}

	/**
	 * The failed tries of the current account's screen password since it was set or last matched.
	 */
	public int getScreenPasswordTryNumber() {
		String number = LocalAccessor.getInstance().getSavedString(SCREEN_PASSWORD_TRY_NUMBER + getPasswordKey());
		try {
			// A missing or blank count, or one that is not a number, reads as 0.
			return StringUtil.isBlank(number) ? 0 : Integer.parseInt(number);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Whether the current account has a screen (gesture) password set.
	 */
	public boolean hasScreenPassword() {
		byte[] data = passcode_store.getData(getPasswordKey());
		return data != null && data.length > 0;
	}

	/**
	 * 存文件的时候用用户名给文件名加盐
	 */
	private String addSalt(String amsSaveFileName){
		// For example username "bob" and name "a.dat" give "bob##a.dat".
		return masterToken.username+"##"+amsSaveFileName;
	}

	public void clear()
	{
		// The storage is removed first; clearToken then saves the cleared master with its username
		// and type again.
		store.remove();
		clearToken();
	}

	/**
	 * 获取到token之后，保存到内存和flash里
	 * @param loginToken
	 * @param isServant
	 */
	public void storeToken(final OAuthToken loginToken, boolean isServant)
	{
		// isServant chooses between adding or replacing a servant and replacing the master.
		if(isServant)
		{
			attachServantToken(loginToken);
		}else
		{
			setToken(loginToken);
		}
	}
}
