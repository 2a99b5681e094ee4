/*
 * List adapter for the seller's tribes. setData copies the given untyped list into a typed list of
 * its own and redraws. getView binds each row's name and head image and attaches a tap that opens
 * AtmTribeProfileActivity with the tribe id.
 */
package com.alibaba.icbu.app.seller.atm;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.atm.helper.ContactRequestSender;
import com.alibaba.icbu.app.seller.provider.datamanager.AtmTribeDataManager;

import java.util.ArrayList;

/**
 * Rows of the seller tribe list: head image and name of each tribe; a tap opens the tribe's
 * profile.
 */
public class TribeListAdapter extends BaseAdapter {
    private final Activity activity;
    /**
     * Owned copy, so later changes to the caller's list are not seen until setData runs again.
     */
    private final ArrayList<AtmTribeDataManager.TribeData> tribes = new ArrayList<AtmTribeDataManager.TribeData>();
    private ContactRequestSender imageLoader;

    public TribeListAdapter(Activity activity, ArrayList tribes) {
        this.activity = activity;
        setData(tribes);
    }

    /**
     * Each element is cast to TribeData, so a list holding any other type throws
     * ClassCastException here; a null list gives an empty adapter.
     */
    public void setData(ArrayList list) {
        tribes.clear();
        if (list != null) {
            for (Object item : list) {
                tribes.add((AtmTribeDataManager.TribeData) item);
            }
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
            view = LayoutInflater.from(activity).inflate(R.layout.atm_tribe_item, parent, false);
        }
        final AtmTribeDataManager.TribeData tribe = getItem(position);
        ((TextView) view.findViewById(R.id.tribe_name)).setText(tribe.getName());
        ImageView head = (ImageView) view.findViewById(R.id.tribe_head);
        if (tribe.getIcon() != null && tribe.getIcon().length() > 0) {
            // The loader is made for the first row that has an icon and is kept for all later
            // rows.
            if (imageLoader == null) {
                imageLoader = new ContactRequestSender(activity);
            }
            imageLoader.loadImage(head, tribe.getIcon());
        } else {
            // Clears the image of a recycled row, so it does not keep the head of the tribe it
            // showed before.
            head.setImageDrawable(null);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AtmTribeProfileActivity.class);
                // The tribe id goes in the "_tribe" extra. A new listener is set on each bind, so
                // a recycled row opens the tribe it now shows.
                intent.putExtra("_tribe", tribe.getTid());
                activity.startActivity(intent);
            }
        });
        return view;
    }
}
