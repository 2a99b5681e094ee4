/*
 * Turns server sync payloads into ContactsInfo objects. The pull-records path first builds one
 * entry per non-deleted contact record, keyed by login id. It then enriches those entries from the
 * profile, connection and tag lists, skipping any record whose login id has no entry. The
 * supplement path maps each account one to one. Both paths return an empty immutable list when the
 * input or its main list is null or empty.
 */
package android.alibaba.businessfriends.utils;

import android.alibaba.businessfriends.model.ContactsInfo;
import android.alibaba.businessfriends.model.ContactsTag;
import android.alibaba.businessfriends.sdk.pojo.AccsContactConnection;
import android.alibaba.businessfriends.sdk.pojo.AccsContactContact;
import android.alibaba.businessfriends.sdk.pojo.AccsContactProfile;
import android.alibaba.businessfriends.sdk.pojo.AccsContactTag;
import android.alibaba.businessfriends.sdk.pojo.ContactSupplementInfoList;
import android.alibaba.businessfriends.sdk.pojo.PullChangedRecords;
import android.alibaba.openatm.util.ImUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataConverterHelper {


	public static List<ContactsInfo> convert(PullChangedRecords records) {

		if (records == null || records.contentMap == null
				|| records.contentMap.CONTACTS_CONTACT == null
				|| records.contentMap.CONTACTS_CONTACT.isEmpty()) {
			return Collections.emptyList();
		}

		// Keyed by login id, so a later contact record with the same login id replaces the earlier
		// one. The result's order follows this map, not the input.
		Map<String, ContactsInfo> biz = new HashMap<String, ContactsInfo>();

		for (AccsContactContact contact : records.contentMap.CONTACTS_CONTACT) {
			// Records whose isDelete is 1 produce no entry at all.
			if (contact.isDelete != null && contact.isDelete == 1) {
				continue;
			}

			ContactsInfo info = new ContactsInfo();
			info.setLongId(contact.loginId);

			ContactsInfo.ContactsBaseInfo baseInfo = new ContactsInfo.ContactsBaseInfo();
			baseInfo.setNoteName(contact.noteName);
			baseInfo.setDescription(contact.description);
			info.setContactsBaseInfo(baseInfo);

			info.setMergedToContact(true);

			biz.put(contact.loginId, info);
		}

		if (records.contentMap.CONTACTS_PROFILE != null
				&& !records.contentMap.CONTACTS_PROFILE.isEmpty()) {
			for (AccsContactProfile profile : records.contentMap.CONTACTS_PROFILE) {

				ContactsInfo info = biz.get(profile.loginId);
				if (info == null) {
					continue;
				}

				info.setAliId(profile.aliId);

				ContactsInfo.ContactsBaseInfo baseInfo = info
						.getContactsBaseInfo();
				// Profile data overwrites the display fields. getContactsBaseInfo is non-null here
				// because the first pass sets it for every entry.
				baseInfo.setFullName(profile.displayName);
				baseInfo.setCompanyId(profile.companyId);
				baseInfo.setCompanyName(profile.companyName);
				baseInfo.setAvatarUrl(profile.profilePic);
			}
		}


		if (records.contentMap.CONTACTS_CONNECTION != null
				&& !records.contentMap.CONTACTS_CONNECTION.isEmpty()) {
			for (AccsContactConnection connection : records.contentMap.CONTACTS_CONNECTION) {

				ContactsInfo info = biz.get( connection.loginId );
				if ( info == null ) {
					continue;
				}

				// Any connection record marks the contact as a connection. It counts as a biz
				// contact only when isMerged equals "1"; a null isMerged gives false.
				info.setBizConnection( true );
				info.setBizContact( TextUtils.equals("1", connection.isMerged) );
			}
		}

		if (records.contentMap.CONTACTS_TAG != null
				&& !records.contentMap.CONTACTS_TAG.isEmpty()) {

			for (AccsContactTag tag : records.contentMap.CONTACTS_TAG){

				ContactsInfo info = biz.get( tag.loginId );
				if ( info == null ) {
					continue;
				}

				if ( tag.tagList == null || tag.tagList.isEmpty() ) {
					continue;
				}

				// Sorts the received list in place by ascending weight, so the lowest weight
				// becomes the main tag. For example, weights 3, 0, 5 become 0, 3, 5, and the
				// weight-0 tag is main. Equal weights keep their received order because the sort
				// is stable. When several tag records share a login id, the last one processed
				// sets the tags.
				Collections.sort( tag.tagList );
				List<ContactsTag> tgs = convert( tag.tagList);
				info.setAllTags( tgs );

				info.setMainTag( tgs.get(0) );
			}
		}

		return new ArrayList<ContactsInfo>( biz.values() );
	}

	private static List<ContactsTag> convert(List<AccsContactTag.AccsContactTagItem> tagItems){

		// Copies each item's key, type and weight into a ContactsTag, keeping the list order.
		List<ContactsTag> tags = new ArrayList<ContactsTag>( tagItems.size() );

		for (AccsContactTag.AccsContactTagItem item : tagItems) {

			ContactsTag tag = new ContactsTag();
			tag.setTagMcmsKey( item.tagKey );
			tag.setTagType( item.type );
			tag.setWeight( item.weight );

			tags.add( tag );
		}

		return tags;
	}

	private static ContactsInfo convert(ContactSupplementInfoList.ContactSupplementInfo supplementInfo){

		if ( supplementInfo == null ) {
			return null;
		}

		ContactsInfo info = new ContactsInfo();
		info.setAliId( supplementInfo.aliId );
		// The login id is passed through ImUtils.loginId2EnAliIntLongId before it is stored as the
		// long id.
		info.setLongId( ImUtils.loginId2EnAliIntLongId( supplementInfo.loginId ) );

		ContactsInfo.ContactsBaseInfo baseInfo = new ContactsInfo.ContactsBaseInfo();
		baseInfo.setAvatarUrl( supplementInfo.portraitPath );
		baseInfo.setFullName( supplementInfo.fullName );
		baseInfo.setFirstName( supplementInfo.firstName );
		baseInfo.setLastName( supplementInfo.lastName );
		baseInfo.setCompanyId( supplementInfo.companyId );
		baseInfo.setCompanyName( supplementInfo.companyName );
		info.setContactsBaseInfo( baseInfo );

		return info;
	}

	public static List<ContactsInfo> convert(ContactSupplementInfoList contactSupplementInfoList) {

		if (contactSupplementInfoList == null
				|| contactSupplementInfoList.lstAccount == null
				|| contactSupplementInfoList.lstAccount.isEmpty()) {
			return Collections.emptyList();
		}

		List<ContactsInfo> contactsInfoList = new ArrayList<ContactsInfo>( contactSupplementInfoList.lstAccount.size() );

		for (ContactSupplementInfoList.ContactSupplementInfo supplementInfo : contactSupplementInfoList.lstAccount) {
			// A null account in lstAccount becomes a null element here, because the single-item
			// convert returns null for it.
			contactsInfoList.add( convert( supplementInfo ) );
		}

		return contactsInfoList;
	}

}
