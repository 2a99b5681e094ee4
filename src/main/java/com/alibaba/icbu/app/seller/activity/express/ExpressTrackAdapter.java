/*
 * Draws tracking events as rows of time, signed state, address and description. Row 0 gets an
 * orange circle and orange text; all other rows are black. The list is shown in the order given,
 * so ordering is up to the caller, and the two colors are looked up once in the constructor.
 */
package com.alibaba.icbu.app.seller.activity.express;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 购物物流详情
 */
public class ExpressTrackAdapter extends BaseAdapter {
    /**
     * The pattern puts hour, minute and the AM/PM marker on the first line and the month
     * abbreviation and day on the second. Locale.ENGLISH keeps the marker as AM or PM for the
     * replacement in getView.
     */
    private SimpleDateFormat dateFormat=new SimpleDateFormat("hh:mm a \n MMM dd", Locale.ENGLISH);
    /**
     * One Date and one format are reused for every row. SimpleDateFormat is not thread-safe, which
     * is fine because getView runs on the UI thread.
     */
    private Date date=new Date();

    private Context context;
    private int orangeColor = 0;
    private int blackColor = 0;
    private String newStr = "";

    public ExpressTrackAdapter(Context context) {
        this.context = context;
        orangeColor = context.getResources().getColor(R.color.orange);
        blackColor = context.getResources().getColor(R.color.black);
    }

    private ArrayList<MyExpressDetail.MyExpressTracking> datas;

    /**
     * The list is kept by reference, not copied, so later changes the caller makes to it show up
     * on the next redraw.
     */
    public void setDatas(ArrayList<MyExpressDetail.MyExpressTracking> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public MyExpressDetail.MyExpressTracking getItem(int position) {
        // getCount returns 0 while datas is null, so getView never reaches this null.
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.express_item_detail, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.timeText = (TextView) convertView.findViewById(R.id.express_time);
            holder.deliveryText = (TextView) convertView.findViewById(R.id.express_delivered);
            holder.addressText = (TextView) convertView.findViewById(R.id.express_address);
            holder.otherText = (TextView) convertView.findViewById(R.id.express_other);
            holder.circleImage = (ImageView) convertView.findViewById(R.id.express_sign_circle);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyExpressDetail.MyExpressTracking data = getItem(position);
        date.setTime(data.eventDate);
        // The contains check picks which marker to lowercase. For example, "09:30 AM" followed by
        // the date line becomes "09:30 am".
        if(dateFormat.format(date).contains("AM")){
            newStr = dateFormat.format(date).replaceAll("AM","am");
        }else{
            newStr = dateFormat.format(date).replaceAll("PM","pm");
        }
        holder.timeText.setText(newStr);
        holder.deliveryText.setText(data.signed);
        holder.addressText.setText(data.address);
        holder.otherText.setText(data.eventDesc);
        // Both branches set the circle and all three colors, because a recycled row may still
        // carry the other row's styling.
        if (position == 0) {
            holder.circleImage.setImageResource(R.drawable.express_circle_orange);
            holder.deliveryText.setTextColor(orangeColor);
            holder.addressText.setTextColor(orangeColor);
            holder.otherText.setTextColor(orangeColor);
        } else {
            holder.circleImage.setImageResource(R.drawable.express_circle);
            holder.deliveryText.setTextColor(blackColor);
            holder.addressText.setTextColor(blackColor);
            holder.otherText.setTextColor(blackColor);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView timeText;
        TextView deliveryText;
        TextView addressText;
        TextView otherText;
        ImageView circleImage;
    }
}
