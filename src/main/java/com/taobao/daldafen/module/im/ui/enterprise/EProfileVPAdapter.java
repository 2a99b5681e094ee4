/*
 * Supplies one EProfileFragment per enterprise inner profile to a pager and titles each page with
 * that profile's enterprise name. Each fragment gets its EProfileInnerInfo as an argument under
 * "key_inner_profile_info". Fragments are cached by employee id, so asking for the same position
 * again returns the same instance.
 */
package com.taobao.daldafen.module.im.ui.enterprise;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.collection.ArrayMap;

import com.alibaba.icbu.alisupplier.bizbase.base.eshop.EProfileEntity;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

public class EProfileVPAdapter extends FragmentPagerAdapter {


    private List<EProfileEntity.EProfileInnerInfo> eProfileInnerInfoList;
    /**
     * Cache keyed by employee id; two inner infos with the same employee id share one fragment.
     */
    private ArrayMap<Long, Fragment> fragmentArrayMap = new ArrayMap<Long, Fragment>();

    static {
        ReportUtil.by(-1301741975);
    }

    public EProfileVPAdapter(FragmentManager fm, List<EProfileEntity.EProfileInnerInfo> eProfileInnerInfoList) {
        super(fm);
        this.eProfileInnerInfoList = eProfileInnerInfoList;
    }

    @Override
    public Fragment getItem(int position) {

        // A null list or a position past the end yields null instead of a fragment.
        if (null == eProfileInnerInfoList || position >= eProfileInnerInfoList.size()) {
            return null;
        }
        EProfileEntity.EProfileInnerInfo eProfileInnerInfo = eProfileInnerInfoList.get(position);
        Fragment fragment = fragmentArrayMap.get(eProfileInnerInfo.getEmployeeId());
        if (fragment == null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("key_inner_profile_info", eProfileInnerInfo);
            fragment = new EProfileFragment();
            fragment.setArguments(bundle);
            fragmentArrayMap.put(eProfileInnerInfo.getEmployeeId(), fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return eProfileInnerInfoList == null ? 0
                : eProfileInnerInfoList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return eProfileInnerInfoList.get(position).geteName();
    }
}
