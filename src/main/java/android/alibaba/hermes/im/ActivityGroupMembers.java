/*
 * Hosts a group-members fragment for the group id passed in the launch extras and titles the page
 * with the member count from the same extras. Without extras no fragment is added and the title
 * shows a count of 0.
 */
package android.alibaba.hermes.im;

import android.alibaba.hermes.im.fragment.GroupMembersFragment;
import android.os.Bundle;

import com.alibaba.icbu.app.seller.R;

public class ActivityGroupMembers extends ActivityAtmBase {
	private int mMembersCount;
	@Override
	protected int getLayoutContent() {
		return R.layout.activity_hermes_common_layout;
	}
	
	@Override
	protected void initRuntimeEnv() {
		super.initRuntimeEnv();
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			String groupId = bundle.getString("_target_id");
			mMembersCount = bundle.getInt("_name_group_member_count");
			GroupMembersFragment membersFragment = GroupMembersFragment.newInstance(groupId);
			notifyPageLoadNestContentAndStopSelfStat();
			getSupportFragmentManager().beginTransaction().add(R.id.id_hermes_common_container, membersFragment).commit();
		}
	}

	@Override
	public String getActivityNavTitle() {
		// For example, a count of 12 gives the members label followed by " (12)".
		return new StringBuilder().append(getString(R.string.messenger_groupprofile_groupmembers)).append(" (").append(mMembersCount).append(")").toString();
	}
}
