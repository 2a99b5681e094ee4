/*
 * Creates the default rationale view and fills in its title and its confirm and cancel texts from
 * localized string resources; no message is set.
 */
package com.obravex.permission.rationale;

import android.content.Context;

import com.alibaba.icbu.app.seller.R;

/**
 * 默认的 rationale 处理方式
 */

public class DefaultRationaleViewFactory implements RationaleViewFactory {

	@Override
	public RationaleView newRationView(Context context) {
		DefaultRationaleView rationaleView = new DefaultRationaleView();
		rationaleView.setTitle(context.getString(R.string.permission_title));
		rationaleView.setConfirmText(context.getString(R.string.permission_confirm));
		rationaleView.setCancelText(context.getString(R.string.permission_cancel));
		return rationaleView;
	}
}
