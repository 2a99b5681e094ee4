/*
 * Parses a profile response into a single Contact, available through getProfileContact. unpackData
 * returns 0 for code 200, 410 for code 410, and -1 for any other code, null input or JSON that
 * fails to parse. packData returns null.
 */
package com.alibaba.mobileim.channel.itf.contact;

import android.text.Html;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.model.Contact;
import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.mobileim.channel.util.TextUtil;
import com.alibaba.mobileim.channel.util.ChannelLogger;

import org.json.JSONException;
import org.json.JSONObject;

//获取我的信息或个人信息的Packer
public class ContactInfoPacker extends ContactBasePacker implements JsonPacker {

 	private static final String TAG = ContactInfoPacker.class.getSimpleName();

	private Contact mContact;

	public ContactInfoPacker() {
	}

	@Override
	public String packData() {
		return null;
	}

	@Override
	public int unpackData(String result) {
		try {
			if(result != null) {
                if (IMChannel.DEBUG){
                    ChannelLogger.debug(TAG, "ContactInfoPacker result:"+result);
                }
				JSONObject json = new JSONObject(result);
				if(null != json) {
				  // A missing or non-integer code throws into the outer catch, giving -1.
				  Integer code = Integer.valueOf(json.getInt("code"));
				  if(200 == code) {
					 // Sits outside the inner try, so a missing data object also ends in -1.
					 JSONObject data_obj = json.getJSONObject("data");

					 try {
		            	// The normalized nick is discarded; the call only makes a missing
		            	// user_nick throw. In that case mContact is not assigned, and the method
		            	// still returns 0.
		            	TextUtil.normalizeNick(data_obj.getString("user_nick"));
		            	mContact = new Contact();
		            	
		            	// A failure inside ext_sp keeps the fields already set and moves on to the
		            	// base fields.
		            	if(data_obj.has("ext_sp")) {
		            		try {
		            			JSONObject ext_sp_obj = data_obj.getJSONObject("ext_sp");
		            			if(ext_sp_obj.has("bg_image")) {
		            				mContact.setBgImage(ext_sp_obj.getString("bg_image"));
		            			}

                                //user_identity 用户身份标识
                                if(ext_sp_obj.has("user_identity")){
                                mContact.setUserIdentity(ext_sp_obj.getInt("user_identity"));
                            }

		            			if(ext_sp_obj.has("shop_name")) {
		            				String shopName = Html.fromHtml(ext_sp_obj.getString("shop_name")).toString();
		            				mContact.setShopName(shopName);
		            			}
		            		} catch (JSONException e) {
		            			e.printStackTrace();
		            		}
		            	}
		            	// Base fields are applied after ext_sp, on the same Contact.
		            	super.setJsonValue(mContact, data_obj);
		            } catch (JSONException e) {
		            	ChannelLogger.logException(TAG, e);
		            }
				  } else if(410 == code) {
					  return 410;
				  } else {
				      return -1;
				  }
				}
			} else {
				return -1;
			}
		} catch(JSONException e) {
			ChannelLogger.logException(TAG, e);
			e.printStackTrace();
			return -1;
		}
		return 0;
	}

	public Contact getProfileContact() {
		return mContact;
	}
}
