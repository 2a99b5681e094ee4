/*
 * Pages through images whose paths or URLs come in the launching intent, with an "n/total" title
 * and a right-hand title button. createIntent packs the URLs, the start index and an optional
 * ImageBuilder class name. onCreate sets up the title bar and pager, then handleIntent loads that
 * builder by reflection or falls back to a DefaultImageBuilder. The builder supplies the image
 * options, menu items and menu listener. The views must exist before handleIntent runs, because it
 * fills them, and finish releases the builder.
 */
package com.alibaba.icbu.openatm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.util.StringUtils2;
import com.alibaba.icbu.openatm.IdRes;
import com.alibaba.icbu.openatm.LayoutRes;
import com.alibaba.icbu.openatm.activity.ui.ChoicePopup;
import com.alibaba.icbu.openatm.activity.ui.ImageViewPager;
import com.alibaba.icbu.openatm.helpers.AtmFileUtils;
import com.alibaba.icbu.openatm.helpers.DialogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import pnf.this_.object.does.not.Exist;

public class ImagePreviewActivity extends AtmBaseActivity {
	ImagePagerAdapter pagerAdapter;
	ImageViewPager viewPager;
	TextView titleText;
	View rightButton;
	View rightTextButton;
	private ChoicePopup menu;
	private ImageBuilder imageBuilder;
	private View titleBar;

	public static Intent createIntent(Context ctx, String[] urls, int selectedIndex) {
		Exist.mark(Exist.flag() ? 1 : 0);
		return createIntent(ctx, urls, selectedIndex, null);
	}

	/**
	 * Only the class name is stored, so loadBuilder can use the builder class only if it can be
	 * loaded by name and has a no-argument constructor.
	 */
	public static Intent createIntent(Context ctx, String[] urls, int selectedIndex,
	        Class<? extends ImageBuilder> imageBuilderClass) {
		Exist.mark(Exist.flag() ? 1 : 0);
		Intent intent = new Intent(ctx.getApplicationContext(), ImagePreviewActivity.class);
		intent.putExtra("extra_image_urls", urls);
		intent.putExtra("extra_image_index", selectedIndex);
		if (imageBuilderClass != null) {
			intent.putExtra("extra_image_builder", imageBuilderClass.getName());
		}
		return intent;
	}

	private static ImageBuilder createBuilder(Context ctx, boolean readOnly) {
		Exist.mark(Exist.flag() ? 1 : 0);
		return new DefaultImageBuilder(readOnly, ctx);
	}

	private void handleIntent(Intent intent) {
		Exist.mark(Exist.flag() ? 1 : 0);
		String[] imageUrls = intent.getStringArrayExtra("extra_image_urls");
		if (imageUrls == null || imageUrls.length == 0) {
			finish();
			return;
		}
		int selectedIndex = intent.getIntExtra("extra_image_index", 0);
		// createIntent never sets the ok-button flag, so intents built by it get a read-only
		// default builder.
		boolean mode = intent.getBooleanExtra("extra_image_ok_button", false);
		String builderClassName = intent.getStringExtra("extra_image_builder");
		// The default builder is used both when no class name is given and when reflection fails.
		if (StringUtils2.isEmpty(builderClassName) || !loadBuilder(builderClassName)) {
			imageBuilder = createBuilder(getApplicationContext(), !mode);
		}
		pagerAdapter = new ImagePagerAdapter(this, titleBar);
		imageBuilder.setCallback(new ImageBuilderCallback(this));
		pagerAdapter.setData(imageUrls, imageBuilder.getImageOptions());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(selectedIndex);
		updateTitle(selectedIndex);
		// Only one of the two right-hand buttons hidden in initTitleBar is shown, depending on the
		// builder.
		if (imageBuilder.hasRightIcon()) {
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setOnClickListener(new RightButtonListener(this));
		} else {
			rightTextButton.setVisibility(View.VISIBLE);
			rightTextButton.setOnClickListener(new RightTextButtonListener(this));
		}
	}

