/*
 * Shows a swipeable list of image URLs from the launching Intent and lets the user crop or
 * watermark the shown image, delete images, and save or upload the current bitmap. On each page
 * change, the pager hands over the page's editable view through onItemChange, and it is kept in
 * imageView. Footer buttons set that view's edit mode, and onModeChange then swaps the footer
 * button set, sliding it out and back in when the mode really changes. The home action, the back
 * key and deleting the last image all lead to prepareData, which sets the result and finishes.
 * Save and upload outcomes come back as message bus events handled on the main thread.
 */
package com.taobao.daldafen.ui.protocol;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.icbu.alisupplier.bizbase.base.controller.protocol.MultiImageModifyController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.screenshot.ScreenShotHelper;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.multiimagepick.BasePagerAdapter;
import com.alibaba.icbu.alisupplier.bizbase.ui.common.MultiBtnsDialog;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.utils.CameraImageHelper;
import com.alibaba.icbu.alisupplier.utils.FileTools;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.OpenAccountCompatible;
import com.taobao.daldafen.ui.common.editeImage.EditableImageView;
import com.taobao.daldafen.ui.common.editeImage.EditableListener;
import com.taobao.qui.component.CoAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiImageModifyActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnTouchListener,
    BasePagerAdapter.OnItemChangeListener, EditableListener {
  /**
   * Intent extra key under which prepareData returns the adapter's result image list when the
   * screen was not launched by protocol.
   */
  public static final String RESULT_IMG_LIST = "result images";
  private static final String KEY_INT_SELECTED = "key int selected";
  /**
   * Key for the input URL list; the same constant is used to write it in the starters and read it
   * in onCreate, so only that match matters.
   */
  private static final String IMAGE_URL_LIST = "item_workbench_widget_block_banner url list";
  /**
   * Boolean extra set only by startByProtocol; it hides the delete action and switches prepareData
   * to the JSON result path.
   */
  private static final String IS_FROM_PROTOCOL = "is_from_protocol";
  /**
   * Passed to setOffscreenPageLimit, so two pages on each side of the current one stay built.
   */
  private static final int DEFAULT_OFFSET = 2;
  ActionBar mActionBar;
  ScrollingViewPager mViewPager;

  Button mBntCancel;
  Button mBntOk;
  Button mBntCrop;
  Button mBntWatermask;

  ImageView mImgCancel;
  ImageView mImgOk;
  ImageView mImgCrop;
  ImageView mImgWatermask;

  LinearLayout mFooterMainLayout;
  LinearLayout mFooterLayout;


  private EditImagePagerAdapter mAdapter;
  private CoAlertDialog mAlertDialog;
  /**
   * User id passed to cloud uploads; taken from the key_user_id extra, or from the current account
   * when that extra is missing or 0.
   */
  private long mUserId;

  MultiImageModifyController mController = new MultiImageModifyController();

  static {
    ReportUtil.by(-695390988);
    ReportUtil.by(1499473937);
    ReportUtil.by(-1201612728);
    ReportUtil.by(-1797143287);
    ReportUtil.by(-468432129);
  }


  /**
   * Asks for a result but passes no user id, so onCreate falls back to the current account; the
   * edited list comes back under RESULT_IMG_LIST.
   */
  public static void startActivityForResult(Activity context, ArrayList<String> urlList, int position, int requestCode) {
    Intent intent = new Intent();
    intent.putStringArrayListExtra(IMAGE_URL_LIST, urlList);
    intent.putExtra(KEY_INT_SELECTED, position);
    intent.setClass(context, MultiImageModifyActivity.class);
    context.startActivityForResult(intent, requestCode);
  }


  /**
   * Starts without asking for a result, so whatever prepareData sets is not delivered to the
   * caller.
   */
  public static void start(Activity activity, long userId, ArrayList<String> urlList, int position) {
    Intent intent = new Intent();
    intent.putStringArrayListExtra(IMAGE_URL_LIST, urlList);
    intent.putExtra(KEY_INT_SELECTED, position);
    intent.putExtra("key_user_id", userId);
    intent.setClass(activity, MultiImageModifyActivity.class);
    activity.startActivity(intent);
  }


  /**
   * The activity is used when both are given, and with both null nothing starts; the fragment path
   * sends the result to the fragment's own onActivityResult.
   */
  public static void startByProtocol(Activity activity, Fragment fragment, long userId, ArrayList<String> urlList, int position, int requestCode) {
    Intent intent = new Intent();
    intent.putStringArrayListExtra(IMAGE_URL_LIST, urlList);
    intent.putExtra(KEY_INT_SELECTED, position);
    intent.putExtra("key_user_id", userId);
    intent.putExtra(IS_FROM_PROTOCOL, true);
    if (activity != null) {
      intent.setClass(activity, MultiImageModifyActivity.class);
      activity.startActivityForResult(intent, requestCode);

    } else if (fragment != null) {
      intent.setClass(fragment.getActivity(), MultiImageModifyActivity.class);
      fragment.startActivityForResult(intent, requestCode);
    }
  }

  /**
   * Footer slide animations, loaded once by initFooterAnim on the first real mode change.
   */
  private Animation footerBottomOutAnimation = null;
  Animation footerBottomInAnimation = null;

  private Animation titleBarTopInAnim = null;
  private Animation titleBarTopOutAnim = null;

  /**
   * Editable view of the page now shown; taken from the pager's tag in onItemChange and null until
   * the first such callback.
   */
  EditableImageView imageView = null;
  /**
   * Mode the footer currently reflects; onModeChange compares a new mode with it to decide whether
   * to animate.
   */
  private EditableImageView.EditableMode mEditMode = EditableImageView.EditableMode.NONE;
  /**
   * Records whether the action bar was last slid in or out, so onImageClick alternates the two
   * animations.
   */
  private boolean isTitleBarShown = true;
  private ProgressDialog mWaitDialog = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.multi_image_modify_layout);

    mActionBar = findViewById(R.id.actionbar);
    mViewPager = findViewById(R.id.viewpager);
    mBntCancel = findViewById(R.id.BntCancel);
    mBntOk = findViewById(R.id.BntOk);
    mBntCrop = findViewById(R.id.BntCrop);
    mBntWatermask = findViewById(R.id.BntWatermask);

    mImgCancel = findViewById(R.id.imgCancel);
    mImgOk = findViewById(R.id.imgOK);
    mImgCrop = findViewById(R.id.imgCrop);
    mImgWatermask = findViewById(R.id.imgWatermark);

    mFooterMainLayout = findViewById(R.id.lyt_footer_main);
    mFooterLayout = findViewById(R.id.lyt_footer);

    // initView must run before the Intent data is read, because it creates mAdapter, which setData
    // below needs.
    initView();
    initWaitDialog();

    ArrayList<String> urlList = getIntent().getStringArrayListExtra(
        IMAGE_URL_LIST);
    mAdapter.setData(urlList);
    mAdapter.notifyDataSetChanged();
    int curr = getIntent().getIntExtra(KEY_INT_SELECTED, 0);

    mUserId = getIntent().getLongExtra("key_user_id", 0);
    // A missing extra and an explicit 0 are handled alike: both fall back to the logged-in
    // account, or stay 0 when there is none.
    if (mUserId == 0) {
      Account account = OpenAccountCompatible.getCurrentAccount();
      mUserId = (account != null) ? account.getUserId() : 0;
    }

    // Clamps a start position past the end to the first page, e.g. position 5 with 3 URLs opens
    // page 0; negative values are not clamped here.
    if (curr >= mAdapter.getCount()) {
      curr = 0;
    }

    mViewPager.setCurrentItem(curr);
    mViewPager.setOffscreenPageLimit(DEFAULT_OFFSET);
    // Touches go through onTouch, which swallows them while an edit mode is active so the pager
    // cannot be swiped.
    mViewPager.setOnTouchListener(this);
    mAdapter.setEditableListener(this);
    mAdapter.setOnItemChangeListener(this);
  }

  private void initView() {

    initTitleBarAnim();
    // The action bar's back arrow returns results the same way as the back key.
    mActionBar.setHomeAction(new ActionBar.ReturnAction(this) {
      @Override
      public void performAction(View view) {
        prepareData();
      }
    });

    // Deletion is offered only for non-protocol launches.
    if (!getIntent().getBooleanExtra(IS_FROM_PROTOCOL, false)) {
      mActionBar.addAction(
              new ActionBar.AbstractDrawableAction(getResources().getDrawable(R.drawable.jdy_modify_image_delete)) {
                @Override
                public void performAction(View view) {
                  showDialog();
                }
              });
    }

    // Setting a click listener, even null, makes these views clickable, so taps on the bar and
    // footer are consumed and do not reach the pager behind them.
    mActionBar.setOnClickListener(null);

    mFooterMainLayout.setOnClickListener(null);

    mAdapter = new EditImagePagerAdapter(this);

    mViewPager.setAdapter(mAdapter);
    // The adapter also serves as the paging controller of the ScrollingViewPager.
    mViewPager.setPagingController(mAdapter);

    mBntCancel.setOnClickListener(this);
    mBntOk.setOnClickListener(this);
    mBntWatermask.setOnClickListener(this);
    mBntCrop.setOnClickListener(this);

    mImgCancel.setOnClickListener(this);
    mImgOk.setOnClickListener(this);
    mImgCrop.setOnClickListener(this);
    mImgWatermask.setOnClickListener(this);
    // mEditMode starts as NONE, so this shows only the Crop and Watermark buttons; that branch
    // does not touch imageView, which is still null here.
    updateFooterVisiblity();

  }

  /**
   * Each action has a text button and an image button, and both ids share one case; afterwards
   * changeFooterNavigation reads the mode back from the view and runs onModeChange.
   */
  public void onClick(View view) {
    switch (view.getId()) {
      // 取消按钮
      case R.id.BntCancel:
      case R.id.imgCancel:
        imageView.setMode(EditableImageView.EditableMode.NONE);
        break;
      // 确定按钮
      case R.id.BntOk:
      case R.id.imgOK:
        // The finished bitmap is taken before the mode is reset, since getCompltedImage chooses
        // crop or watermark output by the current mEditMode and also records this page's URL as
        // changed.
        Bitmap bitmap = getCompltedImage();
        imageView.setImageBitmap(bitmap);

        imageView.setMode(EditableImageView.EditableMode.NONE);
        // 对图片进行修改
        imageView.setHasChanged(true);
        break;
      // 进行裁剪
      case R.id.BntCrop:
      case R.id.imgCrop:
        imageView.setMode(EditableImageView.EditableMode.CROP);
        break;
      // 进行加水印
      case R.id.imgWatermark:
      case R.id.BntWatermask:
        imageView.setMode(EditableImageView.EditableMode.WATERMASK);
        break;

      default:
        break;
    }
    changeFooterNavigation();
  }

  /**
   * Treats the mode the view reports, not the one requested, as the source of truth for the
   * footer.
   */
  private void changeFooterNavigation() {
    EditableImageView.EditableMode newMode = imageView.getMode();
    onModeChange(newMode);
  }

  @Override
  public void onModeChange(EditableImageView.EditableMode newMode) {
    // 左右滚动开关参数
    mViewPager.setPagingEnabled(newMode == EditableImageView.EditableMode.NONE);

    // 在两个footer中左右移动过渡
    if (mEditMode == null || mEditMode == newMode) {
      mEditMode = newMode;
      imageView.preUpdateVisiblity();
      updateFooterVisiblity();
      return;
    }

    // For a real change, the mode is stored first so the later swap shows it. Buttons are then
    // disabled and the footer slides out, and the out-animation's end handler swaps the button set
    // and slides it back in. The in-animation's end re-enables the buttons.
    mEditMode = newMode;
    initFooterAnim();
    setEnableAll(false);
    imageView.preUpdateVisiblity();
    mFooterLayout.startAnimation(footerBottomOutAnimation);
  }

  @Override
  public void onSaveImage() {
    showImgMoreDialog();
  }

  @Override
  public void onImageClick() {
    // Picks the out animation when the bar is shown and the in animation when hidden, then flips
    // the flag.
    mActionBar
        .startAnimation(isTitleBarShown ? titleBarTopOutAnim
            : titleBarTopInAnim);
    isTitleBarShown = !isTitleBarShown;
  }


  private void showImgMoreDialog() {
    MultiBtnsDialog multiBtnsDialog = new MultiBtnsDialog(this);
    // A tapped button's index follows this array order (0 save, 1 upload, 2 cancel), which the
    // switch below maps; cancel falls to default.
    int[] btns = new int[] { R.string.attachment_detail_save_img,
        R.string.attachment_detail_upload_to_cloud, R.string.cancel };
    multiBtnsDialog.addBtns(btns, new MultiBtnsDialog.OnClickListener() {
      @Override
      public void onClick(View view, int index) {
        switch (index) {
          case 0:
            saveImage();
            break;
          case 1:
            // The upload outcome arrives later as an UploadImageCompletedEvent handled by
            // onEventMainThread.
            mController.uploadFileToCloud(mUserId, imageView.getBitmap());
            break;
          default:
            break;
        }
      }
    });
    // Showing a dialog on a finishing activity would fail to attach to its window, so it is
    // skipped then.
    if (!isFinishing()) {
      multiBtnsDialog.show();
    }
  }

  /**
   * 初始化动画
   */
  private void initFooterAnim() {
    // Loads both animations once; later calls reuse them along with the listeners attached below.
    if (footerBottomOutAnimation != null
        && footerBottomInAnimation != null) {
      return;
    }
    footerBottomOutAnimation = AnimationUtils.loadAnimation(this,
        R.anim.editable_image_footer_boomt_out_anim);

    footerBottomInAnimation = AnimationUtils
        .loadAnimation(this,
            R.anim.editable_image_footer_boomt_in_anim);

    // Fill-after keeps the footer at its slid-out position until the in-animation starts, so it
    // does not flash back first.
    footerBottomOutAnimation.setFillAfter(true);
    footerBottomInAnimation
        .setAnimationListener(new SimpleAnimListener() {
          @Override
          public void onAnimationEnd(Animation animation) {
            setEnableAll(true);
          }
        });
    footerBottomOutAnimation
        .setAnimationListener(new SimpleAnimListener() {
          @Override
          public void onAnimationEnd(Animation animation) {
            updateFooterVisiblity();
            mFooterLayout.startAnimation(footerBottomInAnimation);
          }
        });
  }




  /**
   * No-op listener base, so the anonymous listeners above override only onAnimationEnd.
   */
  class SimpleAnimListener implements Animation.AnimationListener {

    public void onAnimationEnd(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }

  }

  /**
   * Hides all eight footer views, then shows the set for mEditMode: OK and Cancel plus the crop or
   * watermark overlay, or Crop and Watermark in NONE mode.
   */
  final void updateFooterVisiblity() {
    disappearAll();
    switch (mEditMode) {
      case CROP:
        imageView.setCropViewVisible(View.VISIBLE);

        mBntOk.setVisibility(View.VISIBLE);
        mImgOk.setVisibility(View.VISIBLE);

        mBntCancel.setVisibility(View.VISIBLE);
        mImgCancel.setVisibility(View.VISIBLE);
        break;
      case WATERMASK:
        imageView.setWatermaskViewVisible(View.VISIBLE);

        mBntOk.setVisibility(View.VISIBLE);
        mImgOk.setVisibility(View.VISIBLE);

        mBntCancel.setVisibility(View.VISIBLE);
        mImgCancel.setVisibility(View.VISIBLE);
        break;
      case NONE:

        mBntCrop.setVisibility(View.VISIBLE);
        mImgCrop.setVisibility(View.VISIBLE);

        mBntWatermask.setVisibility(View.VISIBLE);
        mImgWatermask.setVisibility(View.VISIBLE);
        break;
      default:
        break;
    }
  }

  private void disappearAll() {
    mBntOk.setVisibility(View.GONE);
    mBntCancel.setVisibility(View.GONE);
    mBntCrop.setVisibility(View.GONE);
    mBntWatermask.setVisibility(View.GONE);

    mImgOk.setVisibility(View.GONE);
    mImgCancel.setVisibility(View.GONE);
    mImgCrop.setVisibility(View.GONE);
    mImgWatermask.setVisibility(View.GONE);
  }

  /**
   * Blocks input while the footer animates; the image view is included only when a page is bound.
   */
  final void setEnableAll(boolean enable) {
    mBntOk.setClickable(enable);
    mBntCancel.setClickable(enable);
    mBntCrop.setClickable(enable);
    mBntWatermask.setClickable(enable);

    mImgOk.setClickable(enable);
    mImgCancel.setClickable(enable);
    mImgCrop.setClickable(enable);
    mImgWatermask.setClickable(enable);

    if (imageView != null) {
      imageView.setClickable(enable);
    }
  }

  /**
   * Returns null in NONE mode. In CROP or WATERMARK it first marks the page's URL as changed, then
   * returns the view's cropped or watermarked bitmap.
   */
  private Bitmap getCompltedImage() {
    if (mEditMode == EditableImageView.EditableMode.NONE) {
      return null;
    } else if (mEditMode == EditableImageView.EditableMode.CROP) {
      addChangedImageUrl(imageView);
      return imageView.getCroppedImage();
    } else if (mEditMode == EditableImageView.EditableMode.WATERMASK) {
      addChangedImageUrl(imageView);
      return imageView.getWatermaskImage();
    } else {
      return null;
    }
  }

  /**
   * The URL record comes from the view's tag; a view without one is not recorded.
   */
  private void addChangedImageUrl(EditableImageView editImageView) {
    EditImagePagerAdapter.EditImageUrl url = (EditImagePagerAdapter.EditImageUrl) editImageView.getTag();
    if (null != url) {
        mAdapter.addImageChangedUrl(url);
    }
  }

  //保存图片，上传到云盘的回调
  @SuppressWarnings("unused")
  public void onEventMainThread(MultiImageModifyController.UploadImageCompletedEvent event) {
    // An absent file name is shown as empty text in either toast.
    if (event.success) {
      ToastUtils.showShort(this, getString(R.string.attachment_detail_upload_to_cloud_suc, event.name == null ? "" : event.name));
    } else {
      ToastUtils.showShort(this, getString(R.string.attachment_detail_upload_to_cloud_failed, event.name == null ? "" : event.name));
    }
  }

  @SuppressWarnings("unused")
  private void toggleView() {
    if (mActionBar.isShown()) {
      mActionBar.startAnimation(AnimationUtils.loadAnimation(this,
          R.anim.jdy_fade_out));
      mActionBar.setVisibility(View.INVISIBLE);
    } else {
      mActionBar.setVisibility(View.VISIBLE);
    }

  }

  /**
   * Removes the page at the adapter's current position. Removing the last one returns results and
   * closes; otherwise only the title counter is redrawn.
   */
  private void deleteItem() {

    mAdapter.removeItem(mAdapter.mCurrentPosition);
    if (mAdapter.getCount() == 0) {
      prepareData();
    } else {
      refresh();
    }
  }

  /**
   * Writes the bitmap through save2File and resolves it to a file, then copies it off the UI
   * thread into the picture directory. A blank path or a null file stops before any job is queued.
   */
  private void saveImage() {
    String path = MultiImageModifyController.save2File(imageView
        .getBitmap());
    if (StringUtils.isBlank(path)) {
      return;
    }
    final File file = mController.getSaveImgFile(path);
    if (file == null) {
      return;
    }
    submitJob(new Runnable() {
      @Override
      public void run() {
        File savedFile;
        final EventSaveFile event = new EventSaveFile();
        try {
          File saveImgDir = CameraImageHelper.getSavedPictureDir();
          // The name comes from nanoTime, so a clash is unlikely; if the file exists anyway and
          // cannot be deleted, the job ends.
          savedFile = new File(saveImgDir, System.nanoTime() + ".jpg");
          if (savedFile.exists()) {
            if (!savedFile.delete()) {
              //已有同名文件且删除失败时直接退出
              return;
            }
          }
          event.isSuc = FileTools.copyFile(file, savedFile);
          if (!event.isSuc) {
            //如果保存图片失败，直接退出，不需要再走下面的逻辑
            return;
          }
          ScreenShotHelper.notifyMediaScanner(MultiImageModifyActivity.this, savedFile.getAbsolutePath());
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          // Posted from finally, so a result message goes out on every path out of the job,
          // including the early returns and exceptions; isSuc stays false unless the copy
          // succeeded.
          MsgBus.postMsg(event);
        }
      }
    });
  }

  public void onItemChange(int position) {
    // The current page's view is read from the pager's tag. The title shows the 1-based position
    // over the count, e.g. position 0 of 4 gives "1/4".
    imageView = (EditableImageView) mViewPager.getTag();
    this.mActionBar.setTitle((position + 1) + "/" + mAdapter.getCount());
  }

  /**
   * Returning true consumes the touch so the pager ignores it; only in NONE mode with a bound page
   * does it fall back to the activity's own touch handling.
   */
  public boolean onTouch(View v, MotionEvent event) {
    //非编辑模式下交给默认触摸处理，编辑模式下拦截事件
    if (imageView != null
        && mEditMode == EditableImageView.EditableMode.NONE) {
      return super.onTouchEvent(event);
    }
    return true;
  }

  private void refresh() {
    // Same title format as onItemChange, using the adapter's position after a removal.
    int curr = mAdapter.mCurrentPosition;
    this.mActionBar.setTitle((curr + 1) + "/" + mAdapter.getCount());
  }

  /**
   * Any earlier dialog is dismissed and a fresh one is built each time; only the OK button deletes
   * the current page, and cancel just closes.
   */
  public void showDialog() {
    if (mAlertDialog != null) {
      mAlertDialog.dismiss();
      mAlertDialog = null;
    }
    if (mAlertDialog == null) {
      mAlertDialog = new CoAlertDialog.Builder(this).setIcon(
          android.R.drawable.ic_dialog_info)
          .setTitle(R.string.common_tips_title)
          .setMessage(R.string.image_edit_delete)
          .setNegativeButton(android.R.string.cancel,
              new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,
                                    int whichButton) {
                }
              })
          .setPositiveButton(android.R.string.ok,
              new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,
                                    int whichButton) {
                  deleteItem();
                }
              }).create();
    }

    if (!isFinishing()) {
      mAlertDialog.show();
    }
  }

  /**
   * 初始化title动画
   */
  private void initTitleBarAnim() {
    // Each animation is loaded once; only the out animation fills after, so the bar stays hidden
    // after sliding out.
    if (titleBarTopInAnim == null)
      titleBarTopInAnim = AnimationUtils.loadAnimation(this,
          R.anim.layout_common_top_in_anim);

    if (titleBarTopOutAnim == null) {
      titleBarTopOutAnim = AnimationUtils.loadAnimation(this,
          R.anim.layout_common_top_out_anim);
      titleBarTopOutAnim.setFillAfter(true);
    }
  }

  /**
   * Shows the wait dialog, sets the result for the launch mode, then finishes.
   */
  private void prepareData() {
    if (mWaitDialog != null && !isFinishing()) {
      mWaitDialog.show();
    }
    // 通过协议调用返回
    if (getIntent().getBooleanExtra(IS_FROM_PROTOCOL, false)) {
      // Changed URL pairs become {"res":{first:second,...}}, e.g. one pair (a, b) gives
      // {"res":{"a":"b"}} and none gives {"res":{}}. Pairs sharing a first key keep the last
      // second value, since JSONObject.put replaces.
      List<Pair<String, String>> changedImageUrls = mAdapter
          .getImageChangedUrls();
      StringBuilder sb = new StringBuilder();
      sb.append("{\"res\":");
      JSONObject object = new JSONObject();
      for (int i = 0; i < changedImageUrls.size(); i++) {
        try {
          object.put(changedImageUrls.get(i).first, changedImageUrls.get(i).second);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      sb.append(object.toString());
      sb.append("}");

      setSuccessResult(sb.toString());
    }
    // 直接通过Intent的结果返回
    else {
      Intent intent = new Intent();
      // The adapter is always created in initView, so this guard only matters if this runs before
      // onCreate finishes.
      if (mAdapter != null) {
        intent.putStringArrayListExtra(RESULT_IMG_LIST,
            mAdapter.getResultImages());
      }
      setResult(RESULT_OK, intent);
    }

    finish();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (mWaitDialog != null && mWaitDialog.isShowing()) {
      mWaitDialog.dismiss();
    }
  }

  private void initWaitDialog() {
    mWaitDialog = new ProgressDialog(this);
    mWaitDialog.setIndeterminate(true);
    mWaitDialog.setMessage(getString(R.string.ecloud_preparing_data));
    // A tap outside does not dismiss it while results are being prepared.
    mWaitDialog.setCanceledOnTouchOutside(false);
  }

  /**
   * Bus message carrying only whether the copy into the picture directory succeeded.
   */
  private static class EventSaveFile extends MsgRoot {
    public boolean isSuc;

    static {
      ReportUtil.by(1017822595);
    }
  }

  /**
   * Reports the outcome of saveImage's background copy as a short toast.
   */
  public void onEventMainThread(EventSaveFile event) {
    ToastUtils.showShort(this, event.isSuc ? R.string.save_image_ok
            : R.string.save_image_failed);
  }


  @Override
  protected void openConsole(UIConsole console) {
    /**
     * 使用openMsgBus
     */
    console.openMsgBus().openIoc();
  }
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Only the first back-key event, with repeat count 0, prepares results; the event still goes
    // on to the default handling afterwards.
    if (keyCode == KeyEvent.KEYCODE_BACK
            && event.getRepeatCount() == 0) {
      prepareData();
    }
    return super.onKeyDown(keyCode, event);

  }
}
