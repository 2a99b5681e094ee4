/*
 * Builds a popup menu for switching shops, with one row per EmployeeAsset showing its shop name,
 * optionally preceded by a grey title header and an enterprise row for the given Employee. Each
 * row carries a String tag: the asset's long nick, or the employee's open-account long nick for
 * the enterprise row. Any row click sends the view and its tag to the callback and then closes the
 * dialog. The parent QNDialogMenu asks for these views through the overridden hooks and holds the
 * shared rootView and callback.
 */
package com.alibaba.icbu.alisupplier.bizbase.ui.common;

import android.content.Context;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.icbu.alisupplier.coreapi.account.model.Employee;
import com.alibaba.icbu.alisupplier.coreapi.account.model.EmployeeAsset;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

/**
 * Description：切换店铺dialog
 */

public class EShopSelectDialog extends QNDialogMenu<EmployeeAsset> {

    private Employee employee;
    private String title;

    private LayoutInflater inflater;

    static {
        ReportUtil.by(-32892411);
    }

    public EShopSelectDialog(Context context, Callback callback, List<EmployeeAsset> data) {
        this(context, callback, data, null, null);
    }

    /**
     * employee, title and inflater are assigned before initView, so any hook it reaches sees them
     * set; either may be null, which drops the enterprise row or the header.
     */
    public EShopSelectDialog(Context context, Callback callback, List<EmployeeAsset> data, Employee employee, String title) {
        super(context, R.style.DaldafenTheme_Dialog, callback, data);
        this.employee = employee;
        this.title = title;
        setCanceledOnTouchOutside(true);

        inflater = LayoutInflater.from(context);
        initView(context);
    }

    @Override
    protected LinearLayoutCompat getMenuLayoutView(Context context) {
        // Keeps the parent's layout but forces its width to qn_context_menu_width; when no params
        // exist yet, new ones get WRAP_CONTENT height.
        LinearLayoutCompat contentView = super.getMenuLayoutView(context);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        if (null == layoutParams) {
            layoutParams = new ViewGroup.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.qn_context_menu_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.qn_context_menu_width);
        }

        contentView.setLayoutParams(layoutParams);
        contentView.setBackgroundResource(R.drawable.circular_bg);

        return contentView;
    }

    @Override
    protected View getMenuItemView(Context context, EmployeeAsset data) {

        // Inflating against rootView without attaching applies the XML layout params; the caller
        // decides where the row is added.
        View eShopItemView = inflater.inflate(R.layout.popup_menu_textview, rootView, false);
        AppCompatTextView eShopTextView = (AppCompatTextView) eShopItemView.findViewById(R.id.textview);
        eShopTextView.setText(data.getShopName());
        // This tag is what onClick forwards to the callback, so the callback receives the long
        // nick and not the shop name.
        eShopItemView.setTag(data.getLongNick());
        eShopItemView.setOnClickListener(this);

        return eShopItemView;
    }



    @Override
    protected void initTitleViews(Context context) {
        genEnterPriseView(context, employee);
    }


    private void genEnterPriseView(Context context, Employee employee) {
        // With no employee, only a debug log is written and no enterprise row or divider is added.
        if (null == employee) {
            LogUtil.d("EShopSelectDialog", "employee is null");
            return;
        }
        View enterPriseView = inflater.inflate(R.layout.popup_menu_textview, rootView, false);
        AppCompatTextView enterPriseTextView = (AppCompatTextView) enterPriseView.findViewById(R.id.textview);
        enterPriseTextView.setText(employee.getEnterpriseName());

        enterPriseTextView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.login_enterprise_icon), null, null, null);

        enterPriseView.setTag(employee.getOpenAccountLongNick());
        // Only this row gets a fixed id, so the view passed to the callback can be told apart from
        // the shop rows.
        enterPriseView.setId(R.id.TAG_VALUE);
        enterPriseView.setOnClickListener(this);

        // The row and a full-width divider are added straight to rootView here, unlike shop rows,
        // which are returned to the caller.
        rootView.addView(enterPriseView);
        rootView.addView(getDivider(context, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    @Override
    protected View getMenuHeadView(Context context) {
        // A blank title (null, empty or whitespace) yields no header and returns null.
        if (StringUtils.isNotBlank(title)) {
            View titleView = inflater.inflate(R.layout.popup_menu_textview, rootView, false);
            AppCompatTextView titleTextView = (AppCompatTextView) titleView.findViewById(R.id.textview);
            titleTextView.setTextColor(context.getResources().getColor(R.color.qn_999999));
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            titleTextView.setText(title);
            return titleView;
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        // The callback runs only for a String tag and a non-null callback; otherwise the click
        // only closes the dialog.
        if (null != tag && tag instanceof String && null != callback) {
            callback.onMenuSelected(view, tag);
        }
        // Dismissal happens on every click, whether or not the callback ran.
        dismiss();
    }
}
