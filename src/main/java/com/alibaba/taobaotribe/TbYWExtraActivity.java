/*
 * Static builders for the group screens, handing out intents, or in one case a fragment, ready for
 * the caller to start or attach. Each carries the user context under "user_context". The screens
 * for a single group also get that group's identifier, as "tribe_id" for the settings screen and
 * "group_ccode" for the others. The intents are built on the application context, so the caller
 * chooses the launching context.
 */
package com.alibaba.taobaotribe;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.fragment.app.Fragment;

import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.taobaotribe.ui.TbChildTribeManageActivity;
import com.alibaba.taobaotribe.ui.TbMainTribeManageActivity;
import com.alibaba.taobaotribe.ui.TbTribeMemberActivity;
import com.alibaba.taobaotribe.ui.contact.TbTribeContactsActivity;
import com.alibaba.taobaotribe.ui.contact.TbTribeContactsFragment;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class TbYWExtraActivity {

    static {
        ReportUtil.by(-912389789);
    }

    /**
     * 获取群设置页面的Intent
     *
     */
    public static Intent getTribeSettingActivity(UserContext userContext, long tribeId) {
        Intent intent = new Intent(SysUtil.getApplication(), TbMainTribeManageActivity.class);
        intent.putExtra("user_context", (Parcelable) userContext);
        intent.putExtra("tribe_id", tribeId);
        // If the settings activity is already in the task, the activities above it are closed and
        // it is brought forward rather than stacked again.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * 获取群列表页面的Intent
     *
     */
    public static Intent getTribeListActivity(UserContext userContext) {
        Intent intent = new Intent(SysUtil.getApplication(), TbTribeContactsActivity.class);
        intent.putExtra("user_context", (Parcelable) userContext);
        return intent;
    }

    /**
     * 获取群列表Fragment
     *
     */
    public static Fragment getTribeListFragment(UserContext userContext) {
        // The user context goes in as fragment arguments rather than an intent extra, under the
        // same "user_context" key.
        Fragment fragment = new TbTribeContactsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("user_context", userContext);
        fragment.setArguments(bundle);
        return fragment;
    }

	/**
	 * 获取群管理页面(主群圈友)的Intent
	 *
	 */
	public static Intent getTbMainTribeManageActivity(
			UserContext userContext, String ccode) {
		Intent intent = new Intent(SysUtil.getApplication(),
				TbMainTribeManageActivity.class);
		intent.putExtra("group_ccode", ccode);
		intent.putExtra("user_context", userContext);

		return intent;
	}
	
	/**
	 * 获取子群管理页面(主群圈友)的Intent
	 *
	 */
	public static Intent getTbChildTribeManageActivity(
			UserContext userContext, String ccode) {
		Intent intent = new Intent(SysUtil.getApplication(),
				TbChildTribeManageActivity.class);
		intent.putExtra("group_ccode", ccode);
		intent.putExtra("user_context", userContext);

		return intent;
	}

	/**
	 * 获取选择群成员页面的Intent
	 *
	 */
	public static Intent getTbSelectTribeMemberActivity(
			UserContext userContext, String ccode) {
		Intent intent = new Intent(SysUtil.getApplication(),
				TbTribeMemberActivity.class);
		intent.putExtra("group_ccode", ccode);
		intent.putExtra("user_context", userContext);
		// These two extras open the member screen in child-group mode with member selection turned
		// on.
		intent.putExtra("tribe_manage_type",
				"child_tribe");
		intent.putExtra("select_tribe_member", true);
		return intent;
	}
}
