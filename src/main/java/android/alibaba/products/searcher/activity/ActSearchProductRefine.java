/*
 * Runs a refine screen for a product search. It reads the starting filters and the server's refine
 * conditions from the launching intent, then shows category, supplier location, three supplier
 * switches, a minimum order field and a list of feature filters, with sub-pages for category,
 * location and features. Labels read the temporary values of a SearchRefineManager picked by the
 * "type_refine_from" extra. Confirm copies those values into the manager's committed setters and
 * relaunches ActSearchFinder. Each change to location, category or features runs reloadRefine,
 * which fetches fresh RefineSearch conditions off the main thread and keeps the selected feature
 * ids.
 */
package android.alibaba.products.searcher.activity;

import android.alibaba.products.R;
import android.alibaba.products.category.sdk.pojo.CategoryInfo;
import android.alibaba.products.searcher.SearchRefineManager;
import android.alibaba.products.searcher.sdk.biz.BizSearcher;
import android.alibaba.products.searcher.sdk.pojo.Location;
import android.alibaba.products.searcher.sdk.pojo.ProductFeatureList;
import android.alibaba.products.searcher.sdk.pojo.Province;
import android.alibaba.products.searcher.sdk.pojo.RefineProductFeature;
import android.alibaba.products.searcher.sdk.pojo.RefineSearch;
import android.alibaba.products.searcher.view.ViewHolderRefineFeatureItem;
import android.alibaba.products.searcher.view.ViewHolderRefineFeatureList;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.intl.android.i18n.base.LanguageInterface;
import com.alibaba.intl.android.material.custom.SwitchItem;
import com.alibaba.intl.android.network.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The comprehensive screening of the page
 *
 */

