/*
 * Feeds a ready-made list of address-book tab fragments to a ViewPager through
 * FragmentStatePagerAdapter, which may save and destroy a page's fragment state when it moves off
 * screen. The page count and the pages both come straight from the list given to the two-argument
 * constructor.
 */
package com.taobao.daldafen.ui.protocol;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

public class AddressBookMainAdapter  extends FragmentStatePagerAdapter {

    private List<AbsAddressBookTabFragment> fragmentList;

    static {
        ReportUtil.by(1801041698);
    }

    public AddressBookMainAdapter(FragmentManager fm) {
        super(fm);
    }

    public AddressBookMainAdapter(FragmentManager fm,List<AbsAddressBookTabFragment> fragmentList) {
        this(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns null for an empty list; otherwise the position indexes the list directly.
        return fragmentList.size()==0?null:fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
