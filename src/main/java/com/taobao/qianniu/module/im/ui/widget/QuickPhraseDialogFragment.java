/*
 * A base bottom-sheet dialog for quick phrases that supplies the frame, while subclasses fill in
 * behavior. onCreateView inflates a height-capped layout sized to 95% of the screen and wires the
 * back, settings and refresh header buttons. The settings and refresh buttons call empty hooks for
 * subclasses to override. onStart pins the window to the bottom at that height, and show tolerates
 * being called when already added or when a normal show throws.
 */
package com.taobao.qianniu.module.im.ui.widget;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImAbUtils;

public class QuickPhraseDialogFragment extends DialogFragment {

	public static final String KEY_TITLE = "title";
	public static final String KEY_RIGET_ICON = "right_icon";
	public static final String KEY_ACTION_TEXT = "action_text";

	/**
	 * Protected so subclasses can report a chosen phrase; it is only stored here.
	 */
	protected OnQuickPhraseSelectedListener selectedListener;

	/**
	 * Cached for the whole process on first call, so later config changes take effect only after a
	 * restart; defaults to true.
	 */
	private static Boolean sShowForceRefresh;

	public static boolean showForceRefresh() {
		if(sShowForceRefresh == null){
			sShowForceRefresh = ImAbUtils.enableByOrangeConfigUnrelated("chatConfig", "showQuickRefresh", true);
		}
		return sShowForceRefresh;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Uses a full-screen style with no title; onStart then narrows the window to the bottom
		// sheet.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_Fullscreen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		MaxHeightLinearLayout mainLayout = (MaxHeightLinearLayout) inflater.inflate(R.layout.quick_phrase_dialog_fragemnt_layout, container, false);
		Point screenSize = Utils.getScreenSize(getActivity());
		if(screenSize != null) {
			// Falls back to the 475 dp default when the screen size is unavailable, for example
			// 0.95 of a 2000 px screen gives 1900 px.
			maxH = (int) (0.95 * screenSize.y);
		}
		mainLayout.setMaxHeight(maxH);
		// Setting both the max and min heights to maxH fixes the content at that height.
		mainLayout.setMinimumHeight(maxH);

		View refreshButton = mainLayout.findViewById(R.id.button_right_refresh);
		if(showForceRefresh()) {
			refreshButton.setVisibility(View.VISIBLE);
		} else {
			refreshButton.setVisibility(View.GONE);
		}

		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				onClickedForceRefresh();
			}
		});

		// 设置头部
		mainLayout.findViewById(R.id.button_right).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickedSettings();
			}
		});

		mainLayout.findViewById(R.id.iconfont_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		return mainLayout;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (getDialog() != null) {
			Window window = getDialog().getWindow();
			WindowManager.LayoutParams wlp = window.getAttributes();
			wlp.gravity = Gravity.BOTTOM;
			// Reuses maxH from onCreateView, so the window and its content share one height.
			wlp.height = maxH;
			wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
			window.setAttributes(wlp);

			window.setWindowAnimations(R.style.PopupDialog_Animation);
		}
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// Already added means it is only hidden, so it is shown again in a transaction instead of
		// being added twice.
		if (isAdded()) {
			FragmentTransaction ft = manager.beginTransaction();
			ft.show(this);
			ft.commitAllowingStateLoss();
		} else {
			try {
				super.show(manager, tag);
			} catch (Exception e) {
				FragmentTransaction ft = manager.beginTransaction();
				ft.add(this, tag);
				ft.commitAllowingStateLoss();
			}

		}
	}
	
	public void setSelectedListener(OnQuickPhraseSelectedListener selectedListener) {
		this.selectedListener = selectedListener;
	}
	
	/**
	 * Empty hooks for subclasses; the header buttons call them.
	 */
	public void onClickedSettings(){};

	public void onClickedForceRefresh(){};
	
	/**
	 * Initialized at construction, before onCreateView overrides it, even though it is declared
	 * after the methods.
	 */
	int maxH = Utils.dp2px(475);


	/**
	 * Two outcomes of picking a phrase: inserting it into the input or sending it directly.
	 */
	public interface OnQuickPhraseSelectedListener {
		/**
		 * 输入框内插入点击的快捷短语
		 *
		 * @param quickPhrase
		 */
		void onQuickPhraseSelected(String quickPhrase);

		/**
		 * 点击直接发送的回调
		 *
		 * @param quickPhrase
		 */
		void onQuickPhraseSend(String quickPhrase);
	}
}
