/*
 * Loads the registration country list through RegisterComponent, records each outcome with
 * UserTrackAdapter and gives the viewer the list grouped and sorted by first letter.
 * getCountryList shows loading and sends the request, and every callback checks that the viewer is
 * still set and active, because onDestory clears it and a response can arrive after that. On
 * success the list first gets its sortLetters from generateCountryDataWithSortLetter and is then
 * sorted in place by sortCountryList with PinyinComparator. onError and onSystemError share one
 * failure path that dismisses loading and tells the viewer.
 */
package com.ali.user.mobile.icbu.register.presenter;

import android.text.TextUtils;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.icbu.base.BasePresenter;
import com.ali.user.mobile.icbu.register.RegisterComponent;
import com.ali.user.mobile.icbu.register.model.OceanCountryCodeContextResult;
import com.ali.user.mobile.icbu.register.model.OceanRegisterInitcontextResponseData;
import com.ali.user.mobile.icbu.register.ui.countrylist.RegisterCountryListView;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.register.model.RegisterCountryModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

public class RegisterCountryListPresenter implements BasePresenter {
	private static final String TAG = "RegisterCountryListPresenter";
    /**
     * Set only by the one-argument constructor; with the no-argument constructor it stays null, so
     * getCountryList does nothing.
     */
    private RegisterCountryListView mViewer;
	
	public RegisterCountryListPresenter(){}
    public RegisterCountryListPresenter(RegisterCountryListView viewer) {
        this.mViewer = viewer;
    }
	@Override
	public void onStart() {
		
	}

	@Override
	public void onDestory() {
		 // Every pending callback checks this field first, so clearing it makes late responses do
		 // nothing.
		 this.mViewer = null;
	}


    public void getCountryList(){
        // With no active viewer no request is sent at all.
        if(mViewer != null && mViewer.isActive()) {
        	mViewer.showLoading();
        	RegisterComponent.getInstance().countryList(new RpcRequestCallback() {
    			@Override
    			public void onSuccess(RpcResponse response) {
    				// Checked again because the screen may have been destroyed or become inactive
    				// while the request was in flight.
    				if (mViewer != null && mViewer.isActive()) {
    					mViewer.dismissLoading();
    					// The cast expects the component to answer this call with
    					// OceanRegisterInitcontextResponseData.
    					OceanRegisterInitcontextResponseData resData=(OceanRegisterInitcontextResponseData)response;
    					// A success with no returnValue is tracked with result "F" and reported to
    					// the viewer as a failure, the same as an error callback.
    					if(resData.returnValue==null||mViewer==null){
    						Properties properties = new Properties();
    						properties.setProperty("result", "F");
    						Locale currentLanguage = DataProviderFactory.getDataProvider().getCurrentLanguage();
    						if (currentLanguage != null) {
    							properties.setProperty("app_language", currentLanguage.toString());
    						}
    						UserTrackAdapter.sendUT("ICBU_Page_Msg", "Get_CountryList_Result", properties);
    						
    						mViewer.getCountryListFail();
    					} else{
    						Properties properties = new Properties();
    						properties.setProperty("result", "T");
    						Locale currentLanguage = DataProviderFactory.getDataProvider().getCurrentLanguage();
    						if (currentLanguage != null) {
    							properties.setProperty("app_language", currentLanguage.toString());
    						}
    						UserTrackAdapter.sendUT("ICBU_Page_Msg", "Get_CountryList_Result", properties);
    						
    						// The country list is tagged and sorted in place before it is passed
    						// on with the current location and the flag base URL.
    						mViewer.showCountryList(((OceanCountryCodeContextResult)resData.returnValue).currentLocation,
    								((OceanCountryCodeContextResult)resData.returnValue).flagBaseUrl,
    								sortCountryList(generateCountryDataWithSortLetter(((OceanCountryCodeContextResult)resData.returnValue).countryList)));

    					}
    					
    				}
    			}

    			// Here the viewer is told first and the "F" event is sent afterwards.
    			private void onFail(RpcResponse response){
    				if (mViewer != null && mViewer.isActive()) {
    					mViewer.dismissLoading();
    					mViewer.getCountryListFail();
    					
    					Properties properties = new Properties();
						properties.setProperty("result", "F");
						Locale currentLanguage = DataProviderFactory.getDataProvider().getCurrentLanguage();
						if (currentLanguage != null) {
							properties.setProperty("app_language", currentLanguage.toString());
						}
						UserTrackAdapter.sendUT("ICBU_Page_Msg", "Get_CountryList_Result", properties);
    				}	
    			}
    			
    			@Override
    			public void onSystemError(RpcResponse response) {
    				this.onFail(response);
    			}
    			@Override
    			public void onError(RpcResponse response) {
    				this.onFail(response);
    			}
    		});
        }
        
    }
    
