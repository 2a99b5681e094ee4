/*
 * Full-screen bottom sheet of text buttons shown in a PopupWindow over the activity content.
 * Callers add buttons with addBtns, then call show; the back layer fades in and the buttons slide
 * up one after another. Tapping outside, pressing back or tapping a button calls dismiss, which
 * guards on mIsShow and runs the exit animation; the popup is closed only when the background fade
 * ends, and only then do the click listener and dismiss listener run. The constructor also swaps
 * the popup's window manager so the popup window gets hardware acceleration.
 */
package com.alibaba.icbu.alisupplier.bizbase.ui.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 底部多按钮弹窗
 */
public class MultiBtnsDialog{
	/**
	 * 动画总时间
	 */
	private final static int DURATION_ANIMATION = 300;
	/**
	 * 每条动画时间间隔
	 */
	private final static int STEP_DURATION_ANIMATION = 40;

	/**
	 * id is the tapped button's position in the list passed to addBtns, not its text resource id.
	 */
	public interface OnClickListener {
		void onClick(View view, int id);
	}

	private Activity mContext;
	private PopupWindow mPop;
	private LinearLayout mContainer;
	private View mBack;
	private OnClickListener mLis;
	/**
	 * dialog 是否正在展示
	 */
	private boolean mIsShow;

