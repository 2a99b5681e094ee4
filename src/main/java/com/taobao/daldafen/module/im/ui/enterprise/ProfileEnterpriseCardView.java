/*
 * A LinearLayout that inflates a fixed staff card (name, job title, enterprise name, avatar) when
 * it is constructed. Two setViewData overloads fill that card: one from an EStaff plus an optional
 * Employee, the other from the first inner record of an EProfileEntity. The child views are looked
 * up once in initView, so every constructor path must reach it before setViewData is called.
 */
package com.taobao.daldafen.module.im.ui.enterprise;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.base.EStaff;
import com.alibaba.icbu.alisupplier.bizbase.base.eshop.EProfileEntity;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Employee;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 快捷提供员工名片视图
 */

public class ProfileEnterpriseCardView extends LinearLayout {
    private TextView txtNameTextView;
    private TextView txtPositionTextView;//职务
    private TextView txtEnterpriseTextView;//企业名称
    private ImageView avatarImageView;
    protected LayoutInflater layoutInflater;

    static {
        ReportUtil.by(2029580823);
    }

    public ProfileEnterpriseCardView(Context context) {
        // Each constructor chains to the three-argument one, so initView runs once whichever
        // constructor the framework or a caller uses.
        this(context, null);
    }

    public ProfileEnterpriseCardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileEnterpriseCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        layoutInflater = LayoutInflater.from(getContext());
        // Inflating with this view as root attaches the layout's children directly, which is why
        // the findViewById calls below can resolve them on this view.
        layoutInflater.inflate(R.layout.item_profile_card_layout, this);
        txtNameTextView = (TextView) findViewById(R.id.txt_name);
        txtPositionTextView = (TextView) findViewById(R.id.txt_position);
        txtEnterpriseTextView = (TextView) findViewById(R.id.txt_enterprise);
        avatarImageView = (ImageView) findViewById(R.id.img_avatar);
        setBackgroundResource(R.drawable.bg_button_border_gray_bg_white);
        // The same common_margin pixel size pads all four sides inside the bordered background.
        int margin = getContext().getResources().getDimensionPixelSize(R.dimen.common_margin);
        setPadding(margin, margin, margin, margin);
    }

    /**
     * A null eStaff leaves the card unchanged. The name is always rewritten. Job, enterprise name
     * and avatar are set only when non-empty, so text from an earlier call stays in place if a
     * later call passes blanks.
     */
    public void setViewData(EStaff eStaff, Employee employee) {
        if (eStaff == null) {
            return;
        }
        txtNameTextView.setText(Utils.getOADisplayName(eStaff.getEnterpriseNick(), eStaff.getName()));
        if (!StringUtils.isNullString(eStaff.getJob())) {
            txtPositionTextView.setText(eStaff.getJob());
        }
        // The employee may be null; in that case, or when its enterprise name is empty, the
        // enterprise line keeps whatever it showed before.
        if (employee != null && !StringUtils.isNullString(employee.getEnterpriseName())) {
            txtEnterpriseTextView.setText(employee.getEnterpriseName());
        }
        if (StringUtils.isNotEmpty(eStaff.getAvatar())) {
            // aliwx_head_default is passed as the default image while the avatar URL is loaded.
            ImageLoaderUtils.displayImage(eStaff.getAvatar(), avatarImageView, R.drawable.aliwx_head_default);
        }
    }

    /**
     * Only the inner record at index 0 is read, and either a null entity or a null record leaves
     * the card unchanged. Unlike the other overload, post, enterprise name and avatar are written
     * unconditionally, so empty values clear earlier text.
     */
    public void setViewData(EProfileEntity eProfileInfo) {
        if (eProfileInfo == null) {
            return;
        }
        EProfileEntity.EProfileInnerInfo eProfileInnerInfo = eProfileInfo.getEProfileInnerInfoAt(0);
        if (eProfileInnerInfo == null) {
            return;
        }
        txtNameTextView.setText(Utils.getOADisplayName(eProfileInnerInfo.geteNick(), eProfileInnerInfo.getName()));
        txtPositionTextView.setText(eProfileInnerInfo.getPost());
        txtEnterpriseTextView.setText(eProfileInnerInfo.geteName());
        ImageLoaderUtils.displayImage(eProfileInfo.getAvatarUrl(), avatarImageView, R.drawable.aliwx_head_default);
    }

}
