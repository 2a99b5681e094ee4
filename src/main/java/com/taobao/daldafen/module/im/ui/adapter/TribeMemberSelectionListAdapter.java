/*
 * RecyclerView adapter that shows one flat list of selected items drawn from several
 * SelectionResultHolders. resetHolders copies each holder's selection values into its own list and
 * totals them in count. get and remove translate a flat position into a list and an offset.
 * onBindViewHolder renders IWxContact items with a name, a rounded avatar and a delete button
 * tagged with the position. count must stay equal to the sum of the list sizes, which remove keeps
 * by decrementing it.
 */
package com.taobao.daldafen.module.im.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.alisupplier.api.search.SelectionResultHolder;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.round.RoundDrawables;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageEffect;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.alibaba.mobileim.fundamental.widget.image.load.RoundedCornersImageEffect;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;

import java.util.ArrayList;
import java.util.List;

public class TribeMemberSelectionListAdapter extends RecyclerView.Adapter<TribeMemberSelectionListAdapter.ViewHolder> {

    private Context context;
    private IImageLoader.LoadParmas mLoadParmas;
    private View.OnClickListener deleteListener;
    private Drawable roundDefaultAvatar;
    private int radius = 6;
    /**
     * Total of all list sizes; getItemCount and the range checks rely on it.
     */
    private int count = 0;

    /**
     * One list per holder, in the order passed to resetHolders; a raw ArrayList so any value type
     * fits.
     */
    private List<ArrayList> holders = new ArrayList<>(4);

    public TribeMemberSelectionListAdapter(Context context, View.OnClickListener deleteListener) {
        this.context = context;
        this.deleteListener = deleteListener;
        int w = (int) context.getResources().getDimension(R.dimen.tribe_member_avatar_width);
        mLoadParmas = new IImageLoader.LoadParmas();
        List<IImageEffect> effectList = new ArrayList<>();
        // The dimension w is used for both width and height, with the same radius as the default
        // avatar.
        effectList.add(new RoundedCornersImageEffect(w, w, radius));
        mLoadParmas.effectList = effectList;
    }

    public void resetHolders(final SelectionResultHolder... holders){
        this.holders.clear();
        this.count=0;
        // Copies the values into new lists, so later changes to a holder's map are not seen until
        // the next reset; calling with no holders leaves the adapter empty.
        for (SelectionResultHolder resultHolder : holders) {
            count += resultHolder.getSelectionResult().size();
            this.holders.add(new ArrayList<Object>(resultHolder.getSelectionResult().values()));
        }
        notifyDataSetChanged();

    }

    /**
     * With list sizes [2, 3] and position 3: the check 3 < 0+2 fails so temp becomes 2, then 3 <
     * 2+3 holds and holder.get(1) is returned.
     */
    public Object get(int position){
        if (position < 0 || position >= count) {
            return null;
        }
        int temp = 0;
        for (ArrayList holder : holders) {
            int size= holder.size();
            if (position < temp + size) {
                return holder.get(position - temp);
            } else {
                temp += size;
            }
        }
        return null;
    }

    public Object remove(int position) {
        if (position < 0 || position >= count) {
            return null;
        }
        int temp = 0;
        for (ArrayList holder : holders) {
            int size= holder.size();
            if (position < temp + size) {
                count--;
                // Removes only from the copied list; the SelectionResultHolder map is untouched.
                final Object item = holder.remove(position - temp);
                notifyDataSetChanged();
                return item;
            } else {
                temp += size;
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_tribe_member_selection_list, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Object object = get(position);
        // Out-of-range positions yield null, and the row is left unbound.
        if (object == null) return;
        // The divider is hidden on the last row only.
        holder.divider.setVisibility(position == count - 1 ? View.GONE : View.VISIBLE);
        if (object instanceof IWxContact) {
            IWxContact contact = (IWxContact) object;
            holder.textName.setText(contact.getShowName());
            // The tag holds the bind-time position; remove calls notifyDataSetChanged, so rows
            // rebind and their tags follow the shifted positions.
            holder.deleteBtn.setTag(position);
            holder.deleteBtn.setOnClickListener(deleteListener);
            if (StringUtils.isEmpty(contact.getAvatarPath())) {
                // Built once and cached for every later row without an avatar path; if generation
                // yields null, the plain resource is used.
                if (roundDefaultAvatar == null) {
                    roundDefaultAvatar = RoundDrawables.generator(holder.avatar.getWidth(),holder.avatar.getHeight(),context.getResources(), R.drawable.jdy_ww_default_avatar,radius);
                }
                if (roundDefaultAvatar != null) {
                    holder.avatar.setImageDrawable(roundDefaultAvatar);
                } else {
                    holder.avatar.setImageResource(R.drawable.jdy_ww_default_avatar);
                }
            } else {
                ImageLoaderUtils.displayImage(contact.getAvatarPath(), holder.avatar, mLoadParmas);
            }
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView textName;
        View deleteBtn;
        View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            textName = (TextView) itemView.findViewById(R.id.text_name);
            deleteBtn = itemView.findViewById(R.id.delete);
            divider = itemView.findViewById(R.id.divider);
        }
    }
}
