/*
 * Pages a caller-supplied list of prebuilt views in a ViewPager. Each page key is the view itself,
 * added to the container when shown and removed when discarded. Until setArrayList supplies a
 * list, the add methods do nothing. Every change calls notifyDataSetChanged so getItemPosition can
 * move or drop pages.
 */
package android.alibaba.hermes.im.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class AdapterGridViewPager extends PagerAdapter {
    protected ArrayList<View> mArrayList;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Returning the view as the page key is what lets isViewFromObject compare by identity.
        container.addView(mArrayList.get(position));
        return mArrayList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages follow their view's current index after notifyDataSetChanged; views no longer
        // in the list are reported as POSITION_NONE.
        int index = mArrayList == null ? -1 : mArrayList.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }

    public void addArrayList(ArrayList<View> arrayList) {
        // Appends are ignored until a list has been set.
        if (mArrayList == null) {
            return;
        }
        mArrayList.addAll(arrayList);
        notifyDataSetChanged();
    }

    public void addArrayList(int position, ArrayList<View> arrayList) {
        if (this.mArrayList == null) {
            return;
        }

        // Inserts before index position, so position 0 puts the new views first.
        this.mArrayList.addAll(position, arrayList);
        notifyDataSetChanged();
    }

    public ArrayList<View> getArrayList() {
        return mArrayList;
    }

    public void setArrayList(ArrayList<View> arrayList) {
        this.mArrayList = arrayList;
        notifyDataSetChanged();
    }

    public void removeAll() {
        // An unset or already empty list skips the refresh.
        if (this.mArrayList == null || this.mArrayList.size() == 0) {
            return;
        }
        mArrayList.clear();
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        if (mArrayList != null)
            return mArrayList.size();
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

}