public class ActSearchProductRefine extends ActivityParentSecondary
		implements ViewHolderRefineFeatureItem.RefineFeatureItemClickListener, View.OnClickListener {

	/**
	 * Request code passed to ActSearchFeatureList.start and matched in onActivityResult; any other
	 * request code is ignored there.
	 */
	public static final int _REQUEST_REATURE_SELECT = 2013;

	private SearchRefineManager mSearchRefineManager;
	private RelativeLayout mCategory, mSupplierLocation;
	private TextView mCategoryTextView, mLocation;
	private SwitchItem mAssessedSuppliers, mTradeAssurance, mGoldSupplier;
	/**
	 * Switch states held between toggling and confirming; only the switch listeners change them,
	 * and saveUserData copies them into the manager.
	 */
	private boolean mAssessedSuppliersChecked = false, mTradeAssuranceChecked = false, mGoldSupplierChecked = false;
	/**
	 * Picks the manager instance and is forwarded to every sub-page and to ActSearchFinder, so all
	 * of them work on the same refine state.
	 */
	private int mTypeSearchRefineManager;
	private Button mConfirm, mReset;
	/**
	 * Origin code from the "fromPage" extra. The values 9910, 9905 and 9907 send the category to
	 * the next screen, and other values send the keywords. It also decides which labels onResume
	 * reloads.
	 */
	private int mFromPage;
	private EditText minOrder;
	private String mMinOrder;

	/**
	 *  Add some feature secondary filter
	 * */
	private ViewGroup mRefineFeatureContainer = null;
	/**
	 * Latest refine conditions, first from the intent, then replaced on each successful reload.
	 * While it is null, the location and category rows keep their current visibility.
	 */
	private RefineSearch mRefineSearch;
	private CategoryInfo mSearchCategory;
	/**
	 * The same list object as mRefineSearch.featureList, so selections flagged on it are the ones
	 * reloadRefine reads from the conditions.
	 */
	private ArrayList<ProductFeatureList> mProductFeatureLists;
	private ViewHolderRefineFeatureList mViewHolderRefineFeatureList;

	private String mSearchKeywords;
	private PageTrackInfo mPageTrackInfo;
	/**
	 * Result of the last minimum order check; onSubmitClickAction only starts the search when it
	 * is true.
	 */
	private boolean ifValid = false;
	/**
	 * Set by onActivityResult for the feature request and consumed once by the next onResume.
	 */
	private boolean mReturnFromFeature = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mFromPage = intent.getIntExtra("fromPage", 0);
		mTypeSearchRefineManager = getIntent().getIntExtra("type_refine_from", 0);
		this.mSearchRefineManager = SearchRefineManager.getInstance(mTypeSearchRefineManager);
		// Runs before any label reads the manager's temporary values.
		mSearchRefineManager.refreshTemp();

		mSearchKeywords = intent.getStringExtra("_name_search_key");
		mSearchCategory = (CategoryInfo) intent.getSerializableExtra("_name_category_muti");

		mRefineFeatureContainer = (ViewGroup) this.findViewById(R.id.id_category_search_product_refine_ll);

		mRefineSearch = (RefineSearch) intent.getSerializableExtra("type_refine_search_conditions");
		if (mRefineSearch == null) {
			mProductFeatureLists = null;
		} else {
			mProductFeatureLists = mRefineSearch.featureList;
		}

		mViewHolderRefineFeatureList = new ViewHolderRefineFeatureList(mRefineFeatureContainer, mProductFeatureLists, this, getPageInfo());
		// Inserted at index 1, so the feature list sits right after the container's first child.
		mRefineFeatureContainer.addView(mViewHolderRefineFeatureList.getView(), 1);

		mCategory = (RelativeLayout) this.findViewById(R.id.id_category_search_product_refine);
		mCategory.setOnClickListener(this);
		mCategoryTextView = (TextView) this.findViewById(R.id.id_tv_category);
		// Origin 9910 hides the category row at once; displayCategoryLabel hides it again for this
		// origin once conditions exist.
		if (9910 == mFromPage) {
			mCategory.setVisibility(View.GONE);
		}

		mSupplierLocation = (RelativeLayout) this.findViewById(R.id.id_supplier_location_search_product_refine);
		mSupplierLocation.setOnClickListener(this);
		mLocation = (TextView) this.findViewById(R.id.id_tv_supplier_location);

		mAssessedSuppliers = (SwitchItem) this.findViewById(R.id.id_toggle_assessed_suppliered_search_product_refine);
		mTradeAssurance = (SwitchItem) this.findViewById(R.id.id_toggle_trade_assurance_search_product_refine);
		mGoldSupplier = (SwitchItem) this.findViewById(R.id.id_toggle_gold_supplier_search_product_refine);

		minOrder = (EditText) findViewById(R.id.id_min_order_search_refine);
		minOrder.setInputType(InputType.TYPE_CLASS_NUMBER);
		minOrder.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Any text that starts with '0' is wiped, so "0" or "012" cannot stay, while "10"
				// is kept. The clear fires this callback again with empty text, which the isEmpty
				// check stops.
				if (!TextUtils.isEmpty(s) && s.toString().indexOf('0') == 0) {
					minOrder.getText().clear();
					showToastMessage("Cannot input 0", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});



		// The trade assurance switch is shown only when the language check on the default language
		// model passes.
		if (!LanguageInterface.getInstance().ifAppLanguageSetting(LanguageInterface.getInstance().getLangModelDefault())) {
			mTradeAssurance.setVisibility(View.GONE);
		} else {
			mTradeAssurance.setVisibility(View.VISIBLE);
		}

		mConfirm = (Button) this.findViewById(R.id.id_confirm_search_product_refine);
		mConfirm.setOnClickListener(this);

		mReset = (Button) this.findViewById(R.id.id_reset_search_product_refine);
		mReset.setOnClickListener(this);

		// Each listener stores the new state in its field and logs an add or remove event for that
		// filter.
		mAssessedSuppliers.setOnCheckedChangeListener(new SwitchItem.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchItem dragSelectSwitch, boolean b) {
				mAssessedSuppliersChecked = b;

				String mEventName = b ? "AssessedSuppliers" : "AssessedSuppliersRemove";
				AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), mEventName, "", 0);
			}
		});
		mGoldSupplier.setOnCheckedChangeListener(new SwitchItem.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchItem dragSelectSwitch, boolean b) {
				mGoldSupplierChecked = b;

				String mEventName = b ? "GoldSuppliers" : "GoldSuppliersRemove";
				AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), mEventName, "", 0);
			}
		});
		mTradeAssurance.setOnCheckedChangeListener(new SwitchItem.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchItem dragSelectSwitch, boolean b) {
				mTradeAssuranceChecked = b;

				String mEventName = b ? "TradeAssurance" : "TradeAssuranceRemove";
				AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), mEventName, "", 0);
			}
		});

		// The refine flag stays false while the page is open; saveUserData sets it to true on
		// confirm.
		this.mSearchRefineManager.setRefine(false);
	}

	/**
	 * Rebuilds the feature list from mRefineSearch after reloadRefine has replaced it.
	 */
	public void renderFeatureList() {
		if (mRefineSearch == null) {
			mProductFeatureLists = null;
		} else {
			mProductFeatureLists = mRefineSearch.featureList;
		}
		mViewHolderRefineFeatureList.render(mProductFeatureLists);
	}

	@Override
	public boolean isNeedToolbarCustomView() {
		return !isMaterialDesign();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Updated before super so the reload and the next onResume use the new origin.
		mFromPage = intent.getIntExtra("fromPage", 0);
		super.onNewIntent(intent);

		reloadRefine();
	}

	@Override
	public void onResume() {
		super.onResume();
		// After the feature page, only location and category are redrawn, and the switch cases
		// below are skipped.
		if (mReturnFromFeature) {
			mReturnFromFeature = false;
			displaySupplierLocationLabel();
			displayCategoryLabel();
			return;
		}
		// Origins 9903 and 9910, and any code not listed, reload every label. The codes 9904 to
		// 9908 are the same values handed to the sub-pages in onClick.
		switch (mFromPage) {
			case 9903:
			case 9910:
				displaySupplierLocationLabel();
				displayCategoryLabel();
				displayAssessedSuppliersLabel();
				displayTradeAssuranceLabel();
				displayGoldSuppliersLabel();
				displayMiniOrder();
				break;
			case 9904:
			case 9905:
			case 9906:
			case 9907:
			case 9908:
				// Returning from a sub-filter page only refreshes location and category
				displaySupplierLocationLabel();
				displayCategoryLabel();
				break;
			default:
				displaySupplierLocationLabel();
				displayCategoryLabel();
				displayAssessedSuppliersLabel();
				displayGoldSuppliersLabel();
				displayTradeAssuranceLabel();
				displayMiniOrder();
				break;
		}
	}

	private void displayMiniOrder() {
		mMinOrder = mSearchRefineManager.getMinOrder();
		minOrder.setText(mMinOrder);
	}

	private void displaySupplierLocationLabel() {
		// The location row is hidden when conditions exist but list no locations. With null
		// conditions the row's visibility is left as is and the label is still drawn.
		if ((mRefineSearch != null) && (mRefineSearch.locations == null || mRefineSearch.locations.isEmpty())) {
			mSupplierLocation.setVisibility(View.GONE);
			return ;
		} else if (mRefineSearch != null){
			mSupplierLocation.setVisibility(View.VISIBLE);
		}
		Location country = mSearchRefineManager.getTempCountry();
		Province province = mSearchRefineManager.getTempProvince();
		if (country != null) {
			String name = country.getName();
			// For a country named "C" and a province named "P", the label reads "P,C". A province
			// named "all" or an empty name shows just "C".
			if (province != null && !TextUtils.isEmpty(province.getName()) && !TextUtils.isEmpty(name) && !TextUtils.equals(province.getName(), "all")) {
				name = province.getName() + "," + name;
			}
			mLocation.setText(name);
		} else {
			mLocation.setText(getString(R.string.refine_all));
		}
	}

	private void displayCategoryLabel() {
		// Hidden for origin 9910 or when the conditions have no category groups.
		if ((mRefineSearch != null) && ((mFromPage == 9910) || (mRefineSearch.categoryGroups == null) || (mRefineSearch.categoryGroups.isEmpty()))) {
			mCategory.setVisibility(View.GONE);
			return ;
		} else if (mRefineSearch != null) {
			mCategory.setVisibility(View.VISIBLE);
		}
		String categoryId = mSearchRefineManager.getTempParentCategory();
		// A parent category of "all" shows the All label without looking at the pair. Otherwise
		// the pair's second value is shown, and reloadRefine sends its first value as the category
		// id.
		if (!StringUtil.isEmptyOrNull(categoryId) && categoryId.equals("all")) {
			mCategoryTextView.setText(getString(R.string.refine_all));
		} else {
			Pair<String, String> categoryPair = mSearchRefineManager.getTempCategoryPair();
			if (categoryPair != null) {
				mCategoryTextView.setText(categoryPair.second);
			}else{
				mCategoryTextView.setText(getString(R.string.refine_all));
			}
		}
	}

	private void displayAssessedSuppliersLabel() {
		mAssessedSuppliers.setChecked(mSearchRefineManager.isAssesedSuppliers());
	}

	private void displayGoldSuppliersLabel() {
		mGoldSupplier.setChecked(mSearchRefineManager.isGoldSupplier());
	}

	private void displayTradeAssuranceLabel() {
		mTradeAssurance.setChecked(mSearchRefineManager.isTradeAssurance());
	}

	/**
	 * Clears the temporary category and location, the switches, the minimum order text and every
	 * feature selection, then reloads. The committed values change only on confirm.
	 */
	private void reset() {
		mSearchRefineManager.setTempCategoryPair(null);
		mSearchRefineManager.setTempLocation(null, null);
		mLocation.setText(getString(R.string.refine_all));
		mCategoryTextView.setText(getString(R.string.refine_all));
		mAssessedSuppliers.setChecked(false);
		mGoldSupplier.setChecked(false);
		mTradeAssurance.setChecked(false);
		minOrder.getEditableText().clear();

		// Runs before reloadRefine, so the reload sends no selected properties and its success
		// handler carries no ids across.
		cleanFeature();
		reloadRefine();

		AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Refine_Clear", "", 0);
	}

	private void cleanFeature() {
		if (mProductFeatureLists != null) {
			for (ProductFeatureList productFeatureList : mProductFeatureLists) {
				if (productFeatureList != null) {
					// Each non-null feature list is expected to have a non-null propertyList.
					for (RefineProductFeature refineProductFeature : productFeatureList.propertyList) {
						if (refineProductFeature != null) {
							refineProductFeature.selected = false;
						}
					}
				}
			}
		}
	}

	private void resetClear() {
		// Clears the temporary values first, then the committed refine through clearRefine.
		clearUserData();
		this.mSearchRefineManager.clearRefine();
	}

	private void onSubmitClickAction() {
		// Runs first so the analytics arguments below read the committed minimum order and switch
		// values. Category and location are still read from the temporary getters.
		saveUserData();

		HashMap<String, String> _args = new HashMap<String, String>();
		Pair<String, String> categoryPair = mSearchRefineManager.getTempCategoryPair();
		if (categoryPair != null) {
			_args.put("refinecategory_id", categoryPair.second);
		}
		Location location = mSearchRefineManager.getTempCountry();
		Province province = mSearchRefineManager.getTempProvince();
		if (location != null) {
			_args.put("country", location.getKey());
		}
		if (province != null) {
			_args.put("province", province.getName());
		}
		mMinOrder = mSearchRefineManager.getMinOrder();
		if (!TextUtils.isEmpty(mMinOrder)) {
			_args.put("minOrder", mMinOrder);
		}

		_args.put("is_assessedSuppliers", String.valueOf(mSearchRefineManager.isAssesedSuppliers()));
		_args.put("is_GoldSupplier", String.valueOf(mSearchRefineManager.isGoldSupplier()));
		_args.put("is_TradeAssurance", String.valueOf(mSearchRefineManager.isTradeAssurance()));

		AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Refine_Confirm", _args, 0);

		Intent intent = new Intent();
		intent.putExtra("_name_is_from_refine", mTypeSearchRefineManager);
		intent.setClass(this, ActSearchFinder.class);
		// Origins 9910, 9905 and 9907 build a category search with fromPage 9910, and others a
		// keyword search with fromPage 9903. For example, 9909 takes the keyword branch and also
		// gets the category from the block below.
		if (mFromPage == 9910 || mFromPage == 9905 || mFromPage == 9907) {
			intent.putExtra("_name_category_muti", mSearchCategory);
			intent.putExtra("fromPage", 9910);
		} else {
			intent.putExtra("_name_search_key", mSearchKeywords);
			intent.putExtra("fromPage", 9903);
		}

		if (mFromPage == 9907 || mFromPage == 9909) {
			intent.putExtra("_name_category_muti", mSearchCategory);
		} else if (mFromPage == 9902 || mFromPage == 9906) {
			intent.putExtra("_name_search_key", mSearchKeywords);
		}

		if (mSearchRefineManager != null) {
			// Hands the current feature selections to the manager before the search screen starts.
			mSearchRefineManager.setProductFeatureLists(mProductFeatureLists);
		}

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Temporary values are cleared whether or not the search starts. When ifValid is false the
		// user stays here, and saveMinOrder has already cleared the field.
		clearUserData();
		if (ifValid) {
			startActivity(intent);
		}
	}

	private void saveUserData() {
		saveLocationData();
		saveCategoryData();
		// Location, category and switches are committed even when the minimum order is rejected.
		ifValid = saveMinOrder();

		this.mSearchRefineManager.setRefine(true);
		this.mSearchRefineManager.setAssesedSuppliers(mAssessedSuppliersChecked);
		this.mSearchRefineManager.setGoldSupplier(mGoldSupplierChecked);
		this.mSearchRefineManager.setTradeAssurance(mTradeAssuranceChecked);
	}

	/**
	 * Empty text is valid and stored as empty. Other text must have no '.' and parse as a long
	 * from 1 to 100000000000. "25" is stored, while "1.5" keeps -1 and is rejected. "999999999999"
	 * is above the limit. Text too long for a long throws, resets to -1 and is rejected. A
	 * rejection shows a toast, clears the field and the stored value, and returns false.
	 */
	private boolean saveMinOrder() {
		mMinOrder = minOrder.getText().toString();
		if (!TextUtils.isEmpty(mMinOrder)) {
			long increIndex = -1;
			try {
				if (!mMinOrder.contains(".")) {
					increIndex = Long.parseLong(mMinOrder);
				}
			} catch (Exception e) {
				increIndex = -1;
				e.printStackTrace();
			}
			if (increIndex <= 0 || increIndex > 100000000000l) {
				showToastMessage(getString(R.string.app_common_numbersonly), Toast.LENGTH_LONG);
				minOrder.getEditableText().clear();
				mSearchRefineManager.setMinOrder("");
				return false;
			}
		}
		mSearchRefineManager.setMinOrder(mMinOrder);
		return true;

	}

	/**
	 * A country key of "CN" keeps the temporary province, and other keys drop it. A null country
	 * or an empty key clears both.
	 */
	private void saveLocationData() {
		Location location = mSearchRefineManager.getTempCountry();
		if (location != null) {
			String key = location.getKey();
			if (TextUtils.isEmpty(key)) {
				mSearchRefineManager.setLocation(null, null);
			} else {
				if (key.equals("CN")) {
					mSearchRefineManager.setLocation(location, mSearchRefineManager.getTempProvince());
				} else {
					mSearchRefineManager.setLocation(location, null);
				}
			}
		} else {
			mSearchRefineManager.setLocation(null, null);
		}
	}

	/**
	 * A non-empty parent category is committed. "all" then clears the pair, and any other value
	 * copies the temporary pair. An empty parent copies the pair and leaves the committed parent
	 * as it was.
	 */
	private void saveCategoryData() {
		String categoryId = mSearchRefineManager.getTempParentCategory();
		Pair<String, String> categoryPair = mSearchRefineManager.getTempCategoryPair();
		if (!StringUtil.isEmptyOrNull(categoryId)) {
			this.mSearchRefineManager.setParentCategory(categoryId);
			if (categoryId.equals("all")) {
				this.mSearchRefineManager.setCategoryPair(null);
			} else {
				this.mSearchRefineManager.setCategoryPair(categoryPair);
			}
		} else {
			this.mSearchRefineManager.setCategoryPair(categoryPair);
		}
	}

	@Override
	public PageTrackInfo getPageInfo() {
		// Created once, so every event on this page uses the same page name.
		if (mPageTrackInfo == null) {
			mPageTrackInfo = new PageTrackInfo("RefineSearch");
		}
		return mPageTrackInfo;
	}

	@Override
	public void onBackPressed() {
		// The Back event is logged before super; the temporary values are cleared after it.
		AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Back", "", 0);
		super.onBackPressed();
		clearUserData();
	}

	private void clearUserData() {
		mSearchRefineManager.clearTempRefine();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.id_reset_search_product_refine) {
			reset();
		} else if (v.getId() == R.id.id_category_search_product_refine) {
			AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "RefineCategory", "", 0);
			Intent intent = new Intent();
			// Category origins open the category page with fromPage 9907, and others with 9906.
			// The current conditions and the manager type go along as well.
			if ((mFromPage == 9910) || (mFromPage == 9907) || (mFromPage == 9905)) {
				intent.putExtra("_name_category_muti", mSearchCategory);
				intent.putExtra("fromPage", 9907);
			} else {
				intent.putExtra("_name_search_key", mSearchKeywords);
				intent.putExtra("fromPage", 9906);
			}
			intent.putExtra("type_refine_search_conditions", mRefineSearch);
			intent.setClass(this, ActSearchCategory.class);
			intent.putExtra("type_refine_from", mTypeSearchRefineManager);
			startActivity(intent);
		} else if (v.getId() == R.id.id_supplier_location_search_product_refine) {
			AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "RefineSupplierLocation", "", 0);
			Intent intent = new Intent();
			// Same split for the location page, with fromPage 9905 for category origins and 9904
			// otherwise.
			if ((mFromPage == 9910) || (mFromPage == 9905) || (mFromPage == 9907)) {
				intent.putExtra("_name_category_muti", mSearchCategory);
				intent.putExtra("fromPage", 9905);
			} else {
				intent.putExtra("_name_search_key", mSearchKeywords);
				intent.putExtra("fromPage", 9904);
			}
			intent.putExtra("type_refine_search_conditions", mRefineSearch);
			intent.setClass(this, ActSearchProductSupplierLocation.class);
			intent.putExtra("type_refine_from", mTypeSearchRefineManager);
			startActivity(intent);
		} else if (v.getId() == R.id.id_confirm_search_product_refine) {
			onSubmitClickAction();
		}
	}

	@Override
	protected int getLayoutContent() {
		return R.layout.layout_activity_product_refine;
	}

	@Override
	public String getActivityNavTitle() {
		return getString(R.string.refine_title);
	}

	@Override
	public void click(@Nullable ProductFeatureList productFeatureList) {
		// Sends the tapped list's index in mProductFeatureLists along with the request code; the
		// edited list comes back through onActivityResult.
		ActSearchFeatureList.start(this, mSearchKeywords, mSearchCategory, mTypeSearchRefineManager, mProductFeatureLists.indexOf(productFeatureList), mRefineSearch, _REQUEST_REATURE_SELECT);
	}

	/**
	 * Replaces the first list whose id matches, at the same position, and redraws. When no id
	 * matches, nothing changes.
	 */
	public void receiveFeatureList(@NonNull ProductFeatureList p) {
		if (mProductFeatureLists != null) {
			for (int i = 0; i < mProductFeatureLists.size(); i++) {
				ProductFeatureList productFeatureList = mProductFeatureLists.get(i);
				if (TextUtils.equals(p.id, productFeatureList.id)) {
					mProductFeatureLists.remove(i);
					mProductFeatureLists.add(i, p);
					mViewHolderRefineFeatureList.render(mProductFeatureLists);
					break;
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case _REQUEST_REATURE_SELECT:
				// Marking a return from the feature page makes onResume refresh only location and
				// category. The switches and min order keep the user's unsaved edits instead of
				// being reloaded from the manager's committed values.
				mReturnFromFeature = true;
				// Only RESULT_OK with a non-null list applies the change and reloads; otherwise
				// only the onResume flag is set.
				if (resultCode == Activity.RESULT_OK) {
					ProductFeatureList productFeatureList = ActSearchFeatureList.getInentResult(data);
					if (productFeatureList != null) {
						receiveFeatureList(productFeatureList);
						reloadRefine();
					}
				}
		}
	}

	/**
	 * Shows a loading dialog and runs the query on the network queue at priority 5. Both the
	 * success and error callbacks dismiss the dialog, and on error the current conditions are
	 * kept.
	 */
	public void reloadRefine() {
		showDialogLoading();
		Async.on(this, new Job<RefineSearch>() {
			@Override
			public RefineSearch doJob() throws Exception {
				Location location = mSearchRefineManager.getTempCountry();
				Province province = mSearchRefineManager.getTempProvince();

				// Empty strings stand for no location. The category id comes from mSearchCategory
				// and falls back to the first value of the temporary pair.
				String countryName = location == null ? "" : location.getKey();
				String provinceId = province == null ? "" : String.valueOf(province.getValue());
				String categoryId = mSearchCategory == null ? null : mSearchCategory.getCategoryId();

				if (StringUtil.isEmptyOrNull(categoryId) && mSearchRefineManager.getTempCategoryPair() != null) {
					categoryId = mSearchRefineManager.getTempCategoryPair().first;
				}

				String eventCountry = countryName;
				String eventProvince = provinceId;
				// The country key is URL-encoded. The province value is encoded too, and a
				// province named "all" is sent as empty.
				if (!StringUtil.isEmptyOrNull(countryName)) {
					eventCountry = Uri.encode(countryName);
				}
				if (province != null) {
					eventProvince = TextUtils.equals(province.getName(), "all") ? "" : provinceId;
					eventProvince = Uri.encode(eventProvince);
				}

				// The language flag is always false, and the trade assurance value is passed as
				// the isSearchTotalItems argument.
				boolean isSearchCurrentLanguage = false;
				boolean isAssessedSuppliers = mSearchRefineManager.isAssesedSuppliers();
				boolean isSearchTotalItems = mSearchRefineManager.isTradeAssurance();

				//need to pass the features
				ArrayList<RefineProductFeature> keys = mSearchRefineManager.getSelectedProperties(mRefineSearch == null ? new ArrayList<ProductFeatureList>() : mRefineSearch.featureList);
				String props = mSearchRefineManager.getPropertyParams(keys);
				return BizSearcher.getInstance().categoryRefine(mSearchKeywords, categoryId, eventCountry, eventProvince,
						isSearchCurrentLanguage, isSearchTotalItems, isAssessedSuppliers, props);
			}
		}).success(new Success<RefineSearch>() {
			@Override
			public void result(RefineSearch refineSearch) {
				dismissDialogLoading();
				// Selected ids are taken from the old conditions before the swap and marked on the
				// new ones. A feature keeps its selection only when the new list has the same id.
				ArrayList<String> keys = getSelectedFeature(mRefineSearch == null ? null : mRefineSearch.featureList);
				mRefineSearch = refineSearch;
				markSelected(mRefineSearch == null ? null : mRefineSearch.featureList, keys);
				//update the new features page
				renderFeatureList();
				//update the new supply locations
				displaySupplierLocationLabel();
				//update the category label
				displayCategoryLabel();
			}
		}).error(new android.nirvana.core.async.contracts.Error() {
			@Override
			public void error(Exception e) {
				dismissDialogLoading();
			}
		}).setPriority(5).fire(Queues.obtainNetworkQueue());
	}

	@NonNull
	public ArrayList<String> getSelectedFeature(ArrayList<ProductFeatureList> mProductFeatureLists) {
		ArrayList<String> result = new ArrayList<>();
		if (mProductFeatureLists != null) {
			for (ProductFeatureList productFeatureList : mProductFeatureLists) {
				if (productFeatureList != null) {
					for (RefineProductFeature refineProductFeature : productFeatureList.propertyList) {
						if (refineProductFeature != null && refineProductFeature.selected) {
							result.add(refineProductFeature.id);
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Only sets selected to true for matching ids and never clears a flag; null or empty keys
	 * leave the lists untouched.
	 */
	public void markSelected(ArrayList<ProductFeatureList> mProductFeatureLists, ArrayList<String> keys) {
		if (mProductFeatureLists != null && keys != null && !keys.isEmpty()) {
			for (ProductFeatureList productFeatureList : mProductFeatureLists) {
				if (productFeatureList != null) {
					for (RefineProductFeature refineProductFeature : productFeatureList.propertyList) {
						if (refineProductFeature != null && keys.contains(refineProductFeature.id)) {
							refineProductFeature.selected = true;
						}
					}
				}
			}
		}
	}

}
