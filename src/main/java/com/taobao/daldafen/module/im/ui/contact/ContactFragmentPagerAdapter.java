/*
 * Supplies the contact tabs from a list of fragments given by the caller, shown in list order, and
 * titles each tab according to its fragment's type.
 */
package com.taobao.daldafen.module.im.ui.contact;

import com.taobao.qianniu.module.im.ui.contact.BaseContactFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.daldafen.module.im.ui.contact.tribe.MergeTribeContactsFragment;

import java.util.List;

public class ContactFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<BaseContactFragment> fragmentList;

    public ContactFragmentPagerAdapter(FragmentManager supportFragmentManager, List<BaseContactFragment> fragmentList){
        super(supportFragmentManager);
        this.fragmentList = fragmentList;
    }
    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages rather than an exception.
        return fragmentList != null ? fragmentList.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A friends fragment in team mode is titled "team", and any fragment type not matched
        // below, such as ContactDeviceFragment, falls through to the device title. Example: a list
        // of a friends fragment, a MergeTribeContactsFragment and a ContactDeviceFragment gives
        // the friend, tribe and device titles in that order.
        BaseContactFragment fragment = fragmentList.get(position);
        if (fragment instanceof ContactFriendsFragment) {
            if(((ContactFriendsFragment)fragment).isTeamType()) {
                return SysUtil.getApplication().getResources().getString(R.string.team);
            }
            return SysUtil.getApplication().getResources().getString(R.string.contact_friend);
        } else if (fragment instanceof MergeTribeContactsFragment) {
            return SysUtil.getApplication().getResources().getString(R.string.contact_tribe);
        } else if (fragment instanceof ContactTeamFragment) {
            return SysUtil.getApplication().getResources().getString(R.string.team);
        }
        return  SysUtil.getApplication().getResources().getString(R.string.contact_device);
    }
}
