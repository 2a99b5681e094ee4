/*
 * Shows a card for one urgent message, with an icon, a title and a summary under a coloured
 * header. The card reports user actions to a single OnUrgentTopCardListener. Tapping the close
 * control calls onClose. Tapping the detail button or the card body calls onClickDetail. With no
 * listener set, taps are ignored. setBeaconTowerInfo fills the text and image, and callers set the
 * listener separately.
 */
package com.daldafen.mc.bussiness.urgentmessage.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.mc.domain.UrgentModel;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class UrgentTopCardView extends FrameLayout implements View.OnClickListener {

    private final String TAG = "UrgentTopCardView";
    private View mView;
    private View colorHeader;
    private TextView mCloseTv;
    private ImageView imageView;
    private TextView mTitleTv;
    private TextView mContentTv;
    private Button mDetailBtn;
    private UrgentModel urgentModel;
    private OnUrgentTopCardListener onUrgentTopCardListener;

    static {
        ReportUtil.by(-1012071141);
        ReportUtil.by(-1201612728);
    }

    public UrgentTopCardView(@NonNull Context context) {
        this(context, null);
    }

    public UrgentTopCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here, so initViews runs exactly once for each instance
     * however the view is created.
     */
    public UrgentTopCardView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // attachToRoot true adds the inflated layout as a child of this FrameLayout, which lets
        // findViewById on this view reach its widgets.
        LayoutInflater.from(getContext()).inflate(R.layout.view_mc_category_float_urgent_message, this, true);
        mView = findViewById(R.id.beancon_tower_layout);
        mView.setOnClickListener(this);

        colorHeader = mView.findViewById(R.id.urgent_color_header);
        // The cast requires the header's background to be a GradientDrawable. Any other drawable
        // type throws ClassCastException while the view is being built.
        GradientDrawable nearDrawable = (GradientDrawable) colorHeader.getBackground();
        int urgentBackground = Color.parseColor("#f53a35");
        nearDrawable.setColor(urgentBackground);

        mCloseTv = (TextView) findViewById(R.id.beancon_tower_close);
        mCloseTv.setOnClickListener(this);

        imageView = (ImageView) findViewById(R.id.beancon_tower_icon);

        mTitleTv = (TextView) findViewById(R.id.beancon_tower_content_title);
        mContentTv = (TextView) findViewById(R.id.beancon_tower_content);
        mDetailBtn = (Button) findViewById(R.id.beancon_tower_detail);
        mDetailBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.beancon_tower_close) {
            if (onUrgentTopCardListener != null) {
                onUrgentTopCardListener.onClose();
            }
        } else if (id == R.id.beancon_tower_detail || id == R.id.beancon_tower_layout) {
            if (onUrgentTopCardListener != null) {
                onUrgentTopCardListener.onClickDetail();
            }
        }
    }

    public void setOnUrgentTopCardListener(OnUrgentTopCardListener onUrgentTopCardListener) {
        this.onUrgentTopCardListener = onUrgentTopCardListener;
    }

    /**
     * A null model still replaces the stored reference, but it leaves the previously shown icon
     * and texts on screen.
     */
    public void setBeaconTowerInfo(UrgentModel urgentModel) {
        this.urgentModel = urgentModel;
        if (this.urgentModel != null) {
            ImageLoaderUtils.displayImage(urgentModel.getIcon(), imageView);
            mTitleTv.setText(this.urgentModel.getTitle());
            mContentTv.setText(this.urgentModel.getSummary());
        }
    }

    /**
     * Implemented by the card's host to react to close and detail taps.
     */
    public interface OnUrgentTopCardListener {
        void onClose();

        void onClickDetail();
    }
}
