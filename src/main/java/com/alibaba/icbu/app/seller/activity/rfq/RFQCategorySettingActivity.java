/*
 * Lets the user pick category ids from a multi-choice list of names. The names come from a cached
 * JSON preference or, if that is absent or malformed, from a CategoryLoader request whose reply
 * goes to handler. chosenItems holds the picked ids: onCreate seeds it from the account's saved
 * "MY_CATEGORY" list, item clicks toggle it, and a data-set observer ticks the matching rows
 * whenever names arrive. Confirming writes the list back under the same per-account key. The skip
 * button shows only on the first visit and decides whether OK opens the next screen or finishes.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.AccountConfig;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.net.CategoryLoader;
import com.alibaba.icbu.app.seller.util.DialogHelper;
import com.alibaba.icbu.app.seller.util.PreferenceManager;
import com.alibaba.icbu.app.seller.util.StringHelper;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RFQCategorySettingActivity extends BaseActivity implements
    View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
  private LinearLayout recommendList;
  ListView commonList;
  private Button skipButton;
  private Button okButton;
  private CategoryLoader categoryLoader;
  ProgressDialog progressDialog;
  ArrayList categoryNames;
  /**
   * Maps each displayed name to its id; because names are the keys, two categories with the same
   * name leave only the last id.
   */
  HashMap categoryIds;
  ArrayList chosenItems;
  ArrayList savedCategories;

  private Handler handler = new CategoryHandler(this);

  private void setupTitle() {
    TextView title = (TextView) findViewById(R.id.title);
    title.setText(R.string.rfq_recommend_cat_setting);
    setupBackButton();
  }

  private void setupBackButton() {
    this.findViewById(R.id.title_leftbtn).setOnClickListener(backBtnListener);
  }

  private void setupList() {
    commonList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    categoryNames = new ArrayList();
    commonList.setAdapter(new CategoryListAdapter(this, this,
        R.layout.ui_rfq_checkable_listitem, categoryNames));
    // When the names arrive, the rows whose ids are already chosen are ticked.
    commonList.getAdapter().registerDataSetObserver(new DataSetObserver() {
      @Override
      public void onChanged() {
        for (int i = 0; i < categoryNames.size(); i++) {
          // Each row's name is turned into an id before the lookup, e.g. a row "Apparel" mapped to
          // "3" is ticked only if chosenItems holds "3".
          commonList.setItemChecked(i, chosenItems.contains(categoryIds.get(categoryNames.get(i))));
        }
      }
    });
    commonList.setOnItemClickListener(this);
  }

  private void loadCategories() {
    // Expected as a JSON array of objects with "name" and "id" strings; an absent or empty value
    // goes straight to the remote load.
    String areCats = PreferenceManager.getInstance().getString("RFQ_FIRST_CATEGORY");
    if (areCats != null && areCats.length() > 0) {
      try {
        JSONArray catsArray = new JSONArray(areCats);
        JSONObject catObject = null;
        for (int i = 0; catsArray != null && i < catsArray.length(); i++) {
          catObject = catsArray.optJSONObject(i);
          categoryNames.add(catObject.optString("name"));
          categoryIds.put(catObject.optString("name"), catObject.optString("id"));
        }
        ((BaseAdapter) commonList.getAdapter()).notifyDataSetChanged();
        return;
      }
      catch (JSONException e) {
        // On malformed JSON control falls through to the remote load, and names parsed before the
        // error stay in the list.
        e.printStackTrace();
      }
    }
    // No usable cached categories: load them remotely
    categoryLoader = new CategoryLoader(this);
    progressDialog = DialogHelper.showProgressDialog(this, categoryLoader);
    categoryLoader.requestFirstCategories(handler, 704);
  }

  /**
   * Every call to finish returns RESULT_OK with the current ids as "chooseItems", even an empty
   * list after skip.
   */
  @Override
  public void finish() {
    Intent intent = new Intent();
    intent.putStringArrayListExtra("chooseItems", chosenItems);
    setResult(RESULT_OK, intent);
    super.finish();
  }

  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
    if (checked) {
      Drawable drawable = getResources().getDrawable(R.drawable.checked);
      // setCompoundDrawables uses the drawable's own bounds, so without setBounds the icon would
      // have zero size.
      drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
      compoundButton.setCompoundDrawables(null, null, drawable, null);
    } else {
      Drawable drawable = getResources().getDrawable(R.drawable.check);
      drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
      compoundButton.setCompoundDrawables(null, null, drawable, null);
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.ok:
        // The empty-selection check applies to OK only on the first visit, when skip is shown; on
        // later visits OK may save an empty list.
        if (chosenItems.size() == 0 && skipButton.getVisibility() == View.VISIBLE) {
          DialogHelper.showMessage(this, R.string.rfq_choose_alert);
        } else {
          TBS.Page.buttonClicked("rfq_alisourcepro_catSetnext");
          PreferenceManager.getInstance().putStringList(AccountConfig.getAccountId() + "MY_CATEGORY", chosenItems);
          if (skipButton.getVisibility() == View.VISIBLE) {
            // The ids are joined with commas, e.g. ["3","7"] becomes "3,7"; this activity stays
            // open beneath RFQOpenMarketActivity.
            TrackingParams.getInstance().put("category", StringHelper.join(chosenItems.toArray(), ","));
            startActivity(new Intent(RFQCategorySettingActivity.this, RFQOpenMarketActivity.class));
          } else {
            finish();
          }
        }
        break;
      case R.id.title_rightbtn:
        // Unlike OK, the title button always refuses an empty selection.
        if (chosenItems.size() == 0) {
          DialogHelper.showMessage(this, R.string.rfq_choose_alert);
        } else {
          PreferenceManager.getInstance().putStringList(AccountConfig.getAccountId() + "MY_CATEGORY", chosenItems);
          finish();
        }
        break;
      case R.id.skip:
        // Only the in-memory list is cleared; the saved preference keeps its earlier value.
        chosenItems.clear();
        TBS.Page.buttonClicked("rfq_alisourcepro_catSetskip");
        startActivity(new Intent(RFQCategorySettingActivity.this, RFQCategoryActivity.class));
        break;
      default:
        break;
    }
  }

  @Override
  public void onRefresh() {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    createPage("rfq_alisourcepro_catSet");
    setContentView(R.layout.rfq_category_setting);
    recommendList = (LinearLayout) findViewById(R.id.recommend_list);
    commonList = (ListView) findViewById(R.id.common_list);
    skipButton = (Button) findViewById(R.id.skip);
    okButton = (Button) findViewById(R.id.ok);
    setupTitle();
    // Both collections must exist before setupList and loadCategories, which fill categoryIds and
    // read chosenItems through the observer.
    chosenItems = new ArrayList();
    categoryIds = new HashMap();

    skipButton.setOnClickListener(this);
    okButton.setOnClickListener(this);

    // The skip button is only offered the first time the setting is shown
    if (PreferenceManager.getInstance().getBoolean("RFQ_SETTING")) {
      okButton.setVisibility(View.VISIBLE);
      skipButton.setVisibility(View.GONE);
    } else {
      okButton.setVisibility(View.VISIBLE);
      skipButton.setVisibility(View.VISIBLE);
      // The flag is set as soon as the first visit opens, before anything is saved, so leaving
      // without confirming still hides skip next time.
      PreferenceManager.getInstance().putBoolean("RFQ_SETTING", Boolean.valueOf(true));
    }
    savedCategories = PreferenceManager.getInstance().getStringList(AccountConfig.getAccountId() + "MY_CATEGORY");
    if (savedCategories != null) {
      chosenItems.addAll(savedCategories);
    }
    // setupList must run first: it creates categoryNames and registers the observer that
    // loadCategories relies on.
    setupList();
    loadCategories();
  }

  /**
   * The ListView's multiple-choice mode toggles the row's check mark; here the row text is looked
   * up in categoryIds, and the id is added if absent or removed if present.
   */
  @Override
  public void onItemClick(AdapterView adapterView, View view, int pos, long id) {
    // chosenItems already holds its own copies of these ids, so clearing savedCategories leaves
    // the selection unchanged.
    if (savedCategories != null) {
      savedCategories.clear();
    }
    CheckedTextView checkedTextView = (CheckedTextView) view;
    if (checkedTextView != null) {
      String selectedCatName = checkedTextView.getText().toString();
      String selectedCatId = (String) categoryIds.get(selectedCatName);
      if (!chosenItems.contains(selectedCatId)) {
        chosenItems.add(selectedCatId);
      } else {
        chosenItems.remove(selectedCatId);
      }
    }
  }
}
