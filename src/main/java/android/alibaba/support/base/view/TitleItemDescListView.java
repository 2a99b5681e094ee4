/*
 * A vertical LinearLayout that shows a thin divider, a title row with an optional "more" link, and
 * then one name/value row for each ListItemDesc. init builds the two fixed header children once;
 * renderItems then rebuilds every row after them, but only when the list's hashCode differs from
 * the last one drawn. Each row is filled by bindViewCompanyInfoProperty, which formats the value
 * by its value type and styles it by its action type. A phone action opens a bottom menu of
 * digit-only numbers, then the dialer. An unsupported type or a bad timestamp becomes a
 * "serverDataError" tracking event rather than an exception.
 */
package android.alibaba.support.base.view;

import android.alibaba.support.base.dialog.BottomMenuDialog;
import android.alibaba.support.base.model.ListItemDesc;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.TypefaceTextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.font.FontCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 线
 * -----------
 * title    more
 * -----------
 * name  value
 * name  value
 */
public class TitleItemDescListView extends LinearLayout {

    /**
     * When above zero, each value text is capped to this many lines with an end ellipsis; zero or
     * less leaves the line limit untouched. It is read only while rows are bound, so set it before
     * calling renderItems.
     */
    public int maxLines;
    /**
     * Guards init so a repeated call cannot add the divider and title row twice; it becomes true
     * on the first call.
     */
    public boolean inited = false;

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }


    private TextView mTitleTv;
    private TextView mMoreTv;
    private LinearLayout mTitleLayout;
    private View mHeaderView;
    private LayoutInflater mLayoutInflater;
    /**
     * hashCode of the last list drawn, used to skip redundant rebuilds; set to 0 whenever an empty
     * or null list hides the view.
     */
    private int mLastStatusFlow;
    /**
     * Count of fixed children (divider, title row) ahead of the item rows, so item i sits at child
     * index i + 2.
     */
    public static final int HEADER_COUNT = 2;

    public void setMoreClick(OnClickListener l) {
        mMoreTv.setOnClickListener(l);
    }

    public void setTitleTextColor(@ColorInt int color) {
        mTitleTv.setTextColor(color);
    }

    /**
     * Also clears the arrow drawable that init put on the right of the "more" text.
     */
    public void setMoreTextColor(@ColorInt int color) {
        mMoreTv.setTextColor(color);
        mMoreTv.setCompoundDrawables(null, null, null, null);
    }

    public TitleItemDescListView(Context context) {
        super(context);
        init();
    }

    public TitleItemDescListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TitleItemDescListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TitleItemDescListView(Context context, AttributeSet attrs, int defStyle, int def) {
        super(context, attrs, defStyle, def);
        init();
    }

    public TextView getMoreTv() {
        return mMoreTv;
    }

    public void init() {
        if (!inited) {
            setOrientation(VERTICAL);
            inited = !inited;
            mLayoutInflater = LayoutInflater.from(getContext());
            setGravity(Gravity.CENTER_VERTICAL);

            //横线
            mHeaderView = new View(getContext());
            // Full-width divider whose height comes from the one-pixel dimension resource.
            LinearLayout.LayoutParams mHeaderViewParams = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.dimen_1px));
            mHeaderView.setLayoutParams(mHeaderViewParams);
            mHeaderView.setBackgroundResource(R.color.color_standard_N1_6);
            addView(mHeaderView);

            mTitleLayout = new LinearLayout(getContext());
            mTitleLayout.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams layoutParams = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mTitleLayout.setLayoutParams(layoutParams);
            mTitleLayout.setOrientation(HORIZONTAL);
            mTitleLayout.setBackgroundResource(R.color.color_standard_N1_3);
            mTitleLayout.setPadding(
                    (int) getResources().getDimension(R.dimen.dimen_standard_s3),
                    (int) getResources().getDimension(R.dimen.dimen_standard_s3),
                    (int) getResources().getDimension(R.dimen.dimen_standard_s3),
                    (int) getResources().getDimension(R.dimen.dimen_standard_s2));
            addView(mTitleLayout);

            mTitleTv = new TypefaceTextView(getContext());
            mTitleTv.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams mTitleTvParams =
                     new LayoutParams(
                             ViewGroup.LayoutParams.WRAP_CONTENT,
                             ViewGroup.LayoutParams.WRAP_CONTENT);

            // Weight 1 lets the title take all remaining width, which pushes the "more" text to
            // the right end of the row.
            mTitleTvParams.weight = 1;
            mTitleTv.setLayoutParams(mTitleTvParams);
            mTitleTv.setTextColor(getResources().getColor(R.color.color_standard_N2_3));
            // In the layout editor the resource lookup is replaced by a fixed 14sp size.
            if (!isInEditMode()) {
                mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_standard_body1));
            } else {
                mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
            mTitleLayout.addView(mTitleTv);


            mMoreTv = new TypefaceTextView(getContext());
            mMoreTv.setGravity(Gravity.CENTER_VERTICAL);
            mMoreTv.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.dimen_standard_s2));
            LinearLayout.LayoutParams mMoreTvParams =
                    new LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            mMoreTv.setLayoutParams(mMoreTvParams);
            mMoreTv.setTextColor(getResources().getColor(R.color.color_standard_B2_4));
            Drawable moreTvDrawable = getResources().getDrawable(R.drawable.ic_productions_arrow);
            // Bounds must be set explicitly, since setCompoundDrawables draws nothing for a
            // drawable without bounds.
            moreTvDrawable.setBounds(0, 0, moreTvDrawable.getMinimumWidth(), moreTvDrawable.getMinimumHeight());
            mMoreTv.setCompoundDrawables(null, null, moreTvDrawable, null);
            if (!isInEditMode()) {
                mMoreTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }
            mTitleLayout.addView(mMoreTv);

            // Sample rows so the layout editor preview shows two name/value lines.
            if (isInEditMode()) {
                List<ListItemDesc> list = new ArrayList<>();
                ListItemDesc desc = new ListItemDesc();
                desc.setName("nameA");
                desc.setValue("valueA");
                list.add(desc);

                desc = new ListItemDesc();
                desc.setName("nameB");
                desc.setValue("valueB");
                list.add(desc);
                renderItems("EditMode", list);
            }
        }
    }


    /**
     * position is the child index (item index + HEADER_COUNT). An existing child at that index
     * would be reused, but renderItems removes all rows first, so each call from there sees
     * getChildCount() equal to position and inflates a new row.
     */
    private void bindViewCompanyInfoProperty(int position, final ListItemDesc desc, boolean isLast) {
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(getContext());
        }
        LinearLayout convertView = null;
        if (position < getChildCount()) {
            convertView = (LinearLayout) getChildAt(position);
        }
        if (convertView == null) {
            convertView = (LinearLayout) mLayoutInflater.inflate(R.layout.task_list_item_desc, null);
            // Padding depends on place in the list: only the row at index 2 (the first item) gets
            // top padding s3, the last row gets bottom s3 and the others s1. With three items,
            // rows 2, 3 and 4 get top s3/0/0 and bottom s1/s1/s3.
            convertView.setPadding(
                (int) getResources().getDimension(R.dimen.dimen_standard_s3),
                position == 2 ? (int) getResources().getDimension(R.dimen.dimen_standard_s3) : 0 ,
                (int) getResources().getDimension(R.dimen.dimen_standard_s3),
                (int) (isLast?getResources().getDimension(R.dimen.dimen_standard_s3):getResources().getDimension(R.dimen.dimen_standard_s1)));
        }
        // The row layout's first child holds the name and its second the value; either step is
        // skipped when that child is not a TextView.
        if (convertView.getChildAt(0) instanceof TextView) {
            ((TextView) convertView.getChildAt(0)).setText(desc.getName());
        }

        if (convertView.getChildAt(1) instanceof TextView) {
            TextView valueTextView = (TextView) convertView.getChildAt(1);


            if ( maxLines > 0 ) {
                valueTextView.setMaxLines(maxLines);
                valueTextView.setEllipsize(TextUtils.TruncateAt.END);
            }
            // A warning item shows its value in the warning color; the other case resets the
            // color, which a reused row would need.
            if (desc.warning) {
                ((TextView) convertView.getChildAt(1)).setTextColor(getResources().getColor(R.color.color_standard_F2_1));
            } else {
                valueTextView.setTextColor(getResources().getColor(R.color.color_standard_N2_4));
            }

            // String.valueOf turns a null type into "null", so the switch never throws; a null
            // type reaches the default branch, where isEmpty is true and the raw value is shown.
            switch (String.valueOf(desc.getValueType())) {
                case "STRING": {
                    valueTextView.setText(desc.getValue());
                } break;
                case "TIMESTAMP": {

                    try {
                        // The value is read as epoch milliseconds and formatted with the item's
                        // own pattern in the US locale and the default time zone; for example
                        // "86400000" with "yyyy-MM-dd" gives "1970-01-02" in UTC. A non-numeric
                        // value or an invalid pattern leaves the text unchanged and is reported.
                        long time = Long.valueOf(desc.getValue());
                        String format = desc.getFormat();
                        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.US);
                        Date date = new Date(time);
                        valueTextView.setText(formatter.format(date));
                    } catch (Exception e) {
                        onServerDataError("KeyValue:valueType", " format " + e.getMessage());
                    }

                } break;
                case "LONG": {
                    valueTextView.setText(desc.getValue());
                } break;
                // An empty type shows the raw value; any other unknown type is reported and no
                // text is set.
                default:
                    if (TextUtils.isEmpty(desc.getValueType())) {
                        valueTextView.setText(desc.getValue());
                    } else {
                        onServerDataError("KeyValue:valueType","unsupported type  " + desc.getValueType());
                    }
            }
            // Clickability, focus and typeface are reset before the action switch so a row's state
            // depends only on the current item.
            valueTextView.setOnClickListener(null);
            valueTextView.setClickable(false);
            valueTextView.setFocusableInTouchMode(false);
            valueTextView.setTypeface(FontCompat.getRegularTypeface());
            switch (String.valueOf(desc.getActionType())) {
                case "NORMAL": {
                    valueTextView.setTypeface(FontCompat.getRegularTypeface());
                } break;
                case "STRONG": {
                    valueTextView.setTypeface(FontCompat.getBoldTypeface());
                } break;
                // The number is captured at bind time; tapping the value hands it to
                // onCallPhoneAction, which filters it before offering it in a menu.
                case "PHONE": {
                    final String phone = desc.getValue();
                    valueTextView.setTextColor(getResources().getColor(R.color.color_standard_B2_5));
                    valueTextView.setFocusableInTouchMode(true);
                    convertView.getChildAt(1).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onCallPhoneAction(phone);
                        }
                    });
                } break;
                // An empty or null action keeps the regular typeface; any other value is reported
                // through the tracker.
                default: {
                    if (TextUtils.isEmpty(desc.getActionType())) {
                        valueTextView.setTypeface(FontCompat.getRegularTypeface());
                    } else {
                        onServerDataError("KeyValue:valueType","unsupported type  " + desc.getActionType());
                    }
                }
            }
        }

        // Appended as the last child, so rows end up in item order after the two header children.
        addView(convertView);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, without placing the call; an
     * empty number does nothing, and a device without a dialer just logs the exception.
     */
    private void onMakePhoneCallAction(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            Intent intentCall = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            try {
                getContext().startActivity(intentCall);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps only non-empty, digits-only numbers: ("12345", "+86 123", "") leaves just "12345". If
     * none survive, no dialog appears; otherwise the picked number goes to the dialer and
     * cancelling does nothing.
     */
    public void onCallPhoneAction(String ... phones) {
        if (phones == null) {
            return;
        }

        ArrayList<String> phonesList = new ArrayList<>();
        for (int i = 0; i < phones.length; i++) {
            if (!TextUtils.isEmpty(phones[i]) && TextUtils.isDigitsOnly(phones[i])) {
                phonesList.add(phones[i]);
            }
        }
        if (phonesList.size() > 0) {
            BottomMenuDialog bmd = new BottomMenuDialog(getContext());
            bmd.setItems(phonesList);
            bmd.setOnMenuSelectListener(new BottomMenuDialog.OnMenuSelectListener() {
                @Override
                public void onCancel(BottomMenuDialog dialog) {

                }

                @Override
                public void onMenuSelected(BottomMenuDialog dialog, String phone, int index) {
                    onMakePhoneCallAction(phone);
                }
            });

            bmd.show();
        }
    }

    /**
     * Sends a "serverDataError" custom event carrying the type and message; nothing is sent when
     * no tracker instance is available.
     */
    private void onServerDataError(String type, String errorMessage) {
        BusinessTrackInterface track = BusinessTrackInterface.getInstance();
        if (track != null) {
            TrackMap trackMap = new TrackMap();
            trackMap.put("type", type);
            trackMap.put("error", errorMessage);
            track.onCustomEvent("serverDataError", trackMap);
        }
    }

    /**
     * Same as the four-argument form with the "more" link hidden and its text empty.
     */
    public void renderItems(String title, List<ListItemDesc> items) {
        renderItems(title, items, false, "");
    }

    /**
     * An empty title hides the whole title row. A hidden "more" link uses INVISIBLE, so it still
     * keeps its space in the row.
     */
    public void renderItems(String title, List<ListItemDesc> items, boolean showMore, String more) {
        //子元素刷新
        if (TextUtils.isEmpty(title)) {
            mTitleLayout.setVisibility(GONE);
        } else {
            mTitleLayout.setVisibility(VISIBLE);
        }
        mTitleTv.setText(title);
        mMoreTv.setText(more);
        mMoreTv.setVisibility(showMore ? VISIBLE : INVISIBLE);
        if (items != null && !items.isEmpty()) {
            // A list with the same hashCode as the last one drawn is not redrawn, even if
            // colliding contents differ; the title and "more" updates above still apply.
            if (mLastStatusFlow != items.hashCode()) {
                mLastStatusFlow = items.hashCode();

                // Removes every item row while keeping the divider and the title row.
                removeViews(HEADER_COUNT, getChildCount() - HEADER_COUNT);

                //添加子元素
                for (int i = 0; i < items.size(); i++) {
                    bindViewCompanyInfoProperty(i + HEADER_COUNT, items.get(i), i == items.size() - 1);
                }

                //移除多余的child
                if (items.size() < getChildCount() - 2) {
                    for (int i = items.size() + 2; i < getChildCount() - 2; i++) {
                        removeViewAt(i);
                    }
                }
            }
            setVisibility(VISIBLE);
        } else {
            // Resetting the hash makes the next non-empty list render even if it matches the one
            // drawn before the empty call.
            mLastStatusFlow = 0;
            setVisibility(GONE);
        }
    }
}
