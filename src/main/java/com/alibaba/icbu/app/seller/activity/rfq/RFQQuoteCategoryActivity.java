/*
 * Lists the seller's products as a two-column grid so one can be picked as the base of an RFQ
 * quote. Loading starts with the product groups, which become a category list of "all", each
 * group, then "ungrouped". Then products are requested from the presenter one page at a time for
 * the chosen category and keyword. The presenter calls back into the handle*Response/Error
 * methods, which append pairs to the shared data Vector that the adapter renders. Tapping a cell
 * copies that product into the RFQQuoteModel singleton, opens RFQQuoteActivity with FROM_TEMPLATE
 * set and finishes this screen.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.base.ParentListSelectorActivity;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.RfqQuoteProductEntity;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.RfqQuoteProductGroupEntity;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.RfqQuoteProductGroupListEntity;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.RfqQuoteProductListEntity;
import com.alibaba.icbu.app.seller.activity.rfq.presenter.RfqImportProductPresenter;
import com.alibaba.icbu.app.seller.ui.CustomEditText;
import com.alibaba.icbu.app.seller.ui.LoadMoreListView;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.UIHelper;
import com.alibaba.intl.android.picture.ScrawlerManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

public class RFQQuoteCategoryActivity extends ParentListSelectorActivity {

    private CustomEditText search;
    private Button         searchClean;
    /**
     * Grid rows, each holding up to two products; the adapter keeps this same Vector instance, so
     * changes here must be followed by notifyDataSetChanged.
     */
    private Vector<TemplatePair> data;
    private QuoteArrayAdapter    adapter;
    private LoadMoreListView     list;
    private View.OnClickListener listener;
    private View                 noProductTip;
    /**
     * Set when a load-more request starts and cleared by both product handlers, so at most one
     * page request from scrolling is in flight at a time.
     */
    private boolean              isLoadingMore = false;
    private boolean              hasMore       = true;
    private RfqImportProductPresenter mGetDataPresenter;
    /**
     * Count of non-empty pages received since the last reset; it sets the request offset as
     * pageIndex * mPageSize.
     */
    private int                  pageIndex    = 0;
    private int                  mPageSize = 20;
    /**
     * Parallel to categoryNameList and null until handleQuoteCategoryResponse fills both; a null
     * entry means no group filter.
     */
    private String[]             categoryIdList;
    private String[]             categoryNameList;
    /**
     * Position in categoryIdList of the selected category; -1 before categories arrive, which
     * makes requestProductList return without requesting.
     */
    private int                  categoryIndex = -1;
    /**
     * Keyword of the last request that showed the loading dialog, reused by load-more so later
     * pages keep the same filter.
     */
    private String               mKeyWord;
    private ImageView            doSearch;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createPage("rfq_quote_selectproduct");

        findViewById(R.id.rfq_quote_array_menu_outside)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // consumes clicks outside the menu
                }
            });

        searchClean = (Button) findViewById(R.id.rfq_quote_search_clean);
        searchClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search.setText("");
            }
        });
        search = (CustomEditText) findViewById(R.id.rfq_quote_search_zone);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the clear button's space, so the search box
                // does not shift as text appears.
                searchClean.setVisibility(s.toString().length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        search.setFilters(new InputFilter[] {alphabetFilter});
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done and Search IME actions run the search and report the event as
                // handled; other actions fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchByKeyword();
                    handled = true;
                }
                return handled;
            }
        });
        doSearch = (ImageView) findViewById(R.id.rfq_quote_search);
        doSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchByKeyword();
            }
        });

        data = new Vector<TemplatePair>();
        adapter = new QuoteArrayAdapter(data);

        list = (LoadMoreListView) findViewById(R.id.rfq_quote_template_list);
        list.setAdapter(adapter);
        list.setPullLoadEnable(true);
        list.setPullRefreshEnable(false);
        list.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Skips scrolling triggers while a page is loading or after an empty page has
                // ended paging.
                if (isLoadingMore || !hasMore) {
                    return;
                }

                isLoadingMore = true;

                // Passing false shows no dialog and leaves mKeyWord unchanged, so the current
                // keyword filter carries over to this page.
                requestProductList(false, mKeyWord);
            }
        });

        listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // tag encodes row index in the upper bits and left/right column in the lowest bit
                int tag = ((Integer) v.getTag()).intValue();
                // The tag is row << 1 plus 0 for left or 1 for right, e.g. tag 7 is row 3, right
                // cell; an out-of-range row gives a null pair and the click is ignored.
                TemplatePair pair = (TemplatePair) adapter.getItem((tag) >> 1);
                RfqQuoteProductEntity item = null;
                if (pair != null) {
                    item = (tag&1) == 0 ? pair.left : pair.right;
                }
                if (item != null) {
                    // RFQQuoteModel is a shared singleton, so the selection is passed to
                    // RFQQuoteActivity through it rather than through intent extras.
                    RFQQuoteModel model = RFQQuoteModel.getInstance();
                    model.setName(item.productName);
                    model.setDetail(item.summary);
                    model.setPhotoPath(item.imageUrl);

                    Intent intent = new Intent(RFQQuoteCategoryActivity.this, RFQQuoteActivity.class);
                    intent.putExtra("FROM_TEMPLATE", true);
                    startActivity(intent);

                    // Finishing removes this picker from the back stack once a product has been
                    // chosen.
                    finish();
                }
            }
        };

        noProductTip = findViewById(R.id.rfq_quote_no_product_tip);

        // Products cannot be requested yet because categoryIdList is still null; the category
        // response starts the first product page.
        requestQuoteCategory();
    }

    @Override
    public int getLayoutContent() {
        return R.layout.rfq_quote_array;
    }

    @Override
    public void onRefresh() {
        // Reloading categories also clears the grid and requests page 0 again.
        requestQuoteCategory();
    }

    private void searchByKeyword () {
        String keyWord = search.getText().toString();
        // A blank keyword leaves the list as it is; otherwise paging is reset first so the search
        // starts at offset 0 in the current category.
        if (!StringUtil.isBlank(keyWord)) {
            resetProductList();
            requestProductList(true, keyWord);
            //搜索隐藏软键盘
            UIHelper.hideKeyboard(this,search);

        }
    }

    private void openCategoryMenu() {
        UIHelper.hideKeyboard(this,search);
    }

    private void closeCategoryMenu() {
    }

    private void requestQuoteCategory() {
        if (mGetDataPresenter == null) {
            mGetDataPresenter = new RfqImportProductPresenter(this);
        }
        // The loading dialog shown here is dismissed by either the category response or the
        // category error handler.
        showDialogLoading();
        mGetDataPresenter.getProductGroupData();
    }

    public void handleQuoteCategoryError (Exception ex) {
        dismissDialogLoading();
        UIHelper.showToastAsCenter(this, ex.getMessage());
        // The screen closes on this error because products cannot be paged without a category
        // list.
        finish();
    }

    public void handleQuoteCategoryResponse (RfqQuoteProductGroupListEntity entity) {
        dismissDialogLoading();
        // On an empty response the dialog is dismissed but no product request follows and the grid
        // stays as it was.
        if (entity == null || entity.groupList == null) {
            return;
        }
        // first entry is "all" (null id), last entry is "ungrouped" (id "0")
        categoryIdList = new String[entity.groupList.size() + 2];
        categoryNameList = new String[categoryIdList.length];
        categoryIdList[0] = null;
        categoryNameList[0] = getString(R.string.rfq_quote_array_all);
        int i = 0;
        for (RfqQuoteProductGroupEntity group : entity.groupList) {
            i++;
            categoryIdList[i] = group.id;
            categoryNameList[i] = group.name;
        }
        categoryIdList[categoryIdList.length - 1] = "0";
        categoryNameList[categoryNameList.length - 1] =
                getString(R.string.rfq_quote_ungrouped);
        ArrayList<String> categoryList = new ArrayList<String>();
        Collections.addAll(categoryList, categoryNameList);
        // The parent selector shows these names; its position reaches this class through
        // onItemSelected and matches an index in categoryIdList.
        setTitles(categoryList);
        // Selects "all" and resets paging by hand, as resetProductList does, before loading its
        // first page.
        categoryIndex = 0;
        data.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 0;
        hasMore = true;
        list.setPullLoadEnable(true);

        requestProductList(true);
    }

    private void requestProductList(boolean waiting) {
        requestProductList(waiting, null);
    }

    private void requestProductList(boolean waiting, String keyWord) {
        if (mGetDataPresenter == null) {
            mGetDataPresenter = new RfqImportProductPresenter(this);
        }
        noProductTip.setVisibility(View.GONE);
        // Guards against a request before categories arrive or with a position beyond the list.
        if (categoryIndex < 0 || categoryIndex >= categoryIdList.length) {
            return;
        }
        // Only a first-page request stores the keyword and shows the dialog; load-more passes
        // false to keep both as they are.
        if (waiting) {
            mKeyWord = keyWord;
            showDialogLoading();
        }
        // Offset and count follow the page size, e.g. pageIndex 2 with mPageSize 20 asks for 20
        // items starting at 40.
        mGetDataPresenter.getListProductsByQuery(keyWord, categoryIdList[categoryIndex],
                pageIndex * mPageSize, mPageSize);
    }

    public void handleProductListResponse (RfqQuoteProductListEntity entity) {
        isLoadingMore = false;
        // Only page 0 was requested with the dialog, so later pages must not dismiss it.
        if (pageIndex == 0) {
            dismissDialogLoading();
        }
        // A null entity or list changes nothing beyond clearing isLoadingMore, so paging stays
        // enabled and the same page can be asked for again.
        if (entity != null && entity.productList != null) {
            if (entity.productList.size() > 0) {
                int i = 0;

                // fill the empty right slot of the last row first
                if (data.size() > 0) {
                    TemplatePair pair = data.get(data.size() - 1);

                    if (pair.right == null) {
                        pair.right = entity.productList.get(0);
                        i++;
                    }
                }
                while (i < entity.productList.size()) {
                    TemplatePair pair = new TemplatePair();

                    pair.left = entity.productList.get(i++);
                    if (i < entity.productList.size()) {
                        pair.right = entity.productList.get(i++);
                    }

                    data.add(pair);
                }

                adapter.notifyDataSetChanged();

                // Advances only on a non-empty page, so the next offset follows the items
                // received.
                pageIndex++;
            } else {
                // An empty page ends paging and disables pull-to-load until a reset.
                hasMore = false;
                list.setPullLoadEnable(false);

                // The no-product tip shows only when the whole list is empty, not when a later
                // page comes back empty.
                if (data.size() == 0) {
                    closeCategoryMenu();
                    noProductTip.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void handleProductListError (Exception ex) {
        isLoadingMore = false;
        // Paging state is left unchanged, so the next load-more retries the same offset.
        if (pageIndex == 0) {
            dismissDialogLoading();
        }
        UIHelper.showToastAsCenter(this, ex.getMessage());
    }

    // rejects non-ASCII input
    private InputFilter alphabetFilter = new InputFilter() {

        // getBytes uses the platform default charset; any byte with its high bit set reads as
        // negative in Java, marking a non-ASCII character, and returning "" drops the whole
        // inserted chunk, e.g. pasting "abc中" inserts nothing, while null keeps the input as
        // typed.
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            if (source == null || source.length() == 0) {
                return null;
            }
            byte[] data = source.toString().getBytes();
            for (byte dataItem : data) {
                if (dataItem < 0) {
                    UIHelper.showToastAsCenter(RFQQuoteCategoryActivity.this,R.string.rfq_quote_inputting_english_tip);
                    return "";
                }
            }
            return null;

        }
    };

    /**
     * Renders one list row per TemplatePair, with a left and a right cell.
     */
    class QuoteArrayAdapter extends BaseAdapter {
        Vector<TemplatePair> data;
        LayoutInflater       mInflater;

        QuoteArrayAdapter(Vector<TemplatePair> v) {
            data = v;
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            Vector<TemplatePair> v = data;
            // Out-of-range positions give null instead of throwing, which the click listener
            // relies on.
            return i >= 0 && i < v.size() ? v.get(i) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            // Recycled rows are reused, so every branch below sets visibility, text, image and tag
            // again to overwrite the previous row's content.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.rfq_quote_array_item, null);
            }

            TemplatePair pair = data.get(i);
            View left = convertView.findViewById(R.id.rfq_quote_array_item_left);

            if (pair.left != null) {
                ImageView img = (ImageView) left.findViewById(R.id.rfq_quote_array_item_left_img);
                ScrawlerManager.requestUrl(pair.left.imageUrl)
                    .defaultImage(RFQQuoteModel.getInstance().getDefaultBitmapRes())
                    .brokenImage(RFQQuoteModel.getInstance().getDefaultBitmapRes())
                    .into(img);

                TextView text = (TextView) left.findViewById(R.id.rfq_quote_array_item_left_text);
                text.setText(pair.left.productName);

                left.setVisibility(View.VISIBLE);
                // Left cells get tag row << 1, e.g. row 3 gives 6; the handler view gets the same
                // tag so both open the same product.
                left.setTag(Integer.valueOf(i << 1));
                left.setOnClickListener(listener);

                View handler = left.findViewById(R.id.rfq_quote_array_item_handler_left);
                handler.setTag(Integer.valueOf(i << 1));
                handler.setOnClickListener(listener);
            } else {
                // INVISIBLE keeps the empty half taking space, so a lone left item stays in the
                // left column.
                left.setVisibility(View.INVISIBLE);
            }

            View right = convertView.findViewById(R.id.rfq_quote_array_item_right);

            if (pair.right != null) {
                ImageView img = (ImageView) right.findViewById(R.id.rfq_quote_array_item_right_img);
                ScrawlerManager.requestUrl(pair.right.imageUrl)
                    .defaultImage(RFQQuoteModel.getInstance().getDefaultBitmapRes())
                    .brokenImage(RFQQuoteModel.getInstance().getDefaultBitmapRes())
                    .into(img);

                TextView text = (TextView) right.findViewById(R.id.rfq_quote_array_item_right_text);
                text.setText(pair.right.productName);

                right.setVisibility(View.VISIBLE);
                // Right cells get (row << 1) + 1, e.g. row 3 gives 7, so the lowest bit marks the
                // right column.
                right.setTag(Integer.valueOf((i << 1) + 1));
                right.setOnClickListener(listener);

                View handler = right.findViewById(R.id.rfq_quote_array_item_handler_right);
                handler.setTag(Integer.valueOf((i << 1) + 1));
                handler.setOnClickListener(listener);
            } else {
                right.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

    }

    /**
     * Rows built by handleProductListResponse always have a left item; right stays null for an odd
     * last item until a later page fills it.
     */
    class TemplatePair {
        RfqQuoteProductEntity left;
        RfqQuoteProductEntity right;
    }

    /**
     * Clears rows and paging state only; categoryIndex and mKeyWord are left for the caller to set
     * or reuse.
     */
    private void resetProductList() {
        data.clear();
        adapter.notifyDataSetChanged();

        pageIndex = 0;
        hasMore = true;
        list.setPullLoadEnable(true);
    }

    @Override
    public void onDestroy() {
        // Notifies the presenter that its view is going away before the activity itself is
        // destroyed.
        if (mGetDataPresenter != null) {
            mGetDataPresenter.onViewerDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is only tracked here; super still handles it normally.
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(),"rfq_quote_selectproductback",null);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        super.onItemSelected(parent, view, position, id);
        // Choosing the already selected category does nothing; a new one reloads from page 0 with
        // a null keyword, which also replaces mKeyWord.
        if (categoryIndex != position) {
            categoryIndex = position;
            resetProductList();

            requestProductList(true);
        }
    }
}
