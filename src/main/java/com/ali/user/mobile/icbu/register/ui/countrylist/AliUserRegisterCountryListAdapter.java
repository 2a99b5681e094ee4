/*
 * Backs a RecyclerView of registration countries grouped by the first letter of each model's
 * sortLetters. A row shows a letter header only when it is the first row of its letter, which is
 * found by matching the row's section code against getPositionForSection. Each bound row stores
 * its model in the item view's tag, and the shared onClick reads it back for the item listener.
 * Filtering goes to a Filter supplied through setFilter, and setArrayList swaps in new data.
 */
package com.ali.user.mobile.icbu.register.ui.countrylist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.icbu.register.util.CountryUtils;
import com.ali.user.mobile.rpc.register.model.RegisterCountryModel;
import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;
import java.util.List;

public class AliUserRegisterCountryListAdapter extends RecyclerView.Adapter<AliUserRegisterCountryListAdapter.MyViewHolder> implements SectionIndexer, Filterable, View.OnClickListener {

    private List<String> mSections = new ArrayList<String>();
    private Context mContext;
    /**
     * The adapter's own list, filled from the constructor data and replaced wholesale by
     * setArrayList.
     */
    private ArrayList<RegisterCountryModel> mRegisterCountryList = new ArrayList<RegisterCountryModel>();
    private Filter mFilter;
    private String mCountryFlagBaseUrl;
    /**
     * item click 监听
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    /**
     * When set, rows whose countryCode is "cn" in any letter case are bound fully hidden.
     */
    private boolean isExcludeChina;

    public AliUserRegisterCountryListAdapter(Context context, ArrayList<RegisterCountryModel> data,boolean excludeChina) {
        this.mContext = context;
        this.isExcludeChina = excludeChina;
        if (data != null && data.size() > 0) {
            this.mRegisterCountryList.addAll(data);
        }
    }

    @SuppressLint("DefaultLocale")
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = "";
            RegisterCountryModel model = mRegisterCountryList.get(i);
            if (model != null) {
                sortStr = model.sortLetters;
                if (!TextUtils.isEmpty(sortStr)) {
                    char firstChar = sortStr.toUpperCase().charAt(0);
                    if (firstChar == sectionIndex) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }


    /**
     * Returns the first character of sortLetters as its int code, without case change, so 'A'
     * gives 65; a null model or empty letters give -1.
     */
    public int getSectionForPosition(int position) {
        RegisterCountryModel model = mRegisterCountryList.get(position);
        if (model != null) {
            String sortStr = model.sortLetters;
            if (sortStr != null && !TextUtils.isEmpty(sortStr)) {
                return sortStr.charAt(0);
            }
        }
        return -1;
    }

    /**
     * item click事件触发
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            RegisterCountryModel model = (RegisterCountryModel) view.getTag();
            mOnItemClickListener.onItemClick(view, model);
        }
    }

    /**
     * A null or empty list keeps the current data and skips the refresh.
     */
    public void setArrayList(ArrayList<RegisterCountryModel> countryList) {
        if (mRegisterCountryList == null) {
            mRegisterCountryList = new ArrayList<RegisterCountryModel>();
        }
        if (countryList != null && countryList.size() > 0) {
            mRegisterCountryList.clear();
            mRegisterCountryList.addAll(countryList);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Out-of-range positions yield null, leaving the holder as it was.
        RegisterCountryModel model = getItem(position);
        if (model == null) {
            return;
        }

        //exclude china data
        if(isExcludeChina && TextUtils.equals("cn", model.countryCode.toLowerCase())){
            holder.countryLine.setVisibility(View.GONE);
            holder.countryLetterLayout.setVisibility(View.GONE);
            holder.countryLayout.setVisibility(View.GONE);
            return;
        }

        // Only the first row of a letter gets a header: for rows A, A, B, positions 0 and 2 show
        // headers and position 1 does not. The letter text is set either way.
        int section = getSectionForPosition(position);
        int countPostion = getPositionForSection(section);
        if (position == countPostion) {
            holder.countryLine.setVisibility(View.VISIBLE);
            holder.countryLetterLayout.setVisibility(View.VISIBLE);
            holder.countryLetter.setText(model.sortLetters);
        } else {
            holder.countryLine.setVisibility(View.GONE);
            holder.countryLetterLayout.setVisibility(View.GONE);
            holder.countryLetter.setText(model.sortLetters);
        }
        // Shown again here because a recycled holder may have been hidden by the China rule.
        holder.countryLayout.setVisibility(View.VISIBLE);
        DataProviderFactory.getDataProvider().getImageLoader().show(mContext, holder.countryFlag, CountryUtils.getCountryFlagUrl(mCountryFlagBaseUrl, model.countryCode));
        holder.countryFullName.setText(model.countryName);

        // The flag base URL is copied onto the model, so a click listener reading the model from
        // the tag has it as well.
        model.countryFlagBaseUrl = mCountryFlagBaseUrl;
        //这里将数据放在tag中
        holder.itemView.setTag(model);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.aliuser_layout_activity_country_list_adapter, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        //这里设置点击事件
        view.setOnClickListener(this);
        return myViewHolder;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    public RegisterCountryModel getItem(int position) {
        if (this.mRegisterCountryList == null) {
            return null;
        }
        if ((position >= 0) && (position < this.mRegisterCountryList.size())) {
            return this.mRegisterCountryList.get(position);
        }
        return null;
    }


    @Override
    public int getItemCount() {
        return mRegisterCountryList != null ? mRegisterCountryList.size() : 0;
    }

    public Object[] getSections() {
        return mSections.toArray(new String[mSections.size()]);
    }

    public void quickSearch(String query) {
        // setFilter must be called first, since getFilter returns whatever filter was set.
        getFilter().filter(query);
    }

    public void setCountryFlagBaseUrl(String countryFlagBaseUrl) {
        this.mCountryFlagBaseUrl = countryFlagBaseUrl;
    }

    public void setFilter(Filter filter) {
        mFilter = filter;
    }

    /***
     * 设置item click点击
     *
     * @param listener
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Caches the row's header, divider, flag, name and container views so binding doesn't look
     * them up again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView countryLetter;
        ImageView countryFlag;
        TextView countryFullName;
        RelativeLayout countryLayout;
        View countryLine;
        View countryLetterLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            countryLayout = (RelativeLayout) itemView.findViewById(R.id.aliuser_section_item_country);
            countryLine = itemView.findViewById(R.id.aliuser_item_hermes_country_line);
            countryLetter = (TextView) itemView.findViewById(R.id.aliuser_section_item_hermes_country);
            countryFlag = (ImageView) itemView.findViewById(R.id.aliuser_activity_freecall_country_img);
            countryFullName = (TextView) itemView.findViewById(R.id.aliuser_activity_freecall_country_fullname);
            countryLetterLayout = itemView.findViewById(R.id.aliuser_layout_section_item_hermes_country);
        }
    }

    public interface OnRecyclerViewItemClickListener {

        void onItemClick(View view, RegisterCountryModel dashBeanNew);
    }
}
