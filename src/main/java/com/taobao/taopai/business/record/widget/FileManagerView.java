/*
 * Entry view for material management that shows one of two states. With a non-zero count it shows
 * the "unfinished" text in orange, plus a count badge in place of the logo. With zero it shows the
 * file-manage text in white and the logo. init inflates the layout and caches the three child
 * views, and updateUI switches between the two states.
 */
package com.taobao.taopai.business.record.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.view.BadgeView;

/**
 * 素材管理入口
 */
public class FileManagerView extends LinearLayout {

    private ImageView imgFileLogo;
    private TextView tvFileTips;
    private BadgeView bvFileNum;

    public FileManagerView(Context context) {
        super(context);
        init(context);
    }

    public FileManagerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public FileManagerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    //加载本地布局
    public void init(Context context) {
        // Inflates with this view as the parent, so the children are added directly inside this
        // LinearLayout.
        inflate(context, R.layout.taopai_picker_file_manger, this);
        imgFileLogo = findViewById(R.id.img_picker_file_manage);
        tvFileTips = findViewById(R.id.tv_picker_file_manage);
        bvFileNum = findViewById(R.id.bv_piker_file_num);
        // The badge background uses the same orange that updateUI gives the unfinished text.
        bvFileNum.setBackground(9, Color.parseColor("#FFB700"));
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
            }
        });
    }

    /**
     * 根据未发布数量显示
     */
    public void updateUI(int num) {
        // Returns without change if any view was not found, which can happen when init has not
        // found the views in the inflated layout.
        if (this.tvFileTips == null || this.bvFileNum == null || imgFileLogo == null) return;

        // Any non-zero count takes the unfinished branch, negative values included; only exactly 0
        // shows the plain file-manage state.
        if (num != 0) {
            tvFileTips.setText(getResources().getText(R.string.taopai_picker_unfinished));
            String token = "#FFB700";
            tvFileTips.setTextColor(Color.parseColor(token));
            bvFileNum.setBadgeCount(num);
            bvFileNum.setVisibility(VISIBLE);
            imgFileLogo.setVisibility(GONE);
        } else {
            tvFileTips.setText(getResources().getText(R.string.taopai_picker_file_manage));
            tvFileTips.setTextColor(Color.parseColor("#FFFFFF"));
            bvFileNum.setVisibility(GONE);
            imgFileLogo.setVisibility(VISIBLE);
        }
    }
}
