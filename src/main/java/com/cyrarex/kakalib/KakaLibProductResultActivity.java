/*
 * Shows a product looked up from a barcode. onCreate reads a TBBarcodeResult from the intent, sets
 * up the title bar, creates an image binder, and adds a Product4TaobaoDialogFragment that shares
 * that binder and opens a search for the product keyword when clicked. onResume sets up the
 * download button, which opens an app if its package is installed and opens its download page
 * otherwise. onDestroy releases the binder.
 */
package com.cyrarex.kakalib;

import android.content.ActivityNotFoundException;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.taobao.imagebinder.ImagePoolBinder;
import android.view.View;
import android.widget.Button;

import com.alibaba.icbu.app.seller.R;
import com.cyrarex.kakalib.api.beans.TBBarcodeResult;
import com.cyrarex.kakalib.util.KaKaLibUtils;
import com.cyrarex.kakalib.util.KakaLibCallTaoBaoClientUtil;
import com.cyrarex.kakalib.util.KakaLibLog;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.cyrarex.kakalib.util.KakaLibTitleBarHelper;
import com.cyrarex.kakalib.util.UserTrackHelper;
import com.cyrarex.kakalib.views.Product4TaobaoDialogFragment;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class KakaLibProductResultActivity extends BaseFragmentActivity {

  protected static final String TAG = "KakaLibProductResultActivity";

  private ImagePoolBinder mImageBinder;

  /**
   * Intent extra key under which callers put the serializable TBBarcodeResult. It is also used as
   * the tag of the product fragment.
   */
  public static final String KEY_OF_PRODUCT = "KEY_OF_PRODUCT";

  static {
    ReportUtil.by(1837659164);
  }

  /**
   * Returns null until onCreate has found a product, because the binder is created only after that
   * check.
   */
  public ImagePoolBinder getmImageBinder() {
    return mImageBinder;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Set before super.onCreate so that the base class reports the create event under this name.
    setPageName("huoyansdk_barcode_tb");

    super.onCreate(savedInstanceState);
    setContentView(KakaLibResourceUtil.getLayoutIdByName(this, "kakalib_product_result_activity", 2130903066));
    TBBarcodeResult product = (TBBarcodeResult) getIntent().getSerializableExtra(KEY_OF_PRODUCT);
    // With no product extra, the activity finishes before creating the binder or the fragment.
    if (product == null) {
      this.finish();
      return;
    }
    initHeaders();

    mImageBinder = new ImagePoolBinder(getClass().getName(), getApplication(), 1, 0);
    showProductMessageFragment(product);
    checkHuoyanPRMsg();
  }

  private void initHeaders() {
    // The title bar's left button acts as back and shows the product screen's title text.
    Button back = (Button) this.findViewById(KakaLibTitleBarHelper.getLeftButtonId(this));
    back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        KakaLibProductResultActivity.this.onBackPressed();
      }
    });
    back.setText(KakaLibResourceUtil.getStringIdByName(this, "kakalib_activity_name_product", R.string.kakalib_activity_name_product));
  }

  @Override
  protected void onResume() {
    // The install check, label and listener are redone on every resume. Installing or removing the
    // app while this screen is in the background therefore changes the button when the user
    // returns.
    Button mKakalibDownloadBtn = (Button) findViewById(KakaLibResourceUtil.getIdByName(this, "buttonDownloadHuoyan", 2131361850));
    final boolean isHuoyanInstalled = KaKaLibUtils.isAppInstalled(KakaLibProductResultActivity.this, getString(KakaLibResourceUtil.getStringIdByName(this, "kakalib_kaka_package_name", R.dimen.TS_0)));
    if (isHuoyanInstalled) {
      mKakalibDownloadBtn.setText(KakaLibResourceUtil.getStringIdByName(this, "kakalib_huoyan_ad_open", R.dimen.abc_action_bar_overflow_padding_start_material));
    }
    else {
      mKakalibDownloadBtn.setText(KakaLibResourceUtil.getStringIdByName(this, "kakalib_huoyan_ad_download", 2131165204));
    }
    mKakalibDownloadBtn
    .setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        KakaLibLog.Logd(TAG,"huoyan button clicked");
        // The captured flag reflects the check made at the last resume, not at click time.
        if(isHuoyanInstalled){
          KaKaLibUtils.openApp(KakaLibProductResultActivity.this,getString(KakaLibResourceUtil.getStringIdByName(KakaLibProductResultActivity.this,"kakalib_kaka_package_name", R.dimen.TS_0)));
        }
        else{
          // Only the download path is reported as a button click.
          UserTrackHelper.getUserTrackWrapper().onButtonClick("huoyansdk_barcode_tb_down");
          KaKaLibUtils.openHuoyanDownloadPage(KakaLibProductResultActivity.this);
        }

      }
    });
    super.onResume();
  }

  @Override
  protected void onDestroy() {
    KakaLibLog.Logi(TAG, "------onDestroy");
    super.onDestroy();
    // The null check covers the early finish in onCreate, where the binder is never created.
    if(getmImageBinder() != null){
      getmImageBinder().destroy();
    }
  }


  private void showProductMessageFragment(TBBarcodeResult result) {
    if (result != null) {
      FragmentTransaction fragementTransaction = getSupportFragmentManager().beginTransaction();
      final TBBarcodeResult product = result;
      Product4TaobaoDialogFragment resultFragment = Product4TaobaoDialogFragment.newInstance(product);
      resultFragment.setImageBinder(getmImageBinder());
      
      resultFragment.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          UserTrackHelper.getUserTrackWrapper().onButtonClick("huoyansdk_barcode_tb_search");
          // If no activity can handle the search, the exception is printed and the click has no
          // other effect.
          try {
            KakaLibCallTaoBaoClientUtil.goTaobaoClientSearchListActivity(KakaLibProductResultActivity.this,
                product.getKeyword());
          } catch (ActivityNotFoundException e) {
            e.printStackTrace();

          }
        }
      });
      // The fragment goes into the containerOfProductMsg view, tagged with KEY_OF_PRODUCT.
      fragementTransaction.add(KakaLibResourceUtil.getIdByName(this, "containerOfProductMsg", 2131361886), resultFragment, KEY_OF_PRODUCT);

      fragementTransaction.commit();
    }
  }

  private void checkHuoyanPRMsg() {
  }



}
