/*
 * Renders the passed text in a bouncing scroll view and closes the host activity on any short or
 * long click there. Smiley codes are converted to spans through IMSmilyCache when that cache
 * returns one. The inflated view is kept in a field and reused across onCreateView calls, so init
 * runs only on the first inflation.
 */
package com.alibaba.mobileim.kit.chat;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.kit.chat.widget.BounceScrollView;
import com.alibaba.mobileim.utility.IMSmilyCache;

public class EnlargeChattingTextFragment extends Fragment {
	/**
	 * Argument key for the text; the host activity writes the same literal string.
	 */
	public static final String ENHANCED_CHATTING_TEXT = "enhancedChattingText";

	private Context context;
	private IMSmilyCache smilyManager;
	private View view;
	private TextView mEnlargedText;
	private BounceScrollView mEnlargedTextScroll;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// A reused view is detached from its old parent first, because a view can have only one
		// parent and attaching it to a second one would throw.
		if (view != null) {
			ViewGroup viewParent = (ViewGroup) view.getParent();
			if (viewParent != null) {
				viewParent.removeView(view);
			}
		} else {
			// Inflated with a null root, so the fragment manager attaches the returned view to the
			// container itself.
			view = inflater.inflate(R.layout.aliwx_enlarge_enhanced_text, null);
			init();
		}
		return view;
	}

	private void initViews() {
		mEnlargedText = (TextView) view.findViewById(R.id.enlarged_text);
		mEnlargedTextScroll = (BounceScrollView) view.findViewById(R.id.enlarged_text_scroll);
		mEnlargedTextScroll.setScrollViewListener(new BounceScrollView.ScrollViewListener() {

			@Override
			public void onShortOrLongClick() {
				EnlargeChattingTextFragment.this.onBackPressed();
			}
		});
	}

	/**
	 * context must be set before initContents runs, since setEnhancedChattingText reads resources
	 * through it.
	 */
	private void init() {
		context = getActivity();
		smilyManager = IMSmilyCache.getInstance();
		initViews();
		initContents();
	}

	private void initContents() {
		Bundle bundle = getArguments();
		// The host activity always sets arguments; a fragment created elsewhere without them would
		// make getArguments return null here.
		setEnhancedChattingText(bundle.getString("enhancedChattingText"));
	}

	private void setEnhancedChattingText(String text) {
		// Null or empty text leaves the TextView as inflated. The smiley column width dimension is
		// truncated to an int before it is passed on.
		if (smilyManager != null && !TextUtils.isEmpty(text)) {
			CharSequence smilySpan = smilyManager.getSmilySpan(context, text,
					(int) context.getResources().getDimension(R.dimen.aliwx_enlarged_text_smily_column_width));
			// Falls back to the raw string when no span is produced.
			if (smilySpan != null){
				mEnlargedText.setText(smilySpan);
				return;
			}
			mEnlargedText.setText(text);
		}
	}

	public void onBackPressed() {
		getActivity().finish();
	}
}
