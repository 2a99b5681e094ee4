/*
 * Binds tribe records into list rows that show each tribe's name and head image. The adapter keeps
 * its own copy of the records, filled by setTribes from the constructor and later calls, so what
 * is shown changes only through setTribes; getView binds a row from that copy and opens the tribe
 * profile, with the tribe id, on tap.
 */
package com.alibaba.icbu.openatm.activity.seller;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.openatm.IdRes;
import com.alibaba.icbu.openatm.LayoutRes;
import com.alibaba.icbu.openatm.helpers.ImageLoader;
import com.alibaba.icbu.openatm.provider.datamanager.AtmTribeDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the tribe list: head image and name of each tribe; a tap opens the tribe's profile.
 */
public class TribeListAdapter extends BaseAdapter {
    private final Activity activity;
    /**
     * The caller's list is copied in, not held, so changing it afterwards does not alter the rows.
     */
    private final List<AtmTribeDataManager.TribeData> tribes = new ArrayList<AtmTribeDataManager.TribeData>();
    private final ImageLoader imageLoader;

    public TribeListAdapter(Activity activity, List<AtmTribeDataManager.TribeData> tribes) {
        this.activity = activity;
        this.imageLoader = new ImageLoader(activity);
        setTribes(tribes);
    }

    public void setTribes(List<AtmTribeDataManager.TribeData> list) {
        // Clearing first makes each call a full replacement; a null list leaves the adapter empty,
        // and the redraw happens either way.
        tribes.clear();
        if (list != null) {
            tribes.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tribes.size();
    }

    @Override
    public AtmTribeDataManager.TribeData getItem(int position) {
        return tribes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return tribes.get(position).getTid();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(LayoutRes.atm_tribe_item, parent, false);
        }
        final AtmTribeDataManager.TribeData tribe = getItem(position);
        ((TextView) view.findViewById(IdRes.tribe_name)).setText(tribe.getName());
        ImageView head = (ImageView) view.findViewById(IdRes.tribe_head);
        if (tribe.getIcon() != null && tribe.getIcon().length() > 0) {
            imageLoader.loadImage(head, tribe.getIcon());
        } else {
            // Without this, a recycled row would keep the previous tribe's image when this tribe's
            // icon is null or empty.
            head.setImageDrawable(null);
        }
        // Set on every bind so that a reused row's listener captures this row's tribe, not the one
        // the view was first made for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AtmTribeProfileActivity.class);
                intent.putExtra("_tribe", tribe.getTid());
                activity.startActivity(intent);
            }
        });
        return view;
    }
}
