/*
 * Search outcome as a list of video items plus a Paginator describing the page. Both references
 * are null until set, and the setter stores the list reference as given instead of copying it.
 */
package com.taobao.video.vcp.impl.search;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.video.vcp.TBVideoItem;

import java.util.List;

public class VideoSearchResult {
	private List<TBVideoItem> videoItems;
	private Paginator paginator;

	static {
		ReportUtil.by(687330421);
		ReportUtil.by(517456514);
	}

	public List<TBVideoItem> getVideoItems() {
		return videoItems;
	}

	public void setVideoItems(List<TBVideoItem> videoItems) {
		this.videoItems = videoItems;
	}

	public Paginator getPaginator() {
		return paginator;
	}

	public void setPaginator(Paginator paginator) {
		this.paginator = paginator;
	}
	
	/**
	 * This is a non-static inner class, so creating a Paginator needs an enclosing
	 * VideoSearchResult, and because it is package-private, code outside this package cannot name
	 * the type.
	 */
	class Paginator{
		private int pageSize;
		private int currentPage;
		/**
		 * totalItem and hasMore are stored independently, and nothing here derives one from the
		 * other or from pageSize.
		 */
		private int totalItem;
		private boolean  hasMore;

		public int getPageSize() {
			return pageSize;
		}
		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}
		public int getCurrentPage() {
			return currentPage;
		}
		public void setCurrentPage(int currentPage) {
			this.currentPage = currentPage;
		}
		public int getTotalItem() {
			return totalItem;
		}
		public void setTotalItem(int totalItem) {
			this.totalItem = totalItem;
		}
		public boolean isHasMore() {
			return hasMore;
		}
		public void setHasMore(boolean hasMore) {
			this.hasMore = hasMore;
		}
	}

}
