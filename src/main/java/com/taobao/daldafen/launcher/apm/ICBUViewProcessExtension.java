/*
 * Tells the APM view calculator how to treat each view, returning a type code. Lottie animation
 * views and shimmer layouts get 3. A FlutterView gets 1 once it has rendered its first frame and 0
 * before that. A FlutterImageView gets 1, and other views are classified by a monitor_tag string.
 */
package com.taobao.daldafen.launcher.apm;

import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.icbu.app.seller.R;
import com.taobao.monitor.impl.extension.ViewProcessExtension;
import com.taobao.monitor.impl.processor.custom.Page;

import io.flutter.embedding.android.FlutterImageView;
import io.flutter.embedding.android.FlutterView;
import io.supercharge.shimmerlayout.ShimmerLayout;

public class ICBUViewProcessExtension extends ViewProcessExtension {
	@Override
	public int getViewCalculateType(Page page, View view) {

		// These checks run before the tag lookup, so a tagged Lottie or shimmer view still gets 3.
		if (view instanceof LottieAnimationView) {
			return 3;
		}

		if (view instanceof ShimmerLayout) {
			return 3;
		}


		// The Flutter checks also come before the tag lookup, so any tag on a FlutterView or
		// FlutterImageView is ignored.
		if (view instanceof FlutterView) {
			FlutterView flutterView = (FlutterView) (view);
			if (flutterView.hasRenderedFirstFrame()) {
				return 1;
			}
			return 0;
		}


		if (view instanceof FlutterImageView) {
			return 1;
		}

		// A view can opt in or out through its R.id.monitor_tag tag: "valid_view" gives 1 and
		// "invalid_view" gives 2, while any other tag, a non-string tag or no tag gives 0.
		final Object tagObj = view.getTag(R.id.monitor_tag);
		if (tagObj instanceof String) {
			final String tagStr = (String) tagObj;
			if ("valid_view".equals(tagStr)) {
				return 1;
			} else if ("invalid_view".equals(tagStr)) {
				return 2;
			}
		}

		return 0;
	}
}