	/**
	 * Copies the file at url, read as a local path, into the image cache folder under the derived
	 * file name plus the given extension; for example, fileType "jpg" gives name.jpg. Returns
	 * false for a blank url, a missing folder or a blank name, and otherwise returns copyFile's
	 * result.
	 */
	static boolean cacheImage(String url, String fileType) {
		Exist.mark(Exist.flag() ? 1 : 0);
		if (!StringUtils2.isBlank(url)) {
			File downloadDirs = AtmFileUtils.getDir(AtmFileUtils.IMAGE_DIR);
			String imageFileName = AtmFileUtils.getFileName(url);
			if (downloadDirs != null && !StringUtils2.isBlank(imageFileName)) {
				String outputFileName = downloadDirs.getAbsolutePath() + File.separator
				        + imageFileName + "." + fileType;
				return copyFile(url, outputFileName);
			}
		}
		return false;
	}

	/**
	 * Streams the source into the destination in 1024-byte chunks. Returns false if the source is
	 * missing or any exception occurs, and true once all bytes are written and flushed, even if a
	 * later close fails.
	 */
	public static boolean copyFile(String srcFileName, String destFileName) {
		Exist.mark(Exist.flag() ? 1 : 0);
		boolean result = false;
		InputStream input = null;
		FileOutputStream output = null;
		try {
			File srcFile = new File(srcFileName);
			if (!srcFile.exists()) {
				return result;
			}
			input = new FileInputStream(srcFileName);
			output = new FileOutputStream(destFileName);
			byte[] data = new byte[1024];
			int len = 0;
			while ((len = input.read(data)) != -1) {
				output.write(data, 0, len);
			}
			output.flush();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {

					e.printStackTrace();
				}
			}
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		return result;

	}

	/**
	 * Creates an instance of the named class through its no-argument constructor. On any of the
	 * three caught failures, the stack trace is printed, false is returned and imageBuilder is
	 * left unchanged.
	 */
	private boolean loadBuilder(String imageBuilderClassName) {
		Exist.mark(Exist.flag() ? 1 : 0);
		try {
			Class<?> clz = Class.forName(imageBuilderClassName);
			imageBuilder = (ImageBuilder) clz.newInstance();
			return true;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return false;
	}

	private void initViewPager() {
		Exist.mark(Exist.flag() ? 1 : 0);
		viewPager = (ImageViewPager) findViewById(IdRes.images);
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		viewPager.setPageMargin(DialogUtils.dpToPx(5, getResources()));
	}

	private void initTitleBar() {
		Exist.mark(Exist.flag() ? 1 : 0);
		titleBar = findViewById(IdRes.title_bar);
		findViewById(IdRes.title_leftbtn).setOnClickListener(new TitleBackListener(this));
		titleText = (TextView) findViewById(IdRes.title);
		rightButton = findViewById(IdRes.title_rightbtn);
		rightButton.setVisibility(View.GONE);
		rightTextButton = findViewById(IdRes.title_right_text_btn);
		rightTextButton.setVisibility(View.GONE);
	}

	/**
	 * Shows a one-based position; for example, index 0 of 5 pages reads "1/5".
	 */
	void updateTitle(int index) {
		Exist.mark(Exist.flag() ? 1 : 0);
		titleText.setText((index + 1) + "/" + pagerAdapter.getCount());
	}

	@Override
	public void finish() {
		Exist.mark(Exist.flag() ? 1 : 0);
		// handleIntent finishes before a builder exists when the intent has no image URLs.
		if (imageBuilder != null) {
			imageBuilder.release();
		}
		super.finish();
	}

	@Override
	public AtmPageType getPageType() {
		Exist.mark(Exist.flag() ? 1 : 0);
		return AtmPageType.image_preview;
	}

	/**
	 * The popup is built and shown on the first call only, and later calls toggle it.
	 */
	void showMenu() {
		Exist.mark(Exist.flag() ? 1 : 0);
		if (menu == null) {
			menu = new ChoicePopup();
			menu.init(getApplicationContext(), imageBuilder.getMenuItems(), true);
			menu.setListener(imageBuilder.getMenuListener());
			menu.show(this, true);
		} else {
			menu.toggle();
		}

	}

	@Override
	public void onBackPressed() {
		Exist.mark(Exist.flag() ? 1 : 0);
		// An open menu gets the back press first; otherwise result code 2 is set before leaving.
		boolean consume = menu != null && menu.consumeBackPress();
		if (!consume) {
			setResult(2);
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Exist.mark(Exist.flag() ? 1 : 0);
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes._atm_image_preview);
		initTitleBar();
		initViewPager();
		handleIntent(getIntent());
	}
}
