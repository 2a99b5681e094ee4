/*
 * Caches the views of one share-picture layout (icon, name, time, title, content text and QR code
 * image). Each view is looked up once from the given root, so callers can fill them without
 * repeating the lookups.
 */
package com.taobao.daldafen.ui.sharemsg;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class ShareToWeiXinPicHolder {

    ImageView iconView;
    TextView nameView;
    TextView timeView;
    public TextView titleView;
    public TextView contentView;
    public ImageView qrCodeView;

    static {
        ReportUtil.track(-2001056071);
    }

    /**
     * A field is null when the root view has no child with the matching id.
     */
    public ShareToWeiXinPicHolder(View convertView) {
        iconView = (ImageView) convertView.findViewById(R.id.iv_share_fm_icon);
        nameView = (TextView) convertView.findViewById(R.id.tv_share_fm_name);
        timeView = (TextView) convertView.findViewById(R.id.tv_content_share_time);
        titleView = (TextView) convertView.findViewById(R.id.tv_share_title);
        contentView = (TextView) convertView.findViewById(R.id.tv_share_content);
        qrCodeView = (ImageView) convertView.findViewById(R.id.iv_share_qr);
    }
}
