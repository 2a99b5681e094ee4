/*
 * Groups the contracts for a model-view-presenter split of the main screen. The model answers
 * queries about pages, tabs and backgrounds, the view renders them, and the presenter sits between
 * the two. Only the outer class and ProvidedModelOps are public; the other three interfaces are
 * visible only inside this package.
 */
package com.taobao.lifeservice.home2;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.taobao.lifeservice.addrsearch.DeliverAddressProvider;
import com.taobao.lifeservice.home2.model.BackgroundModel;
import com.taobao.lifeservice.home2.model.MainModel;
import com.taobao.lifeservice.home2.model.PageModel;
import com.taobao.lifeservice.home2.model.TabBarItemModel;

import java.util.List;

public class MainInterface {
	 /**
	  * Presenter operation for tab clicks, taking the clicked view, a flag and a name.
	  */
	 interface ProvidedPresenterOps {
		public void handleTabClick(View view, boolean flag, String name);

	}
	 public interface ProvidedModelOps {
		List<PageModel> getPages();

		List<TabBarItemModel> getBottomTabs();

		MainModel.TabStyle getTabStyle();

		/**
		 * The selected page is tracked by name; setSelectedPageName and getPageByPageName take the
		 * same page-name strings.
		 */
		String getSelectedPageName();

		void setSelectedPageName(String pageName);

		PageModel getPageByPageName(String pageName);

		BackgroundModel getBackgroundModel(MainModel.BackgroundType backgroundType);

		TabBarItemModel getTabByCId(String cId);

		public String getPageNameByUrl(String url);
	}

	/**
	 * Presenter operations driven by a delivery address; needReloadContainerConfig returns a
	 * yes-or-no decision for the given address and flag.
	 */
	interface RequiredPresenterOps {
		public void performLogic(boolean flag, DeliverAddressProvider.ArriveAddressInfo model);

		public boolean needReloadContainerConfig(DeliverAddressProvider.ArriveAddressInfo addressInfo,
				boolean flag);

		public Context getAppContext();

		public Context getActivity();

	}
	 /**
	  * Updates the presenter can ask the view for: loading state, title, location, tabs, divider
	  * lines, page content and navigation to a URL.
	  */
	 interface RequiredViewOps {
		public Activity getActivity();

		public Context getAppContext();

		public void setLoadingState(boolean loading);

		public void updateTitleBackground(BackgroundModel background);

		public void updateLocation(boolean flag, String title, final String subTitle,
								   final BackgroundModel background);

		public void updateFooterBackground(BackgroundModel background);

		public void updateTab(List<TabBarItemModel> tabs, MainModel.TabStyle tabStyle, boolean flag);

		public void updateTopLine(BackgroundModel background);

		public void updateBottomLine(BackgroundModel background, boolean flag);

		public void updatePage(PageModel page, boolean flag);

		public void navToUrl(String url);
	}
}
