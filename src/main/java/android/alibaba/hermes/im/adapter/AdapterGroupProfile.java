/*
 * Lists group members in a plain adapter view, showing each member's full name, avatar and, for
 * host or manager roles, a small icon after the name. Rows reuse a holder stored in the view tag.
 * Items are cast to ImTribeContact and their profiles to ImContactProfile, so the list must hold
 * only such members with profiles present.
 */
package android.alibaba.hermes.im.adapter;

import android.alibaba.openatm.model.ImTribeContact;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.openim.model.ImContactProfile;
import android.alibaba.support.base.adapter.ParentBaseAdapter;
import android.alibaba.support.util.ScreenSizeUtil;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.CircleImageView;

public class AdapterGroupProfile extends ParentBaseAdapter<ImUser> {

    public AdapterGroupProfile(Context context) {
        super(context);
    }

    static final class ViewHolder {
        CircleImageView avatar;
        TextView name;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_hermes_group_profile, null);
            viewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.id_item_hermes_group_profile_avatar);
            viewHolder.name = (TextView) convertView.findViewById(R.id.id_item_hermes_group_profile_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A null item leaves the recycled row's previous contents in place.
        final ImTribeContact contact = (ImTribeContact) getItem(position);
        if (contact != null) {
            final ImContactProfile profile = (ImContactProfile) contact.getUserProfile();
            viewHolder.name.setText(profile.getFullName());
            viewHolder.avatar.setDrawLetter(profile.getFullName());
            viewHolder.avatar.load(profile.getAvatar());
            //群主群经理标记
            if (contact.getTribeRole() == 1) {
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_group_host);
                // The icon edge is 12 times the device density, so a density of 2.0 gives 24px.
                // The cast requires the adapter's context to be an Activity.
                int intrinsicHeight = (int) (12 * ScreenSizeUtil.getDeivceDensity((Activity) getContext()));
                drawable.setBounds(0, 0, intrinsicHeight, intrinsicHeight);
                // setCompoundDrawables uses the bounds just set and places the icon at the end of
                // the name.
                viewHolder.name.setCompoundDrawables(null, null, drawable, null);
            } else if (contact.getTribeRole() == 2) {
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_group_manager);
                int intrinsicHeight = (int) (12 * ScreenSizeUtil.getDeivceDensity((Activity) getContext()));
                drawable.setBounds(0, 0, intrinsicHeight, intrinsicHeight);
                viewHolder.name.setCompoundDrawables(null, null, drawable, null);
            } else {
                viewHolder.name.setCompoundDrawables(null, null, null, null);
            }

        }
        return convertView;
    }
}
