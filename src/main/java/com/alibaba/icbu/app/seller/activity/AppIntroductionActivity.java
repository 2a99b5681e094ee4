/*
 * Shows a full-screen, white-backed series of introduction images that the user swipes through,
 * then opens the main plugin page. onCreate gets drawable IDs by reflection in
 * getIntroductionPages and gives them to a Gallery through an inline adapter. An ImageFlagLine is
 * laid over the gallery, and its highlighted dot follows the gallery selection. The screen is left
 * through exitIntroductionPage in three cases: a forward fling on the last image, the back key, or
 * at once when no images are found.
 */
package com.alibaba.icbu.app.seller.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.RelativeLayout;

import com.alibaba.icbu.app.alicustomer.FlowUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.oauth.OAuthToken;
import com.alibaba.icbu.app.seller.oauth.OAuthTokenStore;
import com.alibaba.icbu.app.seller.ui.slidingmenu.ImageFlagLine;
import com.alibaba.icbu.app.seller.util.UIHelper;

import java.lang.reflect.Field;
import java.util.Vector;

/**
 * 引导画面
 *
 */
public class AppIntroductionActivity extends Activity {

	private View.OnClickListener clickListener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
			//处理UI
			FrameLayout flContent = new FrameLayout(this);
			android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			flContent.setLayoutParams(params);
			flContent.setBackgroundColor(Color.WHITE);
			setContentView(flContent);
			
			clickListener = new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					exitIntroductionPage();
				}};
			
			//添加图片
			Vector<Integer> ids = getIntroductionPages();
			// With no matching drawables there is nothing to show, so the activity leaves at once
			// and the gallery, adapter and dots are never built.
			if(ids.size() == 0) {
				exitIntroductionPage();
			} else {
			// The gallery turns each fling into a D-pad key press, so a swipe moves exactly one
			// image instead of scrolling by velocity.
			final Gallery gallery = new Gallery(this){

				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2,
						float velocityX, float velocityY) {
				    int keyCode;
				    // When the finger moves rightwards (e2 right of e1), the previous image is
				    // shown, mapped to DPAD_LEFT; any other direction counts as a forward swipe.
				    if (isScrollingLeft(e1, e2)) {
				        keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
				    } else {
				        keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
				        // A forward swipe on the final image ends the introduction. With three
				        // images that is position 2, so swiping past it opens the main page.
				        if(getSelectedItemPosition() == ids.size() -1) {
				        	exitIntroductionPage();
				        	return true;
				        }
				    }
                    // Passes the key code to Gallery's own key handling, which shifts the
                    // selection one item in that direction.
                    onKeyDown(keyCode, null);
					return true;
				}
				 private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
					        return e2.getX() > e1.getX();
					 }
			    @Override
			    public void dispatchSetSelected(boolean selected) {
			        /*
			         * The gallery takes care of selecting the selected item itself,
			         * because it has special rules of selection. Do nothing here.
			         */
			    }
			};
			flContent.addView(gallery);
			gallery.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);//居中
			gallery.setSpacing(0);
			// An alpha of 1.0 keeps neighbouring images fully opaque instead of dimmed.
			gallery.setUnselectedAlpha(1.0f);
			
			BaseAdapter adapter = new BaseAdapter(){

				@Override
				public int getCount() {
					return ids.size();
				}

				@Override
				public Object getItem(int position) {
					if(position < 0 || position >= ids.size()) {
						return null;
					}
					return ids.get(position);
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					// A recycled view is reused as it is; only its background is swapped to the
					// image for this position.
					if(convertView == null) {
						convertView = createView(false);
					}
					int id = ids.get(position);
					convertView.setBackgroundResource(id);
					return convertView;
				}
				
				private View createView(boolean needPadding) {
					RelativeLayout ll = new RelativeLayout(AppIntroductionActivity.this);
					if(needPadding) {
						int paddingLeft = UIHelper.dip2Pixel(60, getResources());
						int paddingTop = UIHelper.dip2Pixel(30, getResources());
						ll.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
					}
					Gallery.LayoutParams param = new Gallery.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
					ll.setLayoutParams((android.view.ViewGroup.LayoutParams) param);
						ll.setBackgroundColor(Color.TRANSPARENT);
					return ll;
				}};
		    gallery.setAdapter(adapter);
		    
		    //下面的点
		    final ImageFlagLine flags = new ImageFlagLine(this);
		    // One dot per image, placed 170dp below the top edge and centred horizontally over the
		    // gallery.
		    flags.setSize(ids.size());
		    FrameLayout.LayoutParams fllayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		    fllayout.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		    fllayout.setMargins(0, UIHelper.dip2Pixel(170, getResources()), 0, 0);
		    flContent.addView(flags, fllayout);
		    
		    //设定当前选中的按钮
			gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Keeps the highlighted dot in step with the image now selected in the
					// gallery.
					flags.setSelectedIndex(position);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
	}
	
	
	/**
	 * 获取引导页的图片
	 * @return
	 */
	@SuppressWarnings("unchecked")
	@SuppressLint("DefaultLocale")
	private Vector<Integer> getIntroductionPages() {
		//不同的token对应不同的图片
		String prefix = (OAuthTokenStore.getInstance().getMasterToken().type == OAuthToken.TYPE_ICBU ? "icbu_" : "alike_") + "ali_introduction_page_";
		// The prefix chosen above depends on whether the master token has the ICBU type, so each
		// account kind gets its own image set.
		Vector<Integer>  ids = new Vector<Integer>();
		int i = 0;
		// Probes prefix0, prefix1 and so on, up to index 19. The first missing field makes the
		// reflective lookup throw, which ends the scan. Images must therefore be numbered from 0
		// without gaps, and at most 20 are used. Example: with only fields 0, 1 and 3, two images
		// are returned.
		while(i < 20) {
			try {
				@SuppressWarnings("rawtypes")
				Class cl = R.drawable.class;
				Field f = cl.getDeclaredField(prefix + i);
				// The field is static, so the object passed to getInt is ignored; the value read
				// is the drawable resource ID.
				int id = f.getInt(cl);
				ids.add(id);
				i ++;
			} catch (Exception e) {
				break;
			}
		}
		return ids;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode){
		// Back moves the task to the background and also runs exitIntroductionPage, so this
		// activity finishes instead of staying in the back stack.
		case KeyEvent.KEYCODE_BACK:
			// 按系统返回键，切换至后台运行
			moveTaskToBack(true);
			exitIntroductionPage();
			return true;
		}
		// Other keys are reported as not handled.
		return false;
	}

	private void exitIntroductionPage() {
		// Each exit path ends here: open the main plugin page, then close this activity.
		FlowUtil.launchMainPluginPage(this);
		finish();
	}
}
