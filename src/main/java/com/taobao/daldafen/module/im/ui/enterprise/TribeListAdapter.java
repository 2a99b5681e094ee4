/*
 * Binds a list of YWTribe objects to rows of the tribe_item layout. Each row shows a rounded icon,
 * the name, an optional check mark and an optional delete button. The host supplies the list, one
 * shared click listener and the mode flags. Each row's layout view is tagged with its tribe, so
 * the listener can tell which tribe was tapped. Check marks come from the selection map in
 * EContactActivity, keyed by tribe id, so the host must call notifyDataSetChanged after that map
 * changes.
 */
package com.taobao.daldafen.module.im.ui.enterprise;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.UnRequestLayoutImageView;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageEffect;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.alibaba.mobileim.fundamental.widget.image.load.RoundedCornersImageEffect;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TribeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<YWTribe> tribeList;
    private View.OnClickListener onClickListener;
    /**
     * The map is taken from EContactActivity.mSelectedTribes in the constructor. It is only read
     * here, to decide which check drawable a row shows.
     */
    private Map<Long, YWTribe> mSelectedTribes;
    private boolean multiSelection;
    private boolean needDelete;
    /**
     * Six density-independent pixels are converted to pixels and truncated. For example, this
     * gives 18 at density 3.0 and 9 at density 1.5.
     */
    private final int RADIUS = (int) (6 * Utils.getPhoneDensity());
    private IImageLoader.LoadParmas mLoadParmas;

    static {
        ReportUtil.by(286552459);
    }

    public TribeListAdapter(Context context, List<YWTribe> tribeList, View.OnClickListener onClickListener, boolean multiSelection, boolean needDelete) {
        mSelectedTribes = EContactActivity.mSelectedTribes;
        this.context = context;
        this.tribeList = tribeList;
        this.onClickListener = onClickListener;
        this.multiSelection = multiSelection;
        this.needDelete = needDelete;
        // The icon effect targets a 40dp square, for example 120 pixels at density 3.0, with
        // corners rounded by RADIUS. The same LoadParmas object is reused for every row.
        int size = (int) (40 * Utils.getPhoneDensity());
        mLoadParmas = new IImageLoader.LoadParmas();
        List<IImageEffect> effectList = new ArrayList<>();
        effectList.add(new RoundedCornersImageEffect(size, size, RADIUS));
        mLoadParmas.effectList = effectList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.tribe_item, parent, false);
        return new ViewHolder(view, onClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            final ViewHolder item = (ViewHolder) holder;
            final YWTribe tribe = tribeList.get(position);

            // The tag lets the host's onClick recover the tribe from the tapped view.
            item.tribeLayout.setTag(tribe);
            item.name.setText(tribe.getTribeName());
            // Rows are recycled, so a tribe without an icon must clear the image of the tribe this
            // row showed before.
            if (!TextUtils.isEmpty(tribe.getTribeIcon())) {
                ImageLoaderUtils.displayImage(tribe.getTribeIcon(), item.image, mLoadParmas);
            } else {
                item.image.setImageDrawable(null);
            }
            // The check mark appears only in multi-selection. A tribe shows the picked drawable
            // when its id is a key of the shared selection map, and the pick drawable otherwise.
            if (multiSelection) {
                item.image_check.setVisibility(View.VISIBLE);
                if (mSelectedTribes.containsKey(tribe.getTribeId())) {
                    item.image_check.setImageDrawable(context.getResources().getDrawable(
                            R.drawable.picked));
                } else {
                    item.image_check.setImageDrawable(context.getResources().getDrawable(
                            R.drawable.pick));
                }
            } else {
                item.image_check.setVisibility(View.GONE);
            }
            // In delete mode the delete button gets the tribe tag and the listener. Otherwise the
            // whole row layout takes the clicks.
            if (needDelete) {
                item.deleteTribe.setVisibility(View.VISIBLE);
                item.deleteTribe.setTag(tribe);
                item.deleteTribe.setOnClickListener(onClickListener);
            } else {
                item.deleteTribe.setVisibility(View.GONE);
                item.tribeLayout.setOnClickListener(onClickListener);
            }
            // Work tribes get a badge to the right of the name. Other rows clear all compound
            // drawables so a recycled row does not keep the badge.
            if(tribe.getTribeType() == YWTribeType.CHATTING_WORK){
                item.name.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.aliwx_tribe_work_icon), null);
            }else{
                item.name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list, which is the state before setData, counts as zero rows.
        return tribeList == null ? 0 : tribeList.size();
    }

    public List<YWTribe> getData(){
        return tribeList;
    }

    /**
     * Stores the given list reference as is and redraws every row.
     */
    public void setData(List<YWTribe> tribeList) {
        this.tribeList = tribeList;
        notifyDataSetChanged();
    }

    /**
     * Caches one row's child views, so binding does not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout tribeLayout;
        ImageView image;
        TextView name;
        UnRequestLayoutImageView image_check;
        RelativeLayout deleteTribe;

        static {
            ReportUtil.by(-1227989622);
        }

        public ViewHolder(View itemView, View.OnClickListener onClickListener) {
            super(itemView);

            tribeLayout = (RelativeLayout) itemView.findViewById(R.id.tribe_layout);
            name = (TextView) itemView.findViewById(R.id.name);
            image_check = (UnRequestLayoutImageView) itemView.findViewById(R.id.image_check);
            image = (ImageView) itemView.findViewById(R.id.image);
            deleteTribe = (RelativeLayout) itemView.findViewById(R.id.delete_tribe);
        }
    }
}
