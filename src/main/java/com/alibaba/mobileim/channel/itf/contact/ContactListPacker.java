/*
 * Parses a contact list response into a map from normalized nick to Contact. Return codes match
 * the profile packer: 0 for code 200, 410 for 410, and -1 for other codes, null input or bad JSON.
 */
package com.alibaba.mobileim.channel.itf.contact;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.model.Contact;
import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.mobileim.channel.util.TextUtil;
import com.alibaba.mobileim.channel.util.ChannelLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//获取联系人列表的packer
public class ContactListPacker extends ContactBasePacker implements JsonPacker {
	
	private static final String TAG = ContactListPacker.class.getSimpleName();
	
	/**
	 * Raw map from nick to Contact; entries build up across unpackData calls, and a repeated nick
	 * replaces the earlier contact.
	 */
	private Map mContacts = new HashMap();
	
	public ContactListPacker() {
	}

	@Override
	public String packData() {
		return null;
	}

	@Override
	public int unpackData(String result) {
		if(result != null) {
			try {
                if (IMChannel.DEBUG){
                    ChannelLogger.debug(TAG, "ContactListPacker result:"+result);
                }

				JSONObject json = new JSONObject(result);
				if(null != json) {
				   Integer code = Integer.valueOf(json.getInt("code"));
				   if(200 == code) {
					   // A missing data array throws into the outer catch, giving -1.
					   JSONArray jsonArray = json.getJSONArray("data");
					   int size = jsonArray.length();
					   for(int i = 0; i < size; i++) {
						  JSONObject tempJson = jsonArray.optJSONObject(i);
						  try {
				            	// An entry without user_nick is logged and skipped, and the
				            	// remaining entries are still parsed.
				            	String nick = TextUtil.normalizeNick(tempJson.getString("user_nick"));
				            		Contact contact = new Contact();
				            		super.setJsonValue(contact, tempJson);
				            		mContacts.put(nick, contact);
				          } catch (JSONException e) {
				            	ChannelLogger.logException(TAG, e);
				          }
				       } 
				   } else if(410 == code) {
					   return 410;
				   } else {
				      return -1;
				    }
				}
			} catch(JSONException e) {
				ChannelLogger.logException(TAG, e);
				e.printStackTrace();
				return -1;
			}
		} else {
		   return -1;
		}
		return 0;
	}

	public Map getContacts() {
		return mContacts;
	}
}
