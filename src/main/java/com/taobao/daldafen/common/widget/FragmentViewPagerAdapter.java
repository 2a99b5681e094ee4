/*
 * Supplies ViewPager pages from a list of BaseFragment classes. Each fragment is created by class
 * name the first time its position is requested and kept in an array for later calls. Each new
 * fragment receives the stored Bundle as its arguments, and resetBundle swaps in new arguments for
 * fragments already made.
 */
package com.taobao.daldafen.common.widget;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragment;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.List;

public class FragmentViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<Class<? extends BaseFragment>> fragmentClassList;

    private Context context;

    /**
     * Has the same length as the class list at construction. A null slot means that page has not
     * been created yet.
     */
    private Fragment[] fragmentList;

    private Bundle bundle;

    static {
        ReportUtil.by(1829128629);
    }

    public FragmentViewPagerAdapter(Context context, FragmentManager fm, ArrayList<Class<? extends BaseFragment>> classList) {
        this(context, fm, classList, null);
    }

    public FragmentViewPagerAdapter(Context context, FragmentManager fm, ArrayList<Class<? extends BaseFragment>> classList, Bundle extras) {
        super(fm);
        this.context = context;
        this.fragmentClassList = classList;
        fragmentList = new Fragment[fragmentClassList.size()];
        this.bundle = extras;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside the class list yield null instead of throwing.
        if (position < 0 || position >= fragmentClassList.size()) {
            return null;
        }
        Fragment result;
        result = fragmentList[position];
        if (result == null) {
            result = BaseFragment.instantiate(context, fragmentClassList.get(position).getName());
            fragmentList[position] = result;

            // Fragments created while no bundle is set get no arguments, so resetBundle later
            // skips them.
            if (bundle != null) {
                result.setArguments(bundle);
            }
        }
        return result;

    }

    @Override
    public int getCount() {
        return fragmentClassList.size();
    }

    public void resetBundle(Bundle bundle) {
        this.bundle = bundle;
        for (int i = 0; i < fragmentList.length; i++) {
            Fragment fragment = fragmentList[i];
            if (fragment != null && fragment.getArguments() != null) {
                // Clearing before copying means keys missing from the new bundle do not remain. A
                // null bundle leaves the arguments empty.
                fragment.getArguments().clear();
                if (bundle != null) {
                    fragment.getArguments().putAll(bundle);
                }
            }
        }
    }
}
