package com.taobao.daldafen.module.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.app.seller.R;

public class CopyRightLinearLayout extends LinearLayout {
    private TextView versionTextView = null;

    public CopyRightLinearLayout(Context context) {
        super(context);
        initView(context);
    }

    public CopyRightLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CopyRightLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this with true attaches the inflated children to this layout, which is why
        // findViewById on the next line can find the label.
        inflater.inflate(R.layout.login_view_copyright, this, true);
        versionTextView = (TextView)findViewById(R.id.txt_login_version);
        versionTextView.setText(context.getResources().getString(R.string.jdy_version, ConfigManager.getVersionString()));
    }
}
