/*
 * Shows one tribe's bulletin, taken from the "tribe_bulletin" intent extra, rendered as HTML. When
 * the extra is missing or empty, a localized "no bulletin" string is shown instead.
 */
package com.alibaba.icbu.openatm.activity.seller;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.util.StringUtils2;
import com.alibaba.icbu.openatm.IdRes;
import com.alibaba.icbu.openatm.LayoutRes;
import com.alibaba.icbu.openatm.StringIds;
import com.alibaba.icbu.openatm.activity.AtmBaseActivity;
import com.alibaba.icbu.openatm.activity.AtmPageType;

public class AtmTribeBulletinActivity extends AtmBaseActivity {
	@Override
	public AtmPageType getPageType() {
		return AtmPageType.tribe_bulletin;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onAction("Page_group_announcement");

		setContentView(LayoutRes.atm_tribe_bulletin);
		findViewById(IdRes.back).setOnClickListener(activityHelper);

		TextView bulletinView = (TextView)findViewById(IdRes.tribe_bulletin);
		String text = getIntent().getStringExtra("tribe_bulletin");

		// Html.fromHtml turns markup in the bulletin into styled text. The fallback string also
		// goes through it.
		bulletinView.setText(Html.fromHtml(StringUtils2.isEmpty(text) ? getString(StringIds.atm_tribe_no_bulletin) : text));
	}
}
