/*
 * Lets the user pick an address, either from places near a location or from keyword search
 * results, and hands the choice to the next page. onCreate reads coordinates and city from the
 * intent, then getLocation either uses them or asks TBLocationClient for a fix. fillCurLocation
 * then loads nearby POIs: the first fills the header row and the rest fill the nearby list. An IME
 * search action runs fillKeyWordData, which appends results to a second list whose footer opens a
 * map page under request 1115. Every pick goes through selectLocationItem into mNewDeliverAddr,
 * then onAddressToArriveAddress, then NavigateHelper; mCurLocation must be set first because
 * selectLocationItem copies it.
 */
package com.taobao.lifeservice.addrmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.alibaba.icbu.app.seller.R;
import com.taobao.android.nav.Nav;
import com.taobao.baseactivity.CustomBaseActivity;
import com.taobao.lifeservice.addrmanager.model.AddressInfo;
import com.taobao.lifeservice.addrsearch.DeliverAddressProvider;
import com.taobao.lifeservice.addrsearch.adapter.KeyWordSearchAdapter;
import com.taobao.lifeservice.addrsearch.model.WlcPoiNearbyInfo;
import com.taobao.lifeservice.addrsearch.server.LogUtil;
import com.taobao.lifeservice.addrsearch.server.WlcKeywordSearchBusiness;
import com.taobao.lifeservice.addrsearch.server.WlcKeywordSearchListener;
import com.taobao.lifeservice.addrsearch.server.WlcPoiNearbySearchBusiness;
import com.taobao.lifeservice.addrsearch.server.WlcPoiNearbySearchListener;
import com.taobao.lifeservice.home2.library.taganalytics.TagAnalytics;
import com.taobao.lifeservice.home2.utils.NavigateHelper;
import com.taobao.lifeservice.home2.utils.UTHelper;
import com.taobao.location.client.TBLocationCallback;
import com.taobao.location.client.TBLocationClient;
import com.taobao.location.common.TBLocationDTO;
import com.taobao.location.common.TBLocationOption;

import java.util.List;

public class HomeAddressSearchActivity extends CustomBaseActivity {
	
	private View mSearchBar;//搜索框
	private EditText mSearchEdit;//搜索输入框
	private ImageView mClearSearch;//清空搜索的图标
    private ListView mNearByAddrList;//附近地址列表
    private View mNearByListHeaderView;//附近地址列表的header
    private KeyWordSearchAdapter mNearByAddrListAdapter;//附近地址列表的Adapter
    private View mCurLocationView;//根据经纬度当前地址的Item
    private TextView mCurLocationName;//根据经纬度获取的当前地址名称
    private TextView mCurLocationAddr;//根据经纬度获取的当前地址地址描述
    private View mSearchErrorView;//网络错误界面
    private View mSearchErrorView2;//无附近地址时显示的界面

 
	private KeyWordSearchAdapter mAddressResultListAdapter;//输入框依据关键词的搜索结果列表
	private ListView mAddressResultList;//输入框依据关键词的搜索结果
	private View mKeyWordFooter;//依据关键字搜索的Footer
	private TextView mMapIntryTextTile;//Footer的Text
	private TextView mMapEntryKey;//Footer的搜索的关键字	
	
    /**
     * Page index passed to the keyword search; it is reset to 1 before each new search and before
     * each retry.
     */
    private int mPageNum = 1;
	private String mInputStr = null;
	/**
	 * Fallback city, used when the intent gives no city; it is sent with every keyword search and
	 * may be replaced by the city of a location fix.
	 */
	private String mCity = "北京";                                            
	private String mCityCode = null;
    private AddressInfo mNewDeliverAddr = new AddressInfo();//选择后的新送货地址信息
    private String mCurLocation = null;//当前定位到的文字信息
    /**
     * Holds the first nearby POI and backs the header row's click; it starts as an empty object so
     * the header never sees null before results arrive.
     */
    private WlcPoiNearbyInfo mCurInfo = new WlcPoiNearbyInfo();//设置为全局变量
    private View mOpenLocView;//定位依据的View
    /**
     * A value of 0.0 in either coordinate is treated as "no coordinate", so getLocation then asks
     * for a new fix.
     */
    private double mLon = 0.0; //经度
    private double mLat = 0.0; //纬度
    /**
     * Filled from the chosen POI's "lon,lat" string; if the next chosen POI has no location, the
     * previous values stay and are returned.
     */
    private String mReturnLon = null;//返回给地址管理的坐标
    private String mReturnLat = null;//返回给地址管理的坐标
    
