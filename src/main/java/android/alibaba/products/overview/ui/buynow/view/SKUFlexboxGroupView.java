/*
 * Builds a vertical view with a name label over a wrapping FlexboxLayout that holds one chip
 * TextView per SKU value of the attribute given to setSKUAttr. Each chip keeps its SKUValueVM as
 * its tag, dataList and valueViews stay in the same order, and renderSKU repaints every chip from
 * its VM's state. A tap or setOnFirstEnableChecked changes the checked flags, repaints and then
 * tells the listener; setSKUAttr itself never calls the listener.
 */
package android.alibaba.products.overview.ui.buynow.view;

import android.alibaba.products.overview.sdk.pojo.SKUAttr;
import android.alibaba.products.overview.sdk.pojo.SKUValue;
import android.alibaba.products.overview.ui.buynow.view.vm.SKUValueVM;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * One SKU attribute of the buy-now view: its name, then its values as chips that wrap over
 * lines. At most one value is checked; tapping the checked value clears it. Values the
 * controller marks disabled can't be tapped.
 */
public class SKUFlexboxGroupView extends LinearLayout implements View.OnClickListener {

    /**
     * Called after the checked value changes through a tap or setOnFirstEnableChecked; the view is
     * passed so that one listener shared by several groups can tell which group changed.
     */
    public interface OnSKUFlexboxGroupViewListener {
        void onSKUChanged(@Nullable SKUFlexboxGroupView skuFlexboxGroupView);
    }

    /**
     * Chip colours as ARGB; the same colour is used for a chip's text and its border.
     */
    private static final int COLOR_CHECKED = 0xFFFF6A00;
    private static final int COLOR_NORMAL = 0xFF333333;
    private static final int COLOR_DISABLED = 0xFFCCCCCC;

    private TextView nameTv;
    private FlexboxLayout flexboxLayout;
    private SKUAttr skuAttr;
    /**
     * VMs of the shown values, in the same order as valueViews; null values of the attribute are
     * left out of both lists.
     */
    private final List<SKUValueVM> dataList = new ArrayList<SKUValueVM>();
    private final List<TextView> valueViews = new ArrayList<TextView>();
    private OnSKUFlexboxGroupViewListener listener;

    public SKUFlexboxGroupView(Context context) {
        super(context);
        init();
    }

    public SKUFlexboxGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Shared by both constructors: a vertical layout with 8dp top and bottom padding, the name
     * first and the chip container below it; setSKUAttr relies on both views existing.
     */
    private void init() {
        setOrientation(VERTICAL);
        int padding = dp(8);
        setPadding(0, padding, 0, padding);
        nameTv = new TextView(getContext());
        nameTv.setTextColor(COLOR_NORMAL);
        nameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(nameTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        flexboxLayout = new FlexboxLayout(getContext());
        flexboxLayout.setFlexWrap(FlexWrap.WRAP);
        addView(flexboxLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnSKUFlexboxGroupViewListener(OnSKUFlexboxGroupViewListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces all chips: both lists and the container are cleared first, so repeated calls do not
     * pile up chips. A null attribute or null value list leaves an empty group with no name.
     */
    public void setSKUAttr(SKUAttr skuAttr) {
        this.skuAttr = skuAttr;
        nameTv.setText(skuAttr == null ? null : skuAttr.getName());
        dataList.clear();
        valueViews.clear();
        flexboxLayout.removeAllViews();
        if (skuAttr != null && skuAttr.getValues() != null) {
            for (SKUValue value : skuAttr.getValues()) {
                if (value == null) {
                    continue;
                }
                SKUValueVM vm = new SKUValueVM(value);
                // A value starts checked only if the server marked it selected and it is usable; a
                // selected but unusable value stays unchecked. If several come selected, all are
                // checked here and getCheckedSKUValueVM returns the first.
                vm.setChecked(value.getSelected(false) && vm.isEnabled());
                dataList.add(vm);
                TextView tv = new TextView(getContext());
                tv.setText(value.getName());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                tv.setPadding(dp(12), dp(6), dp(12), dp(6));
                // The tag links the chip to its VM; onClick and renderSKU read it back.
                tv.setTag(vm);
                tv.setOnClickListener(this);
                FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(
                        FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
                // Top and right margins of 8dp space chips within a row and between wrapped rows.
                lp.setMargins(0, dp(8), dp(8), 0);
                flexboxLayout.addView(tv, lp);
                valueViews.add(tv);
            }
        }
        renderSKU();
    }

    public int getSKUAttrId() {
        // Returns 0 when no attribute has been set.
        return skuAttr == null ? 0 : skuAttr.getId();
    }

    public List<SKUValueVM> getDataList() {
        return dataList;
    }

    @Nullable
    public SKUValueVM getCheckedSKUValueVM() {
        // Returns the first checked VM in list order, or null when none is checked; a tap leaves
        // at most one checked.
        for (SKUValueVM vm : dataList) {
            if (vm.isChecked()) {
                return vm;
            }
        }
        return null;
    }

    /** Checks the first selectable value when nothing is checked yet. */
    public void setOnFirstEnableChecked() {
        // Does nothing when a value is already checked, so an existing choice is kept. When no
        // value is enabled it also does nothing, and the listener is not told.
        if (getCheckedSKUValueVM() != null) {
            return;
        }
        for (SKUValueVM vm : dataList) {
            if (vm.isEnabled()) {
                vm.setChecked(true);
                renderSKU();
                if (listener != null) {
                    listener.onSKUChanged(this);
                }
                return;
            }
        }
    }

    /** Redraws every chip from its checked and enabled state. */
    public void renderSKU() {
        for (TextView tv : valueViews) {
            SKUValueVM vm = (SKUValueVM) tv.getTag();
            // Disabled takes precedence: a value that is both checked and disabled is drawn grey.
            int color = !vm.isEnabled() ? COLOR_DISABLED : vm.isChecked() ? COLOR_CHECKED : COLOR_NORMAL;
            tv.setEnabled(vm.isEnabled());
            tv.setSelected(vm.isChecked());
            tv.setTextColor(color);
            // A new drawable for each chip, because the border colour differs from chip to chip.
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(dp(4));
            background.setStroke(dp(1), color);
            tv.setBackground(background);
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (!(tag instanceof SKUValueVM)) {
            return;
        }
        SKUValueVM clicked = (SKUValueVM) tag;
        // Disabled values ignore the tap and keep the current choice.
        if (!clicked.isEnabled()) {
            return;
        }
        // The new state is read before every flag is cleared: tapping the checked chip leaves none
        // checked, and tapping another moves the check to it.
        boolean check = !clicked.isChecked();
        for (SKUValueVM vm : dataList) {
            vm.setChecked(false);
        }
        clicked.setChecked(check);
        renderSKU();
        if (listener != null) {
            listener.onSKUChanged(this);
        }
    }

    /**
     * Converts dp to pixels for this display and truncates; for example 8dp at density 2.0 gives
     * 16 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