	public MultiBtnsDialog(Activity context) {
		mContext = context;
		View root = LayoutInflater.from(context).inflate(R.layout.widget_multi_btns_dialog, null);
		// Matches the parent in both directions, so the outside view can catch taps anywhere off
		// the buttons.
		mPop = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mPop.setOutsideTouchable(true);
		mPop.setFocusable(true);
		// setAttachedInDecor exists only from API 22, so older devices skip it.
		if (Build.VERSION.SDK_INT >= 22) {
			mPop.setAttachedInDecor(true);
		}

		View outside = root.findViewById(R.id.outside);
		mBack = root.findViewById(R.id.back);
		mContainer = root.findViewById(R.id.container_linear);

		outside.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Closes on the first touch down; the rest of the gesture is consumed with it.
				if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					dismiss();
				}
				//不继续给下一层view，例如listview
				return true;
			}
		});

		root.requestFocus();
		// Every key is consumed; only back dismisses.
		root.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int i, KeyEvent keyEvent) {
				if(keyEvent.getKeyCode() == keyEvent.KEYCODE_BACK) {
					dismiss();
					return true;
				}

				return true;
			}
		});

		// Must run after the PopupWindow is built and before it is shown, because the flag is
		// added when the window is attached.
		openHWA(mPop);
	}

	/**
	 * 添加button
	 * 
	 * @param ids
	 *            按钮text对应的resourceID
	 * @param lis
	 *            监听对象
	 */
	public void addBtns(List<Integer> ids, OnClickListener lis) {
		// Empty or null input returns early and leaves any previous buttons in place.
		if(ids == null || ids.size() == 0) {
			return;
		}
		if(mContext == null || mContext.isFinishing()) {
			return;
		}
		mLis = lis;
		mContainer.removeAllViewsInLayout();
		int counter = 0;
		for(int i : ids) {
			// Last is decided by value, so an earlier duplicate of the last id also gets the large
			// gap; for ids {a, b, a} the third button gets it, and the first a gets 0 only because
			// it is first.
			addViewInContainer(i, counter, i == ids.get(ids.size() - 1));
			counter++;
		}
	}

	/**
	 * 添加按钮
     */
	public void addBtns(int[] ids, OnClickListener lis) {
		if(ids == null || ids.length == 0) {
			return;
		}
		if(mContext == null || mContext.isFinishing()) {
			return;
		}
		mLis = lis;
		mContainer.removeAllViewsInLayout();
		int counter = 0;
		for(int i : ids) {
			addViewInContainer(i, counter, i == ids[ids.length - 1]);
			counter++;
		}
	}

	/**
	 * tag is the button's position; the click handler passes it on as the id and the exit
	 * animation uses it to find the tapped child.
	 */
	private void addViewInContainer(int actionText, int tag, boolean isLast) {
		int btnHeight = mContext.getResources().getDimensionPixelSize(R.dimen.multi_btn_dialog_item_height);
		int spacingBig = mContext.getResources().getDimensionPixelSize(R.dimen.multi_btn_dialog_v_spacing);

		TextView v = new TextView(mContext);
		v.setBackgroundColor(Color.WHITE);
		v.setText(actionText);
		v.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.text_content));
		v.setSingleLine();
		v.setGravity(Gravity.CENTER);
		v.setTextColor(Color.BLACK);
		v.setOnClickListener(mOnClickLis);
		// The selector resource replaces the white color set above.
		v.setBackgroundResource(R.drawable.multi_btns_selector);
		v.setTag(tag);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, btnHeight);

		// First button has no gap, the last twice the spacing, others one spacing; with 8px
		// spacing and three buttons: 0, 8, 16.
		int topMargin = mContainer.getChildCount() == 0 ? 0 : (isLast ? spacingBig * 2 : spacingBig);
		params.topMargin = topMargin;
		mContainer.addView(v, params);
	}

	public void setOnDismissListener(OnDismissListener lis) {
		mDismisslis = lis;
	}

	/**
	 * 展示
	 */
	public void show() {
		if(mContext == null || mContext.isFinishing()) {
			return;
		}
		// Set before showing so a dismiss during the entry animation still runs.
		mIsShow = true;
		try {
			View view = mContext.findViewById(android.R.id.content);
			mPop.showAtLocation(view, Gravity.CENTER, 0, 0);
			loadShowAnimation();
		} catch (Exception e) {
			LogUtil.e("MultiBtnsDialog", "show failed." + e.getMessage());
		}
	}

	/**
	 * 消失
	 */
	public void dismiss() {
		// Guard makes repeat calls, such as a tap during the exit animation, do nothing.
		if(!mIsShow) {
			return;
		}
		mIsShow = false;
		// Clearing the listener means an outside or back dismissal never fires onClick.
		mLis = null;
		loadDismissAnimation(null, -1);
	}

	/**
	 * 消失
	 *
	 * @param view 点击的按钮
	 */
	private void dismiss(View view, int id) {
		if(!mIsShow) {
			return;
		}
		// Unlike the public dismiss, mLis is kept so the tapped button's callback runs after the
		// fade.
		mIsShow = false;
		loadDismissAnimation(view, id);
	}

	/**
	 * 设置window不关闭硬件加速
	 * NOTE 仅用于在不支持硬件加速window中使用硬件加速
	 * @param window
	 */
	private void openHWA(PopupWindow window) {
		// Reflects on PopupWindow's private mWindowManager field; if the field is missing or null
		// the popup keeps its own manager and the error is ignored.
		try {
			Field wmField = PopupWindow.class
					.getDeclaredField("mWindowManager");
			wmField.setAccessible(true);

			final WindowManager wm = (WindowManager) wmField.get(window); // 获取原始的mWindowManager对象

			if (wm == null) {
				return;
			}
			FakeWindowManager fwm = new FakeWindowManager();
			fwm.windowManager = wm;
			wmField.set(window, fwm); // 替换为我们定制的WindowManager对象
		} catch (Exception e) {
			// Ignore
		}
	}

	public interface OnDismissListener {
		void onDismiss();
	}

	private OnDismissListener mDismisslis;

	/**
	 * Forwards every call to the wrapped manager, adding only FLAG_HARDWARE_ACCELERATED to window
	 * params in addView.
	 */
	public static class FakeWindowManager implements WindowManager {
		private WindowManager windowManager;

		private FakeWindowManager() {
		}

		@Override
		public void addView(View view, ViewGroup.LayoutParams layoutParams) {
			if (layoutParams instanceof LayoutParams) {
				((LayoutParams) layoutParams).flags |= LayoutParams.FLAG_HARDWARE_ACCELERATED;
			}

			windowManager.addView(view, layoutParams);
		}

		@Override
		public Display getDefaultDisplay() {
			return windowManager.getDefaultDisplay();
		}

		@Override
		public void removeView(View view) {
			windowManager.removeView(view);
		}

		@Override
		public void removeViewImmediate(View view) {
			windowManager.removeViewImmediate(view);
		}

		@Override
		public void updateViewLayout(View view, ViewGroup.LayoutParams layoutParams) {
			windowManager.updateViewLayout(view, layoutParams);
		}

		@Override
		public void requestAppKeyboardShortcuts(KeyboardShortcutsReceiver receiver, int deviceId) {
			windowManager.requestAppKeyboardShortcuts(receiver, deviceId);
		}

		@Override
		public android.graphics.Region getCurrentImeTouchRegion() {
			return windowManager.getCurrentImeTouchRegion();
		}
	}

	private View.OnClickListener mOnClickLis = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Tags are set in addViewInContainer as boxed ints, so the cast holds for these
			// buttons.
			int idTag = (Integer) view.getTag();
			dismiss(view, idTag);
		}
	};

	/**
	 * 展示动画
	 */
	private void loadShowAnimation() {
		// The background fades in over 150ms while the container stays invisible; then each button
		// slides from the container's bottom to its own top, 300ms each, starting 40ms apart. With
		// three buttons they start at 0, 40 and 80ms after the fade.
		mBack.clearAnimation();
		final ObjectAnimator bgAnimation = ObjectAnimator.ofFloat(mBack, "alpha", 0.0f, 1.0f);
		bgAnimation.setDuration(150);
		bgAnimation.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				mContainer.setVisibility(View.VISIBLE);
				int count = mContainer.getChildCount();
				for (int i = 0; i < count; i++) {
					final View child = mContainer.getChildAt(i);

					// 将视图初始位置设置在容器底部
					child.setY(mContainer.getMeasuredHeight());
					child.setVisibility(View.VISIBLE);
					ObjectAnimator animator = ObjectAnimator.ofFloat(child,
							"y", mContainer.getMeasuredHeight(), child.getTop());
					animator.setStartDelay(i * STEP_DURATION_ANIMATION);
					animator.setDuration(DURATION_ANIMATION);
					animator.addListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(Animator animator) {
						}

						@Override
						public void onAnimationRepeat(Animator animator) {
						}

						@Override
						public void onAnimationEnd(Animator animator) {
							// Clears any translation left over so the laid-out position is used
							// afterwards.
							child.setTranslationY(0);
						}

						@Override
						public void onAnimationCancel(Animator animator) {
						}
					});
					animator.start();
				}
			}
		});
		// Hidden before the fade so buttons don't flash at their final spots first.
		mContainer.setVisibility(View.INVISIBLE);
		bgAnimation.start();
	}

	/**
	 * 退出动画 1.按钮的属性y变化，向下移出
	 * 2.若点击消失，则点击按钮向下漂走，若点击外部消失，则依次向下飘动 3.全部下去后调用listener
	 *
	 * @param view 消失时点击的按钮，若点击外侧区域消失的，则为null
	 * @param clickID 消失时点击按钮的tag。若点击外侧区域消失，则为-1
	 **/
	private void loadDismissAnimation(final View view, final int clickID) {
		mContainer.setVisibility(View.VISIBLE);
		int count = mContainer.getChildCount();
		// 背景在按钮动画结束后淡出
		mBack.clearAnimation();
		ObjectAnimator bgAnimation = ObjectAnimator.ofFloat(mBack, "alpha",
				1.0f, 0.0f);
		bgAnimation.setDuration(150);
		// The fade waits until the buttons are out: three buttons wait 3*40+300 = 420ms, then fade
		// for 150ms.
		bgAnimation.setStartDelay(count * STEP_DURATION_ANIMATION
				+ DURATION_ANIMATION);
		bgAnimation.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if (mPop != null) {
					// The popup closes before the click callback and the dismiss listener run, and
					// both of those listeners are dropped afterwards.
					mPop.dismiss();
				}
				// view is null for outside or back dismissal, and mLis was cleared there, so only
				// a button tap reaches the listener.
				if(view!= null && mLis != null) {
					mLis.onClick(view, clickID);
				}
				mLis = null;
				if (mDismisslis != null) {
					mDismisslis.onDismiss();
				}
				mDismisslis = null;
			}
		});
		bgAnimation.start();

		// When a button was tapped it is skipped below, so one fewer button is staggered.
		int fullTime = (-1 == clickID ? count : count - 1)
				* STEP_DURATION_ANIMATION;
		int counter = 0;
		for (int i = 0; i < count; i++) {
			final View child = mContainer.getChildAt(i);
			child.clearAnimation();
			// The tapped button is not animated; it stays until the popup closes.
			if (-1 != clickID && clickID == i) {
				continue;
			}
			ObjectAnimator animator = ObjectAnimator.ofFloat(child, "y",
					child.getTop(), mContainer.getMeasuredHeight());
			// Later buttons start earlier but run longer, so all end together: three buttons with
			// no tap get delays 120, 80, 40 and durations 300, 340, 380, each ending at 420ms,
			// when the background fade begins.
			int delay = fullTime - counter * STEP_DURATION_ANIMATION;
			animator.setStartDelay(delay);
			animator.setDuration(counter * STEP_DURATION_ANIMATION + DURATION_ANIMATION);
			counter++;
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					child.setVisibility(View.INVISIBLE);
				}
			});
			animator.start();
		}
	}

}
