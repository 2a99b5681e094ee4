/*
 * Shows a strip of volume pulse images, one per recorded level, each level mapping to one of ten
 * drawables. getNewPulse turns a decibel reading into a level index, appends it and refreshes the
 * list. cleanUp swaps in an empty list to start over.
 */
package com.alibaba.hermes.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;

public class VolumnAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<Integer> mValues;
    /**
     * The level values stored in mValues are indexes into this array, so every stored level must
     * stay within 0 to length minus one.
     */
    private int[] mAudioResources = {R.drawable.volumn_01,
            R.drawable.volumn_02,
            R.drawable.volumn_03,
            R.drawable.volumn_04,
            R.drawable.volumn_05,
            R.drawable.volumn_06,
            R.drawable.volumn_07,
            R.drawable.volumn_08,
            R.drawable.volumn_09,
            R.drawable.volumn_10};

    public VolumnAdapter(Context context) {
        this.mContext = context;
        mValues = new ArrayList<Integer>();
    }

    public void cleanUp() {
        mValues = new ArrayList<Integer>();
        notifyDataSetChanged();
    }

    public int getNewPulse(double volumnDB) {
        // The level is (dB - 60) / 10, truncated toward zero and clamped to 0..9. For example, 95
        // dB gives 3 (volumn_04), 200 dB gives 14 and is clamped to 9, and 50 dB gives -1 and is
        // raised to 0. The method returns the index of the pulse it appended.
        int value = (int) ((volumnDB - 60) / mAudioResources.length);
        if (value >= mAudioResources.length) {
            value = mAudioResources.length - 1;
        }
        if (value <= 0) {
            value = 0;
        }
        mValues.add(value);
        notifyDataSetChanged();
        return mValues.size() - 1;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each row's image is picked by the level stored at that position.
        if (mAudioResources.length > 0)
            ((ImageViewHolder) holder).mImageView.setImageResource(mAudioResources[mValues.get(position)]);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.volumn_pulse, parent, false);
        RecyclerView.ViewHolder viewHolder = new ImageViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;

        public ImageViewHolder(final View view) {
            super(view);
            // The root view of the inflated pulse layout is itself the ImageView.
            mImageView = (ImageView) view;
        }

    }
}
