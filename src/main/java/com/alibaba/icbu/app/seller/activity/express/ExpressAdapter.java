/*
 * Binds the rows of followed shipments. Each row shows the destination, a remark or the tracking
 * number, the latest tracking text, an update date and a carrier logo. The row list belongs to
 * whoever calls setDatas, and getDatas returns that same list, so callers that add or remove
 * entries must call notifyDataSetChanged themselves. Row views are reused through an
 * ExpressListitemHolder kept in each view's tag.
 */
package com.alibaba.icbu.app.seller.activity.express;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.TimeUtil;

import java.util.ArrayList;

public class ExpressAdapter extends BaseAdapter {
    private Context context;
    /**
     * Grey for the placeholder tracking text; the blue below marks real tracking text.
     */
    private int color6 = Color.rgb(102,102,102);
    private int colorBlue=Color.rgb(25,150,230);
    /**
     * Null until setDatas is called; getCount and getItem treat null as an empty list.
     */
    private ArrayList<MyExpressInfo> datas;
    private ExpressCompanyLogo companyLogo ; 

    public ExpressAdapter(Context context) {
        this.context = context;
        companyLogo = new ExpressCompanyLogo();
    }

    public void appendDatas(ArrayList<MyExpressInfo> datas1) {
        // Adds to the list given to setDatas, so setDatas must have been called with a non-null
        // list first.
        datas.addAll(datas1);
    }

    public ArrayList<MyExpressInfo> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<MyExpressInfo> datas) {
        // Keeps the caller's list itself, not a copy; appendDatas later grows that same list.
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return (datas == null ? 0 : datas.size());
    }

    @Override
    public Object getItem(int i) {
        return datas == null ? null : datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewgroup) {
        ExpressListitemHolder holder = null;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.express_item_outline, null);
            holder = new ExpressListitemHolder();
            holder.company = (ImageView) view.findViewById(R.id.express_icon_company);
            holder.destination = (TextView) view.findViewById(R.id.express_destination);
            holder.remark = (TextView) view.findViewById(R.id.express_remark);
            holder.detail = (TextView) view.findViewById(R.id.express_comment);
            holder.date = (TextView) view.findViewById(R.id.express_date);

            view.setTag(holder);
        } else {
            holder = (ExpressListitemHolder) view.getTag();
        }
        // The row view's id is set to its position each time it is bound.
        view.setId(i);
        MyExpressInfo info = (MyExpressInfo) getItem(i);
        holder.destination.setText(info.destination);
        // An empty remark falls back to the tracking number on that line.
        if (TextUtils.isEmpty(info.remark)) {
            holder.remark.setText(info.expressNo);
        }else{
            holder.remark.setText(info.remark);
        }
        if (TextUtils.isEmpty(info.detail)) {
            // Without tracking text a fixed placeholder is shown in grey; real text is shown in
            // blue.
            holder.detail.setText("暂无此快件信息");
            holder.detail.setTextColor(color6);
        }else{
            holder.detail.setText(info.detail);
            holder.detail.setTextColor(colorBlue);
        }
        
        // updateTime is converted with Long.valueOf and then formatted by
        // TimeUtil.parseTimeNoHour.
        holder.date.setText(TimeUtil.parseTimeNoHour(Long.valueOf(info.updateTime)));
      
       
        // A non-blank carrier name is looked up in ExpressCompanyLogo; a blank one falls back to
        // the launcher icon.
        if(!StringUtil.isBlank(info.company)){
            holder.company.setImageResource(companyLogo.getCompanyLogo(info.company));
        }else{
            holder.company.setImageResource(R.drawable.ic_launcher);
        }
       

        return view;
    }


    static class ExpressListitemHolder {
        public ImageView company;
        public TextView destination;
        public TextView remark;
        public TextView detail;
        public TextView date;

    }

}
