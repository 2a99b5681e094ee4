/*
 * Shared helper for contact packers that copies fields from one contact JSON object into a
 * Contact. Each field is read in its own try block, so a missing or mistyped field is skipped
 * without stopping the rest.
 */
package com.alibaba.mobileim.channel.itf.contact;

import android.text.Html;

import com.alibaba.mobileim.channel.model.Contact;
import com.alibaba.mobileim.channel.model.ContactExtItem;
import com.alibaba.mobileim.channel.util.TextUtil;
import com.alibaba.mobileim.channel.util.ChannelLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//解析联系人关于信息
public abstract class ContactBasePacker {

	private static final String TAG = ContactBasePacker.class.getSimpleName();

	/**
	 * A null json leaves the contact unchanged. Nick and avatar are read with getString, so a
	 * missing key throws and is ignored silently; the other fields check has first and log
	 * failures.
	 */
	protected void setJsonValue(Contact contact, JSONObject json) {
		if(null != json) {
            try {
            	contact.setNick(TextUtil.normalizeNick(json.getString("user_nick")));
            } catch (JSONException e) {}
            try {
            	if(json.has("signature")) {
            	  // Html.fromHtml strips markup and decodes entities, so "a&amp;b" is stored as
            	  // "a&b".
            	  contact.setSignature(Html.fromHtml(json.getString("signature")).toString());
                }
            } catch (JSONException e) {}
            try {
            	contact.setAvatar(json.getString("avatar"));
            } catch (JSONException e) {}
            try {
            	if(json.has("name")) {
            		contact.setName(Html.fromHtml(json.getString("name")).toString());
                }
            } catch (JSONException e) {
            	ChannelLogger.logException(TAG, e);
            }
            try {
            	if(json.has("gender")) {
            		String gender = json.getString("gender");
            		// "男" maps to 1, "女" to 0, and any other value, including an empty string, to
            		// -1. When the key is absent the gender is left untouched.
            		if("男".equals(gender)) {
            			contact.setGender(1);
            		} else if("女".equals(gender)) {
            			contact.setGender(0);
            		} else {
            			contact.setGender(-1);
            		}
            	}
            } catch (JSONException e) {
            	ChannelLogger.logException(TAG, e);
            }
            try {
            	if(json.has("region")) {
            		contact.setRegion(json.getString("region"));
            	}
            } catch (JSONException e) {
            	ChannelLogger.logException(TAG, e);
            }
            // Builds one ContactExtItem per array element; type and index default to 0 through
            // optInt when missing. The list is only set after the loop finishes, so an element
            // that fails, or an empty array, leaves the contact's ext items unchanged.
            if(json.has("ext")) {
            	try {
					JSONArray jsonArray = json.getJSONArray("ext");
					if(jsonArray != null) {
						int len = jsonArray.length();
						if(len > 0) {
							List<ContactExtItem> list = new ArrayList<ContactExtItem>();
							for(int i = 0; i < len; i++) {
								ContactExtItem item = new ContactExtItem();
								JSONObject itemJson = jsonArray.getJSONObject(i);
								if(itemJson.has("display_name")) {
									item.setDisplayName(Html.fromHtml(itemJson.getString("display_name")).toString());
								}
								item.setType(Integer.valueOf(itemJson.optInt("type")));
								item.setIndex(itemJson.optInt("index"));
								if(itemJson.has("display_content")) {
									item.setDisplayContent(Html.fromHtml(itemJson.getString("display_content")).toString());
								}
								if(itemJson.has("action")) {
									item.setAction(Html.fromHtml(itemJson.getString("action")).toString());
								}
								list.add(item);
							}
							contact.setExtItems(list);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
		}
	}
}
