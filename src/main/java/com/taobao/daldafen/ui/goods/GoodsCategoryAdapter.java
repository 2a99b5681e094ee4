/*
 * Shows a list of top-level seller categories. Each row holds the category name and, when the
 * category has child categories, a grid of those children built by SecondCategoryAdapter. getView
 * binds one SellerCat per row and wires two kinds of click. Tapping the row header selects the
 * top-level category, and tapping a grid cell selects that child. Both end in
 * GoodsSelectController.selectCategory with a display name and a category id string. setDatas
 * swaps the backing list and asks the list view to redraw.
 */
package com.taobao.daldafen.ui.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.controller.goods.GoodsSelectController;
import com.taobao.daldafen.domain.SellerCat;

import java.util.List;

public class GoodsCategoryAdapter extends BaseAdapter {

    static
    {
        ReportUtil.by(454599842);
    }
    private Context context;

    /**
     * One controller instance is shared by every click listener this adapter creates, across all
     * rows.
     */
    GoodsSelectController goodsSelectController = new GoodsSelectController();

    private List<SellerCat>datas;
    /**
     * Overwritten on each getView call with the current row's children; the grid adapter for that
     * row is built from the value read in that same call.
     */
    private List<SellerCat>sons;

    GoodsCategoryAdapter(Context context, List<SellerCat> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list view shows no rows instead of failing.
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return datas != null ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The category's cid serves as the row id; 0 is returned when there is no list.
        return datas != null ? datas.get(position).getCid() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Recycled rows are reused: a new row is inflated and its view lookups cached in the tag
        // only once, and later binds read the holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.goods_category_item_layout, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final SellerCat category = (SellerCat) getItem(position);
        viewHolder.itemTitle.setText(category.getName());
        sons = category.getSonCat();
        // A row with children shows the search-all view and gets a fresh grid adapter on every
        // bind, replacing whatever a recycled row last displayed; with no children that view is
        // hidden.
        if (sons!=null&&sons.size()>0) {
            viewHolder.searchAll.setVisibility(View.VISIBLE);
            final SecondCategoryAdapter adapter = new SecondCategoryAdapter(context,sons);
            viewHolder.gridView.setAdapter(adapter);
            viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SellerCat item = (SellerCat) adapter.getItem(position);
                    String cid = String.valueOf(item.getCid());
                    // A child is selected by its own cid alone, e.g. cid 123 gives "123".
                    String fullCatId = cid;
                    String name = item.getName();
                    goodsSelectController.selectCategory(name, fullCatId);
                }
            });
        } else {
            viewHolder.searchAll.setVisibility(View.GONE);

        }
        viewHolder.firstCategoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cid = String.valueOf(category.getCid());
                String sonCid = category.getSonCid();
                String fullCatId = cid;
                // A non-empty sonCid is appended after a comma, e.g. cid 50 and sonCid "51,52"
                // give "50,51,52"; otherwise the cid alone is sent.
                if (!StringUtils.isEmpty(category.getSonCid())) {
                    fullCatId = fullCatId + "," + sonCid;
                }
                goodsSelectController.selectCategory(category.getName(), fullCatId);
            }
        });
        return convertView;
    }

    /**
     * Caches the four views of one row so binding does not search the layout again.
     */
    static class ViewHolder {
        View firstCategoryLayout;
        TextView itemTitle;
        View searchAll;
        GridView gridView;

        static
        {
            ReportUtil.by(389162515);
        }

        public ViewHolder(View itemView) {
            firstCategoryLayout = itemView.findViewById(R.id.first_category_layout);
            itemTitle = (TextView) itemView.findViewById(R.id.category_name);
            searchAll = itemView.findViewById(R.id.search_all);
            gridView = (GridView)itemView.findViewById(R.id.grid);
        }
    }

    /**
     * Replaces the list by reference and triggers a redraw; passing null leaves the list empty.
     */
    public void setDatas(List<SellerCat>datas) {
        this.datas = datas;
        this.notifyDataSetChanged();
    }
}
