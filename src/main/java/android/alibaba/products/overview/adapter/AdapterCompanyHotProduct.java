/*
 * Shows a list of minisite images as one image cell per entry, with each image's decode size
 * capped at 800x800. The list is replaced as a whole through setArrayList, which also refreshes
 * the view. getArrayCacheFile builds matching cache descriptors from the same data. getCount and
 * getItem return 0 and null while no list is set, but getView and getArrayCacheFile expect
 * setArrayList to have been called first.
 */
package android.alibaba.products.overview.adapter;

import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.products.R;
import android.alibaba.products.overview.sdk.pojo.MinisiteImage;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.intl.android.network.util.StringUtil;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.util.ArrayList;

public class AdapterCompanyHotProduct extends BaseAdapter {

    private Context mContext;
    private ArrayList<MinisiteImage> mDataSource;
    /**
     * Scratch fields overwritten on every getView call; they hold only the row being bound at that
     * moment.
     */
    private MinisiteImage mObjectEntity;
    private ViewHolder mViewHolder;

    public AdapterCompanyHotProduct(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        if (mDataSource != null) {
            return mDataSource.size();
        } else {
            return 0;
        }
    }

    @Override
    public MinisiteImage getItem(int position) {
        if (mDataSource != null) {
            return mDataSource.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ArrayList<MinisiteImage> getArrayList() {
        return mDataSource;
    }

    public void setArrayList(ArrayList<MinisiteImage> arrayList) {
        // Keeps the caller's list object itself, so later changes to that list show up after the
        // next refresh.
        mDataSource = arrayList;

        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // Indexes the list directly, so a list must already be set.
        mObjectEntity = mDataSource.get(position);

        // A recycled cell already carries its holder in its tag; only a newly inflated cell needs
        // its image view looked up and sized.
        if (convertView == null) {
            mViewHolder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_image_company_profile, null);

            mViewHolder.image = (LoadableImageView) convertView.findViewById(R.id.id_liv_image_item_image_company_profile);

            // The same 800 size is written into each CacheFile by getArrayCacheFile.
            mViewHolder.image.setMaxRequiredHeight(800);
            mViewHolder.image.setMaxRequiredWidth(800);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        if (mObjectEntity != null) {
            final String img = mObjectEntity.getImg();

            mViewHolder.image.load(img);
        }

        return convertView;
    }

    public ArrayList<CacheFile> getArrayCacheFile() {
        ArrayList<CacheFile> arrayCacheFile = new ArrayList<CacheFile>();

        CacheFile objectCacheFile;

        for (MinisiteImage object : mDataSource) {
            // Entries with a video URL are skipped, so cache indices can drift from adapter
            // positions: the list [image, video, image] yields two cache files.
            if (StringUtil.isEmptyOrNull(object.getVideoFileUrl())) {
                objectCacheFile = new CacheFile();

                objectCacheFile.setUri(object.getImg());
                objectCacheFile.setHeight(800);
                objectCacheFile.setWidth(800);

                arrayCacheFile.add(objectCacheFile);
            }
        }

        return arrayCacheFile;
    }

    private static class ViewHolder {
        LoadableImageView image;
    }
}