    private boolean mIsEditIntry = false;//是已保存的入口，还是新建地址的入口
    
    private TextView mCancelBtn;//searchbar的取消按钮
    private Button mErrorFlushBtn;//重新加载的按钮   
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gethome_address_search_main);
        TagAnalytics.getInstance("daojia").getTracker().skipPage(this);//页面采集Pagename
        // getExtras() returns null when no extras were sent; the resulting exception is swallowed
        // and the defaults above are kept, including the default city.
        try{
        	mLon = getIntent().getExtras().getDouble("search_address_lon");
            mLat = getIntent().getExtras().getDouble("search_address_lat");
            mCity = getIntent().getExtras().getString("search_address_city");
            // A missing or empty city extra would leave the keyword search with no city, so the
            // default is put back.
            if(mCity == null || mCity.isEmpty()){
            	mCity = "北京";
            }
            mIsEditIntry = getIntent().getExtras().getBoolean("search_address_intry");
        }catch(Exception e){}	
        
        // initActionBar reads mIsEditIntry, so it must run after the extras are read; initView
        // must run before fillData because the location callbacks touch its views.
        initActionBar();
        initView();
        fillData();
    }
    
    /**
     * initActionBar
     */
    private void initActionBar(){
    	ActionBar mActionBar = getSupportActionBar();
    	mActionBar.setTitle("");
		mActionBar.setDisplayShowCustomEnabled(true);
    	final ActionBar.LayoutParams l = new ActionBar.LayoutParams(Gravity.CENTER);
    	final LayoutInflater ll = getLayoutInflater();
		final View v = ll.inflate(R.layout.gethome_search_actionbar, null);
		final TextView home_actionbar_address_text= (TextView)v.findViewById(R.id.gethome_home_actionbar_address_text);
		// The centred custom title shows the edit wording for an existing address and the add
		// wording otherwise.
		if(mIsEditIntry){
			home_actionbar_address_text.setText("修改地址");
		}else{
			home_actionbar_address_text.setText("添加新地址");
		}
		mActionBar.setCustomView(v, l);
    }
    
    /**
     * initView
     */
	private void initView() {
		//搜索栏
		mSearchBar = findViewById(R.id.home_address_book_search);
        mSearchEdit = (EditText) mSearchBar.findViewById(R.id.gethome_search_term1);
        // The watcher only toggles the clear icon; searching starts only from the keyboard action
        // handled in onKeyWordSearch.
        mSearchEdit.addTextChangedListener(mSearchTextWatcher);
        mSearchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {	
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
			}
		});
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
	        @Override  
	        public boolean onEditorAction(TextView v, int actionId,  
	                KeyEvent event) {  
	            
	            return onKeyWordSearch(v,actionId,event);
	                       
	        }  
	    });          
        // Tapping the field enters search mode: it shows Cancel, hides the nearby panel and makes
        // the field focusable again, since onCancelBtnAtc turned focus off. It then toggles the
        // keyboard open after hideIMM closed it.
        mSearchEdit.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				UTHelper.doClickEventProfiler(new String[] {"ClickTextEdit"});//埋点：点击输入文本框
				hideIMM();
				
    			mCancelBtn.setVisibility(View.VISIBLE);
    			
				//弹出定位依据的地址列表隐藏
    			mOpenLocView.setVisibility(View.GONE);
    			
	            mSearchEdit.setFocusable(true);  
	            mSearchEdit.setFocusableInTouchMode(true);  
	            mSearchEdit.requestFocus();
	            
	            InputMethodManager imm = (InputMethodManager) HomeAddressSearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
	            imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});	
        mClearSearch = (ImageView) mSearchBar.findViewById(R.id.clear_search1);
        mClearSearch.setVisibility(View.GONE);
        mClearSearch.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// mInputStr is cleared directly as well as through the watcher, so a search
				// started next will see an empty query.
				mInputStr = "";
				mSearchEdit.setText("");
				mClearSearch.setVisibility(View.GONE);
			}
		});
       
        
		//取消按钮
		mCancelBtn = (TextView)mSearchBar.findViewById(R.id.gethome_address_search_cencel_button1);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				hideIMM();
				// onCancelBtnAtc restores the nearby view; the button hides itself afterwards
				// until the next tap on the field.
				onCancelBtnAtc();	
				
				mCancelBtn.setVisibility(View.GONE);
			}
		});	
		mCancelBtn.setVisibility(View.GONE);
	
        //附近地址列表
        mOpenLocView = findViewById(R.id.home_location_on);
        mNearByAddrListAdapter = new KeyWordSearchAdapter(this, new KeyWordSearchAdapter.OnAddressOptionListener(){

			@Override
			public void onClick(WlcPoiNearbyInfo info, int pos, boolean done) {
				// mCurLocation must be set before selectLocationItem, because that method copies
				// it into addressDetail; the selection is then converted and passed on at once.
				mCurLocation = info.getAddress();
				mCityCode = info.getAdcode();
				selectLocationItem(info);
				DeliverAddressProvider.ArriveAddressInfo arriveAddressInfo = onAddressToArriveAddress(mNewDeliverAddr);
		
				//点击完成，跳转送货地址页面
				NavigateHelper.onDeliverAddressSearchResult(HomeAddressSearchActivity.this,arriveAddressInfo);	
			}

			@Override
			public void onLongClick(WlcPoiNearbyInfo info) {
				
			}
        });
        mNearByAddrList = (ListView) mOpenLocView.findViewById(R.id.gethome_nearby_address_content);
        mNearByListHeaderView = getLayoutInflater().inflate(R.layout.gethome_address_search_list_header, null);
        // The header is added before setAdapter; older ListView versions reject header views added
        // after an adapter is set.
        mNearByAddrList.addHeaderView(mNearByListHeaderView);
        mNearByAddrList.setAdapter(mNearByAddrListAdapter);
        
        
        //关键字搜索结果列表
        mAddressResultListAdapter = new KeyWordSearchAdapter(this,new KeyWordSearchAdapter.OnAddressOptionListener() {
            @Override
            public void onClick(WlcPoiNearbyInfo info, int position, boolean done) {
                UTHelper.doClickEventProfiler(new String[] {"ClickSearchResult"});//埋点
                // Same flow as the nearby list, with a click event logged first.
                mCurLocation = info.getAddress();
                mCityCode = info.getAdcode();
                selectLocationItem(info);
                DeliverAddressProvider.ArriveAddressInfo arriveAddressInfo = onAddressToArriveAddress(mNewDeliverAddr);
                //点击完成，跳转送货地址页面
				NavigateHelper.onDeliverAddressSearchResult(HomeAddressSearchActivity.this,arriveAddressInfo);
            }

            @Override
            public void onLongClick(WlcPoiNearbyInfo info) {

            }
        });   
        mCurLocationView = mNearByListHeaderView.findViewById(R.id.gethome_cur_location_address);
        // The header row submits mCurInfo, whose address onfillCurLocation already stored in
        // mCurLocation; before any result arrives it submits the empty initial object.
        mCurLocationView.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				//点击完成，跳转送货地址页面
				selectLocationItem(mCurInfo);
				DeliverAddressProvider.ArriveAddressInfo arriveAddressInfo = onAddressToArriveAddress(mNewDeliverAddr);
				NavigateHelper.onDeliverAddressSearchResult(HomeAddressSearchActivity.this,arriveAddressInfo);	
			}
		});
        mCurLocationName = (TextView) mNearByListHeaderView.findViewById(R.id.gethome_cur_location_address_name);
        mCurLocationAddr = (TextView) mNearByListHeaderView.findViewById(R.id.gethome_cur_location_address_detail);

        mAddressResultList = (ListView) findViewById(R.id.gethome_address_search_result);
        //自定义入口,添加到Footer中
    	mKeyWordFooter = getLayoutInflater().inflate(R.layout.gethome_map_entry_view_footer, null);
    	// The map entry footer stays hidden until a keyword result or a last-page signal arrives.
    	mKeyWordFooter.setVisibility(View.GONE);
    	mKeyWordFooter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				onToMapLocationPage();
			}
		});
    	mMapIntryTextTile = (TextView)mKeyWordFooter.findViewById(R.id.gethome_map_location_input_text);
        mAddressResultList.addFooterView(mKeyWordFooter);		
        mAddressResultList.setAdapter(mAddressResultListAdapter);
        //网络错误界面        
        mMapEntryKey = (TextView)mKeyWordFooter.findViewById(R.id.gethome_map_location_input_key);
        mSearchErrorView = findViewById(R.id.home_location_error);
        mErrorFlushBtn = (Button) mSearchErrorView.findViewById(R.id.gethome_location_search_net_error_flush);
        
        mErrorFlushBtn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// A retry drops the rows already shown and reloads page 1 with the query that is
				// still in mInputStr.
				mAddressResultListAdapter.clearData();
				mPageNum = 1;
				fillKeyWordData();
			}
		});
        mSearchErrorView2 = findViewById(R.id.home_location_error2);

	}	

	/*获取附近的地址*/
    private void fillData() {
    	getLocation();
    }
    
    /**
     * 获取定位数据
     */
    private void getLocation(){
    	// Intent coordinates such as lon 116.4 and lat 39.9 skip locating and go straight to the
    	// nearby lookup; if either is exactly 0.0 a new fix is requested.
    	if(mLon != 0.0 && mLat != 0.0 && mCity != null) {
            mSearchErrorView.setVisibility(View.GONE);
            mSearchErrorView2.setVisibility(View.GONE);
            mOpenLocView.setVisibility(View.VISIBLE);
            fillCurLocation(mLon,mLat);
            return;
        } else {
            requestLocation();
        }
    }
    
    /**
     * 请求定位,定位SDK会以回调的方式将定位结果返回至调用侧
     * 客户端首先需要设置定位参数,然后注册定位回调函数,并调用定位方法
     */
    private void requestLocation(){
        // 1.获取TBLocationOption对象
        TBLocationOption locationOption = new TBLocationOption();
        // 2.指定定位结果使用缓存的时效,此处指定为不使用缓存的结果
        locationOption.setTimeLimit(TBLocationOption.TimeLimit.NO_CACHE);
        // 3.设置定位精度
        locationOption.setAccuracy(TBLocationOption.Accuracy.DEFAULT);
        // 4.设置定位超时时间
        locationOption.setTimeout(TBLocationOption.Timeout.DEFAULT);
        // 5.设置返回数据格式,返回格式中包含文本描述信息
        locationOption.setDataModel(TBLocationOption.DataModel.NEED_ADDRESS);

        // The callback runs on the main looper passed below, so onLocationChangedEvent may update
        // views directly.
        TBLocationCallback callback = new TBLocationCallback() {
		
				@Override
				public void onLocationChanged(TBLocationDTO location) {
					onLocationChangedEvent(location);
				}
			}; 
        TBLocationClient locationClient = TBLocationClient.newInstance(this);
        
        // 6.注册定位callback,并且开始定位
        locationClient.onLocationChanged(locationOption, callback, getMainLooper());  
    }
    
    
	    /**
	     * 定位结果回调
	     */
	    private void onLocationChangedEvent(TBLocationDTO l){
	    	double lon = 0.0; //经度
	        double lat = 0.0; //纬度
	        String cityName = "";
	    	if(l != null) {
                try {
                    // An empty longitude or latitude string becomes 0.0; that fails the check
                    // further down and hides the nearby panel.
                    if(TextUtils.isEmpty(l.getLongitude())) {
                    	lon = 0.0; 
                    } else {
                    	lon = new Double(l.getLongitude());
                    }
                    if(TextUtils.isEmpty(l.getLatitude())) {
                    	lat = 0.0; 
                    } else {
                    	lat = new Double(l.getLatitude());
                    }
                } catch(Exception e) {
                    // Any parse failure forces lat to 0.0, so a value like "abc" ends with the
                    // panel hidden even if longitude parsed.
                    lat = 0.0; 
                }
                cityName = TextUtils.isEmpty(l.getCityName()) ? null : l.getCityName();
                // The city code is overwritten on every fix, even with null, while the city name
                // is only replaced when it is non-empty.
                mCityCode = l.getCityCode();
                if(cityName != null) {
                    mCity = cityName;
                }
                // The stored coordinates are updated even when one of them is 0.0, so a later
                // cancel through getLocation asks for a new fix again.
                mLon = lon;
                mLat = lat;
            }
	    	
            // Both error views are cleared before each outcome; the panel is shown only when both
            // coordinates and a city name came back.
            mSearchErrorView.setVisibility(View.GONE);
            mSearchErrorView2.setVisibility(View.GONE);
	    	if(lon != 0.0 && lat != 0.0 && cityName != null) {
	    		mOpenLocView.setVisibility(View.VISIBLE);
	    		fillCurLocation(lon,lat);
	    	} else {
	    		mOpenLocView.setVisibility(View.GONE);
	    	}
	    }
	    
	
	    //定位选择地址后，获取附近的地址列表
	    private void fillCurLocation(double lon,double lat){
	    	WlcPoiNearbySearchBusiness poiNearbybBusiness = new WlcPoiNearbySearchBusiness();
	    	
	    	// The adapter null check makes callbacks that arrive after onDestroy return without
	    	// touching views; a null or empty list hides the panel and shows the no-nearby view.
	    	WlcPoiNearbySearchListener mbusinessListener = new WlcPoiNearbySearchListener(null);
	    	mbusinessListener.setOnNearbyPoiDataListener(new WlcPoiNearbySearchListener.OnNearbyPoiDataListener() {
				@Override
				public void onNearbyData(List<WlcPoiNearbyInfo> list) {
                    if(mNearByAddrListAdapter == null) {
                        return;
                    }
                    if(list != null && list.size() > 0 ) {
        				onfillCurLocation(list);
        			} else {
        				//搜索无地址
                        mOpenLocView.setVisibility(View.GONE);
                        mSearchErrorView2.setVisibility(View.VISIBLE);
        			}					
				}
			});
	    	poiNearbybBusiness.setMtopListener(mbusinessListener);	    	
	    	// The current coordinates and fixed arguments go to the nearby query; its result comes
	    	// back through the listener set just above.
	    	poiNearbybBusiness.getPoiNearByAddr(lon, lat, 20L,true);
	    }
	    
	    /**
	     * 显示附近的地址列表
	     */
	    private void onfillCurLocation(List<WlcPoiNearbyInfo> list) {
			// The caller guarantees a non-empty list. Item 0 goes to the header and the rest to
			// the list: five results give a header plus four rows. With a single result the list
			// adapter is not updated and keeps earlier rows.
			WlcPoiNearbyInfo info = list.get(0);
			mCurLocationName.setText(info.getName());
			mCurLocationAddr.setText(info.getAddress());
			mCurLocation = info.getAddress();
			
			mCurInfo = info;
			if (list.size() > 1) {	
	            list = list.subList(1, list.size());	            
	            mNearByAddrListAdapter.setData(list);
	    	}
	    }
	      
	    /**
	     * Builds the object handed to the next page from mNewDeliverAddr and the coordinate
	     * strings kept by selectLocationItem, with status set to 0. It returns null only when the
	     * input is null, as happens after onDestroy.
	     */
	    private DeliverAddressProvider.ArriveAddressInfo onAddressToArriveAddress(AddressInfo addressInfo){
	    	DeliverAddressProvider.ArriveAddressInfo l = null;
	    	if(addressInfo != null){
	    		l = new DeliverAddressProvider.ArriveAddressInfo();
	    		l.addressid = addressInfo.deliverId;
	    		l.name = addressInfo.fullName;
	    		l.address = addressInfo.addressDetail;
	    		l.city = addressInfo.city;
	    		l.cityCode = addressInfo.divisionCode;
	    		l.lon = mReturnLon;
	    		l.lat = mReturnLat;
	    		l.tel = addressInfo.mobile;
	    		l.status = 0;
	    	}
	    	return l;
	    }
	    
	    /**
	     * 隐藏软键盘
	     */
	    private void hideIMM() {
            // Nothing happens when no view has focus, because the window token comes from the
            // focused view.
            if (getCurrentFocus() != null) {
                ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
	    
    
    //　网络数据加载完毕时调用
    private void onLoadComplete() {
        
    }
    

        
    private TextWatcher mSearchTextWatcher = new TextWatcher() {  
        @Override  
        public void onTextChanged(CharSequence s, int start, int before, int count) {  
        }  
          
        @Override  
        public void beforeTextChanged(CharSequence s, int start, int count,  
                int after) {  
        }

		@Override
		public void afterTextChanged(Editable s) {
			// An empty text hides the clear icon; any character shows it.
			mInputStr = s.toString();
			if(mInputStr == null || mInputStr.isEmpty()) {
				mClearSearch.setVisibility(View.GONE);
			} else {  
				mClearSearch.setVisibility(View.VISIBLE);
			} 
			
		}  
    };    
    
    /**
     * 选择定位结果地址条目时触发
     */
    private void selectLocationItem(WlcPoiNearbyInfo info) {
        // addressDetail comes from mCurLocation, not from info, so callers set mCurLocation first.
        // A location of "116.40,39.90" yields mReturnLon "116.40" and mReturnLat "39.90".
        mNewDeliverAddr.addressDetail = mCurLocation;
        mNewDeliverAddr.divisionCode = info.getAdcode();
        mNewDeliverAddr.city = info.getCityname();
        mNewDeliverAddr.area = info.getAdname();
        mNewDeliverAddr.fullName = info.getName();
        if(info.getLocation() != null && !info.getLocation().isEmpty()){
        	String[] str = info.getLocation().split(",");       	
        	mReturnLon = str[0];
        	mReturnLat = str[1];
        }
    }
    
    /**
     * 应输入关键字，请求后台接口，填充搜索结果数据
     */
    private void fillKeyWordData(){

    	// Switches the screen to the result list and clears both error views before the request;
    	// the listener callbacks decide what ends up visible.
    	mOpenLocView.setVisibility(View.GONE);
    	mAddressResultList.setVisibility(View.VISIBLE);
        mSearchErrorView.setVisibility(View.GONE);
        mSearchErrorView2.setVisibility(View.GONE);
    	WlcKeywordSearchListener listener = new WlcKeywordSearchListener();
    	listener.setOnKeyWordResultDataListener(new WlcKeywordSearchListener.OnKeyWordResultDataListener() {
			
			@Override
			public void onNoData() {
                // Both no-data and network failure show the same error view with its reload
                // button.
                mAddressResultList.setVisibility(View.GONE);
                mSearchErrorView.setVisibility(View.VISIBLE);
                mSearchErrorView2.setVisibility(View.GONE);
			}
			
			@Override
			public void onNetError() {
                mAddressResultList.setVisibility(View.GONE);
                mSearchErrorView.setVisibility(View.VISIBLE);
                mSearchErrorView2.setVisibility(View.GONE);
			}
			
			@Override
			public void onKeyWorldResult(List<WlcPoiNearbyInfo> list, int isLastPage) {
				// The adapter is nulled in onDestroy, so a response arriving after the screen
				// closes is dropped here.
				if(mAddressResultListAdapter == null) {
					return;
				}
				//填充搜索结果列表
				if(list != null && list.size()>0){//搜索到相关地址
					
					// Results are appended, not replaced; callers clear the adapter before
					// starting at page 1.
					mAddressResultListAdapter.addData(list);
					mAddressResultListAdapter.notifyDataSetChanged();
                    onLoadComplete();
                    mKeyWordFooter.setVisibility(View.VISIBLE);
                    mMapIntryTextTile.setText("以上都不是,就写这个:");
				}
				
				int pageSize = mAddressResultListAdapter.getCount();				
       			// From these branches, isLastPage 1 is treated as the final page, 2 as a network
       			// error, and 0 as more pages. The "not found" footer text appears on the final
       			// page, or on a 0 response with an empty list when nothing has been shown yet;
       			// otherwise the footer text set above stays.
       			if((isLastPage ==1)||((isLastPage==0) && (list != null) && (list.size()<=0) && (pageSize == 0))) {//搜索不到相关地址,最后一条添加自定义入口
       			    mKeyWordFooter.setVisibility(View.VISIBLE);
       			    mMapIntryTextTile.setText("搜不到,就写这个:");
       				onLoadComplete();
       			}else if(isLastPage==2){//网络错误
                    mAddressResultList.setVisibility(View.GONE);
                    mSearchErrorView.setVisibility(View.VISIBLE);
                    mSearchErrorView2.setVisibility(View.GONE);
       				onLoadComplete();
       			}else{
       				onLoadComplete();
       			}
			}
		});
    	WlcKeywordSearchBusiness business = new WlcKeywordSearchBusiness();
    	business.setMtopListener(listener);
    	// Sends the current query, city and page number; the response arrives in the listener
    	// above.
    	business.keyWordSearch(mInputStr,mCity,20,mPageNum,true);
    	
    }
    
    
    private void onCancelBtnAtc(){

    	
    	// Leaves search mode. The field is made unfocusable so the next tap goes through the click
    	// listener again. The query and results are cleared, and getLocation brings back the
    	// nearby panel, requesting a fix again if no coordinates are held.
    	mSearchBar.setVisibility(View.VISIBLE);
    	
        mSearchEdit.setFocusable(false);  
        mSearchEdit.setFocusableInTouchMode(false);     
        hideIMM();          
        //清空搜索框和搜索列表，恢复定位依据的地址列表   
    	mInputStr = "";
    	mSearchEdit.setText("");	
    	mClearSearch.setVisibility(View.GONE);
        mAddressResultList.setVisibility(View.GONE);
        mSearchErrorView.setVisibility(View.GONE);
        mSearchErrorView2.setVisibility(View.GONE);
        getLocation();
    }
    
    
    private boolean onKeyWordSearch(TextView v, int actionId, KeyEvent event){
        // Every listed action is consumed (returns true) and closes the keyboard, but only the
        // search action starts a query; an empty query starts nothing.
        if (actionId == EditorInfo.IME_ACTION_SEND  
                || (actionId == EditorInfo.IME_ACTION_DONE)
                || (actionId == EditorInfo.IME_ACTION_NEXT)
                || (actionId == EditorInfo.IME_ACTION_UNSPECIFIED)
                || (actionId == EditorInfo.IME_ACTION_GO)
                || (actionId == EditorInfo.IME_ACTION_SEARCH)
                || (actionId == EditorInfo.IME_ACTION_PREVIOUS)) {
            
          hideIMM();   
          if(actionId == EditorInfo.IME_ACTION_SEARCH) {  
        	  
        	  UTHelper.doClickEventProfiler(new String[] {"ClickSearch"});
        	  
        		mPageNum = 1;
        		if(mInputStr != null && !mInputStr.isEmpty()){  
        			//依据关键字搜索地址
        			mAddressResultListAdapter.clearData();
        			// The footer echoes the query so the map entry shows which text it will carry.
        			mMapEntryKey.setText(mInputStr);
        			fillKeyWordData();
        		}
          }
          if(mInputStr == null || mInputStr.isEmpty()) {
  			  mClearSearch.setVisibility(View.GONE);
  		  }        
          return true;
        }
        return false;    	
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		UTHelper.enterPage(this, "Page_PositionAddress");//页面采集自定义Page		
	
	}

	@Override
    protected void onPause() {
        super.onPause();
        TagAnalytics.getInstance("daojia").getTracker().pageDisAppear(this);//页面采集Page eixt方法
    }

    /**
     * 释放资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the adapters makes pending network callbacks exit through their null checks.
        mAddressResultListAdapter = null;
        mNearByAddrListAdapter = null;
        mNewDeliverAddr = null;
        mCurInfo = null;        
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem mi) {
    	// Only logs the up button; navigation is left to the superclass.
    	if(mi.getItemId() == android.R.id.home){//点击返回键
    			UTHelper.doClickEventProfiler(new String[] {"ClickBack"});
    		}
    	return super.onOptionsItemSelected(mi);
    }
    
    /**
     * 跳转到地址编辑的地址表单页面
     */
    private void onToMapLocationPage(){
    	UTHelper.doClickEventProfiler(new String[] {"ClickAddNewAddress"});
		// Seeds the map page from the first search result: a location of "120.1,30.2" sends lon
		// 120.1 and lat 30.2 with that result's city. Without a result or a location the
		// coordinates are 0.0, and the typed query is always sent.
		if((mAddressResultListAdapter != null) && (mAddressResultListAdapter.getCount()>0)){
			
			WlcPoiNearbyInfo list = mAddressResultListAdapter.getItem(0);
			if(list != null){
				Bundle b = new Bundle();
	            if(list.getLocation() != null && !list.getLocation().isEmpty()){
	            	String[] str = list.getLocation().split(",");
	            	b.putDouble("mapAddressLon", Double.parseDouble(str[0]));
	                b.putDouble("mapAddressLat", Double.parseDouble(str[1]));
	            }else{
	            	b.putDouble("mapAddressLon", 0.0);
	                b.putDouble("mapAddressLat", 0.0);
	            }
	            b.putString("mapAddressCity", list.getCityname());
	            b.putString("mapAddressCityCode", list.getAdcode());
	            b.putString("mapAddresskey", mInputStr);
	            b.putBoolean("search_address_intry", mIsEditIntry);
	            // Request code 1115 must match the check in onActivityResult so the map page's
	            // answer is forwarded.
	            Nav.from(HomeAddressSearchActivity.this).withExtras(b).forResult(1115).toUri("http://m.taobao.com/awp/mtb/location_component_mapaddress.htm");
			}else{
				Bundle b = new Bundle();
                b.putDouble("mapAddressLon", 0.0);
                b.putDouble("mapAddressLat", 0.0);
				b.putString("mapAddresskey", mInputStr);
		    	b.putBoolean("search_address_intry", mIsEditIntry);
		    	Nav.from(HomeAddressSearchActivity.this).withExtras(b).forResult(1115).toUri("http://m.taobao.com/awp/mtb/location_component_mapaddress.htm");
			}
		}else{
			Bundle b = new Bundle();
			b.putDouble("mapAddressLon", 0.0);
            b.putDouble("mapAddressLat", 0.0);
			b.putString("mapAddresskey", mInputStr);
	    	b.putBoolean("search_address_intry", mIsEditIntry);
	    	Nav.from(HomeAddressSearchActivity.this).withExtras(b).forResult(1115).toUri("http://m.taobao.com/awp/mtb/location_component_mapaddress.htm");
		}			

    }

    @Override
    protected void onActivityResult(int requesCode, int resultCode, Intent data) {
        super.onActivityResult(requesCode, resultCode, data);
        // Only a successful 1115 result is used; a missing intent, extras or "deliverMap" entry
        // ends the handling without navigating.
        if(resultCode == Activity.RESULT_OK) {
            if(requesCode == 1115) {
                if(data == null) {
                    return; 
                }
                Bundle b = data.getExtras();
                if(b == null) {
                    return;
                }
                DeliverAddressProvider.ArriveAddressInfo addressInfo = (DeliverAddressProvider.ArriveAddressInfo)b.get("deliverMap");
                if(addressInfo == null) {
                    return;
                }
                LogUtil.d("HomeAddressBookActivity","onActivityResult:"+addressInfo.toString());
                // The address from the map page takes the same route as a list pick.
                NavigateHelper.onDeliverAddressSearchResult(HomeAddressSearchActivity.this, addressInfo);
                
            }
        }
    }
  
}
