/*
 * Parses an online-status reply made of semicolon-separated items. Each item holds an index into
 * the id list given to the constructor and a status value, and the results go into a map from id
 * to ContactOnlineStatus.
 */
package com.alibaba.mobileim.channel.itf.contact;

import com.alibaba.mobileim.channel.model.ContactOnlineStatus;
import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.mobileim.channel.util.ChannelLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//获取联系人在线状态的packer
public class ContactOnlinePacker implements JsonPacker {

	private static final String TAG = ContactOnlinePacker.class.getSimpleName();
	private Map mContacts = new HashMap();
	private List mContactIds;

	public ContactOnlinePacker(List ids) {
		mContactIds = ids;
	}

	/**
	 * The text from position 7 up to the first ']' is read as the index, and the text after the
	 * first '=' as the value. For example, "abcdefg3]x=1" gives ']' at 8 and "3", and '=' at 10
	 * and "1", returning {3, 1}. Null is returned when either character is missing, ']' comes
	 * before position 7, or a part is not an integer.
	 */
	private int[] parseOnlineResult(String item) {
		int[] ids = null;
		if (item != null) {
			int idx1 = item.indexOf(']');
			int idx2 = item.indexOf('=');
			if (idx1 != -1 && idx2 != -1 && idx1 >= 7 && item.length() > 7) {

				String s = item.substring(7, idx1);
				try{
				    int id = Integer.parseInt(s);

				    s = item.substring(idx2 + 1);
				    int ro = Integer.parseInt(s);
				    ids = new int[2];
				    ids[0] = id;
				    ids[1] = ro;
	            }catch(NumberFormatException e){
                  ChannelLogger.logException(TAG, e);
                }
			}
		}
		return ids;
	}

	@Override
	public String packData() {
		return null;
	}

	@Override
	public int unpackData(String result) {
		if (result != null) {
			String[] items = result.split(";");
			for (String s : items) {
				int[] idx = parseOnlineResult(s);
				if(idx != null && idx.length == 2) {
					ContactOnlineStatus contact = new ContactOnlineStatus();
					// Later items for the same id overwrite earlier ones.
					String id = (String) mContactIds.get(idx[0]);
					// Value 1 maps to status 0, and any other value maps to status 1.
					if(idx[1] == 1) {
						contact.setOnlineStatus(0);
					} else {
						contact.setOnlineStatus(1);
					}
						mContacts.put(id, contact);
				}
			}
		} else {
			// Null input returns -1; otherwise the result is 0 even when no item parsed.
			return -1;
		}

		return 0;
	}

	public Map getContacts() {
			return mContacts;
	}
}
