/*
 * Draws a growing strip of volume pulses, one image per recorded level. getNewPulse turns a
 * decibel reading into an index into the ten pulse images, appends it and redraws. cleanUp starts
 * a fresh empty strip.
 */
package android.alibaba.hermes.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;

public class VolumnAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Pulse images in index order; mValues stores indexes into this array, and its length also
     * sets the dB step size in getNewPulse.
     */
    private int[] mAudioResources = new int[] {
        R.drawable.volumn_01,
        R.drawable.volumn_02,
        R.drawable.volumn_03,
        R.drawable.volumn_04,
        R.drawable.volumn_05,
        R.drawable.volumn_06,
        R.drawable.volumn_07,
        R.drawable.volumn_08,
        R.drawable.volumn_09,
        R.drawable.volumn_10};

    private Context mContext;
    private ArrayList<Integer> mValues;

    public VolumnAdapter(Context context) {
        mContext = context;
        mValues = new ArrayList<>();
    }

    public void cleanUp() {
        mValues = new ArrayList<>();
        notifyDataSetChanged();
    }

    public int getNewPulse(double dB) {
        // Each index step spans as many dB as there are images, starting at 60. Example: 85 dB
        // gives (85-60)/10 = 2.5, truncated to 2; 200 dB gives 14, capped to 9; 50 dB gives -1,
        // raised to 0.
        int pulseIdx = (int) ((dB - 60) / (mAudioResources.length));
        if (pulseIdx >= mAudioResources.length) {
            pulseIdx = mAudioResources.length - 1;
        }

        if (pulseIdx <= 0) {
            pulseIdx = 0;
        }

        mValues.add(pulseIdx);
        notifyDataSetChanged();
        // Returns the adapter position of the pulse just added, which is always the last one.
        return mValues.size() - 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder casts the inflated root to ImageView, so the volumn_pulse layout must have an
        // ImageView as its root.
        View view = LayoutInflater.from(mContext).inflate(R.layout.volumn_pulse, parent, false);
        RecyclerView.ViewHolder viewHolder = new ImageViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (mAudioResources.length > 0) {
            ((ImageViewHolder) (viewHolder)).mImageView.setImageResource(mAudioResources[mValues.get(i)]);
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;

        ImageViewHolder(View v) {
            super(v);
            mImageView = (ImageView) v;
        }
    }
}
