/*
 * Orders group members for display by role and then by name. The role rank runs from owner,
 * superAdmin, admin and guest down to everything else, highest first. Within a rank, empty names
 * sort last, names whose first character passes isEnglishOnly come before those that don't, and
 * the rest are compared by a locale collator. The nickname preference is read once, when the
 * comparator is built.
 */
package com.alibaba.taobaotribe;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.db.model.ContactInGroup;
import com.taobao.wireless.amp.im.api.enu.GroupUserIdentity;

import java.text.Collator;
import java.util.Comparator;

/**
 * 群成员比较器
 *
 */
public class TbTribeMemberComparator implements Comparator<ContactInGroup> {

	/**
	 * Uses the default locale as it stood when the comparator was created.
	 */
	private final Collator collator = Collator.getInstance();
	boolean isShowTribeNick;

	static {
		ReportUtil.by(-435009184);
		ReportUtil.by(-2099169482);
	}

	public TbTribeMemberComparator() {
		isShowTribeNick = IMPrefsTools.getBooleanPrefs(
				IMChannel.getApplication(), "showTribeMemberNick", true);
	}

	@Override
	public int compare(ContactInGroup lhs, ContactInGroup rhs) {
		// Ranks are compared in reverse, so a higher role returns -1 and sorts earlier.
		if (getIdentityValue(lhs.getIdentity()) > getIdentityValue(rhs
				.getIdentity())) {
			return -1;
		} else if (getIdentityValue(lhs.getIdentity()) < getIdentityValue(rhs
				.getIdentity())) {
			return 1;
		}

		String lvalue = lhs.getGroupUserName();
		String rvalue = rhs.getGroupUserName();
		if (isShowTribeNick) {
			lvalue = lhs.getGroupUserName();
			rvalue = rhs.getGroupUserName();
		}
		// A null or empty name sorts after any non-empty one, and two empty names compare equal.
		if (TextUtils.isEmpty(lvalue)) {
			if (TextUtils.isEmpty(rvalue)) {
				return 0;
			}
			return 1;
		}
		if (TextUtils.isEmpty(rvalue)) {
			return -1;
		}
		// Only the first character is tested; the collator decides only when both names pass the
		// test or neither does.
		boolean lisEn = IMUtil.isEnglishOnly(lvalue.charAt(0));
		boolean risEn = IMUtil.isEnglishOnly(rvalue.charAt(0));
		if (!lisEn) {
			if (risEn) {
				return 1;
			}
		} else {
			if (!risEn) {
				return -1;
			}
		}
		return collator.compare(lvalue, rvalue);
	}

	/**
	 * Maps identity codes to ranks 4 down to 1; any other value, null included, ranks 0.
	 */
	private int getIdentityValue(String identity) {
		if (GroupUserIdentity.owner.code().equals(identity)) {
			return 4;
		}
		if (GroupUserIdentity.superAdmin.code().equals(identity)) {
			return 3;
		}
		if (GroupUserIdentity.admin.code().equals(identity)) {
			return 2;
		}
		if (GroupUserIdentity.guest.code().equals(identity)) {
			return 1;
		}
		return 0;
	}
}
