package com.alibaba.icbu.app.seller.activity.setting;

import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.config.AppConfig;
import com.alibaba.icbu.app.seller.util.TelephoneInfoHelper;
import com.pnf.dex2jar0;

import java.util.Calendar;

/**
 * <p>关于界面</p>
 *
 */
@RouteScheme(scheme_host = "aboutus")
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private TextView copyright;

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getLayoutContent() {
        return R.layout.about;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        super.onCreate(savedInstanceState);

        createPage("setting_about");

        setActivityNavTitle(getResources().getString(R.string.about_us));

        copyright = (TextView) findViewById(R.id.copyright);

        String copyrightFormat = getString(R.string.app_copyright);
        // app_copyright must contain one integer placeholder such as %d, which is filled with the
        // device's current year each time the screen is created.
        int year= Calendar.getInstance().get(Calendar.YEAR);
		copyright.setText(String.format(copyrightFormat, year));

        TextView version = (TextView) findViewById(R.id.version_text);

		// setText runs first and the later calls append, so the build id and any dev extras follow
		// the version name on the same line.
		version.setText(getString(R.string.app_version) + " " + TelephoneInfoHelper.getTelephoneHelper(this).getProductVersionName());

		version.append(" build " + getString(R.string.muppBuildId));

        // The ttid and versionCode extras appear only when AppConfig reports a dev build.
        if(AppConfig.isDev()){
            version.append(" ttid " + TelephoneInfoHelper.getTelephoneHelper().getTTID());
            version.append(" versionCode" + TelephoneInfoHelper.getTelephoneHelper(this).getProductVersionCode());
        }

        TextView license = (TextView)findViewById(R.id.license);
        SpannableString ss = new SpannableString(getString(R.string.app_license));
        // The underline spans the whole string, from 0 to its length, so the entire label reads as
        // a link.
        ss.setSpan(new UnderlineSpan(),0,ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        license.setText(ss);
        license.setOnClickListener(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onClick(View v) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Only the license view is handled; any other click does nothing.
        if(v.getId() == R.id.license){
            HybridRequest request = new HybridRequest("http://mobile-eris.alibaba.com/terms.htm",getResources().getString(R.string.app_license));
            request.mPageTrackName = "setting_about_terms";
            HybridInterface.getInstance().navToCommonWebView(this,request);
        }
    }
}
