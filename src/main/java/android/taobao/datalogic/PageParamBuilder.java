/*
 * Tracks the window of loaded pages, from fstPageNo to lstPageNo, plus the total page count, and
 * fills the shared Parameter with page number and page size for the next, previous, first, last or
 * origin page. The put and remove methods move an edge of the window as pages are appended or
 * dropped. Each then calls setTotalPage to recompute the page count and the finished and beginning
 * flags. Every getter writes into and returns the same param object, so a later call overwrites
 * the page value set by an earlier one.
 */
package android.taobao.datalogic;

import android.taobao.common.dataobject.PageDataObject;
import android.taobao.util.Parameter;
import android.taobao.util.TaoLog;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class PageParamBuilder extends ParameterBuilder{
	
	protected int totalPage = 0;//总页数
	private int lstPageNo = 0;//最后一页页号
	private int fstPageNo = 0;//第一页页号
	private boolean pageStartFromZero = false;//页号从0开始，默认是1

	static {
		ReportUtil.by(1663013689);
	}
	
	public PageParamBuilder(){
	}
	
	public void setPageStartFromZero(boolean pageStartFromZero){
		this.pageStartFromZero = pageStartFromZero;
	}
	
	private void setTotalPage(int number){
		TaoLog.Logd("PageParamBuilder", "totalNum:" + number + " fstPageNo:" + fstPageNo + " lstPageNo:" + lstPageNo);
    // Ceiling division: 25 items with pageSize 10 gives 2 + 1 = 3 pages. With pageSize 0 the
    // previous totalPage is kept.
    if(pageSize != 0){
      if(number % pageSize == 0){
        totalPage = number / pageSize;
      }else
        totalPage = number / pageSize + 1;
    }
    
    // With zero-based numbering the last index is one below the count, so lstPageNo 2 with 3 pages
    // already counts as finished.
    if(totalPage == 0 || totalPage <= (pageStartFromZero ? lstPageNo + 1 : lstPageNo) )
      super.isFinished = true;
    else
      super.isFinished = false;
    
    // The beginning check compares with 1 whatever the numbering base.
    if(fstPageNo <= 1)
    	super.isBeginning = true;
    else
    	super.isBeginning = false;
    
    super.totalNum = number;
	}
	
  public boolean putLstPage(PageDataObject pdo){
  	// Rejects a page that reports zero items after the first page, and any page once the list is
  	// finished.
  	if((pdo.totalnum == 0 && lstPageNo > 1) || isFinished)
  		return false;
  	
    lstPageNo++;
    // The first appended page also opens the window at 1.
    if(fstPageNo == 0)
    	fstPageNo++;
    setTotalPage(pdo.totalnum);
    return true;
  }

  public boolean removeLstPage(PageDataObject pdo){
  	// Refuses to drop the last page when only one page is in the window. The stored totalNum is
  	// reused rather than the page's count.
  	if((pdo.totalnum == 0 && lstPageNo > 1) || lstPageNo < fstPageNo + 1)
  		return false;
    lstPageNo--;
    
    TaoLog.Logd("PageParamBuilder", "lstPageNo:" + lstPageNo);
    setTotalPage(super.totalNum);     
    return true;
  }

  public boolean putFstPage(PageDataObject pdo){
  	// The window can only move back while earlier pages exist, that is while fstPageNo is above 1.
  	if((pdo.totalnum == 0 && lstPageNo > 1) || fstPageNo <= 1)
  		return false;
  	
  	fstPageNo--;
  	
  	TaoLog.Logd("PageParamBuilder", "fstPageNo:" + fstPageNo);
    setTotalPage(super.totalNum);     
    return true;
  }

  public boolean removeFstPage(PageDataObject pdo){
  	if((pdo.totalnum == 0 && lstPageNo > 1) || lstPageNo < fstPageNo + 1)
  		return false;
  	
  	fstPageNo++;
  	setTotalPage(super.totalNum);
  	return true;
  }
  
	public void clearState() {
		super.totalNum = 0;
    totalPage = 0;
    lstPageNo = 0;
    // For zero-based numbering lstPageNo starts at -1, so getNxtPageParam asks for page 0 and the
    // first putLstPage makes it 0.
    if(pageStartFromZero)
        lstPageNo--;
    
    fstPageNo = 0;
    super.isFinished = false;        
    super.isBeginning = true;
    
	}  
	
	public Parameter getPrePageParam() {
		// Returns null when no earlier page exists; otherwise requests fstPageNo - 1.
		if (fstPageNo<=1) {
			return null;
		}
   
    if (param != null) {
    	param.putParam(mPageKey, Integer.toString(fstPageNo - 1));
    	param.putParam(mPageSizeKey, Integer.toString(pageSize));
    }
    return param;
	}

	public Parameter getNxtPageParam() {
		// Requests lstPageNo + 1, or returns null once setTotalPage has marked the list finished.
		if (isFinished) {
			return null;
		}
    if (param != null) {
    	param.putParam(mPageKey, Integer.toString(lstPageNo + 1));	    	
    	param.putParam(mPageSizeKey, Integer.toString(pageSize));	    	
    }
    return param;
	}

	public Parameter getFstPageParam() {
		// Returns null while nothing has been loaded.
		if(fstPageNo <= 0)
			return null;
		
    if(param != null){
      param.putParam(mPageKey, Integer.toString(fstPageNo));
      param.putParam(mPageSizeKey, Integer.toString(pageSize));
    }
    return param;
  }

	public Parameter getLstPageParam() {
		if(lstPageNo <= 0)
			return null;
		
    if(param != null){
      param.putParam(mPageKey, Integer.toString(lstPageNo));
      param.putParam(mPageSizeKey, Integer.toString(pageSize));
    }
    return param;
	}

	/**
	 * Ignores the window state and always requests the first page, 0 or 1 depending on the
	 * numbering base.
	 */
	protected Parameter getOriginPageParam() {
            if (param != null) {
                if (pageStartFromZero) {
                    param.putParam(mPageKey, Integer.toString(0));
                } else {
                    param.putParam(mPageKey, Integer.toString(1));
                }
                param.putParam(mPageSizeKey, Integer.toString(pageSize));
            }
		return param;
	}
}