	/**
	 * Tags each model in place with the upper-cased first letter of its name, or "#" if that
	 * letter is not A to Z: "canada" gets "C" and "Åland" gets "#". Models with a null or empty
	 * name keep their existing sortLetters. The same list is returned, and null gives null.
	 */
	private List<RegisterCountryModel> generateCountryDataWithSortLetter(List<RegisterCountryModel> countryList){
		if(countryList==null){
			return null;
		}
		for(int i=0;i<countryList.size();i++){
			RegisterCountryModel model=countryList.get(i);
			String countryName=model.countryName;
			if(!TextUtils.isEmpty(countryName)){
	        	String sortStr=countryName.substring(0, 1).toUpperCase();
	        	if(sortStr.matches("[A-Z]")){
	        		model.sortLetters = sortStr.toUpperCase();
	        	}else{
	        		model.sortLetters = "#";
	        	}
        	}
		}
		return countryList;
	}
	
	
	/**
	 * Sorts the list in place, trying up to three times (redoTime 0, 1 and 2) and stopping at the
	 * first attempt that does not throw; thrown exceptions are only printed, and the list is
	 * returned either way. Null gives null.
	 */
	public List<RegisterCountryModel> sortCountryList(List<RegisterCountryModel> countryList){
		if(countryList == null){
			return null;
		}
		// 根据a-z进行排序源数据
		int redoTime = 0;
		while (redoTime <= 2) {
			try {
				Collections.sort(countryList, new RegisterCountryListPresenter.PinyinComparator());
				break;
			} catch (Exception e) {
				e.printStackTrace();
			}
			redoTime++;
		}
		return countryList;
		
	}
	/**
	 * Orders entries tagged "@" first, then those tagged with a letter, then those tagged "#", and
	 * within a group by upper-cased name. For example "china" and "Chile" share group 1 and
	 * compare as "CHINA" against "CHILE", so Chile comes first. sortLetters must be non-null,
	 * since group calls equals on it.
	 */
	public class PinyinComparator implements Comparator<RegisterCountryModel>{
        private PinyinComparator(){}

        @Override
        public int compare(RegisterCountryModel lhs, RegisterCountryModel rhs) {
        	// 按照字母排序之前，排除最前和最后的#，@
        	int groupOrder = Integer.compare(group(lhs), group(rhs));
        	if(groupOrder != 0){
        		return groupOrder;
        	} else {
        		String countryName1 = lhs.countryName;
        		// Null or empty names compare as "", so they come first within their group.
        		if(TextUtils.isEmpty(countryName1))countryName1 = "";
        		String countryName2 = rhs.countryName;
        		if(TextUtils.isEmpty(countryName2))countryName2 = "";
				String upperName1 = countryName1.toUpperCase();
				String upperName2 = countryName2.toUpperCase();
				return upperName1.equals(upperName2) ? 0 : upperName1.compareTo(upperName2);
        	}
        }

        /**
         * 0 for "@", 2 for "#" and 1 for any other letter, so entries of one group compare by name.
         */
        private int group(RegisterCountryModel model) {
        	if(model.sortLetters.equals("@")){
        		return 0;
        	}
        	return model.sortLetters.equals("#") ? 2 : 1;
        }
    }
}
