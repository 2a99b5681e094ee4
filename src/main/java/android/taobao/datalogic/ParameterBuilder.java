/*
 * Abstract base for paging parameter builders. It holds the request Parameter, configurable key
 * names for page number, page size, next index, id and timestamp, and paging state shared with
 * subclasses: total item count, finished and beginning flags, and a page size defaulting to 10.
 * Subclasses move the loaded page window through the put and remove methods and fill param for a
 * requested page. Changing a key name changes which key the subclass writes into param.
 */
package android.taobao.datalogic;

import android.taobao.common.dataobject.PageDataObject;
import android.taobao.util.Parameter;

import com.taobao.codetrack.sdk.util.ReportUtil;

public abstract class ParameterBuilder {
  protected Parameter param;
	
	/**
	 * Default key names written into request parameters unless replaced through the setters.
	 */
	public static final String PAGE = "page", PAGE_SIZE = "n",NEXTINDEX="nextIndex",ID="id",PAGEEX="timestamp";
	protected String 
					    mPageKey = PAGE, 
							mPageKeyEx = PAGEEX,
					    mPageSizeKey = PAGE_SIZE, 
					    mNextIndexKey = NEXTINDEX,
					    mIDKey = ID;
		
  protected int totalNum;
  protected boolean isFinished = false;
  protected int pageSize = 10;
  protected boolean isBeginning = true;
  
  /**
   * Paging style constants; the trailing comments describe item count with page number, total
   * count with page number, and a combined form.
   */
  public static final int //分页方式
	                        PAGEMODE_INDEX = 1,//普通条数+页号形式
                          PAGEMODE_NUM = 2, //普通总条数+页号形式
                          PAGEMODE_IDNUM=3;//搭配形式

  static {
    ReportUtil.by(-782751634);
  }
  
  /*
   * @return pageKey that is used in sending data request for pageno
   */
  public String getPageKey() {
    return mPageKey;
  }
  
  public void setPageKey(String pageKey) {
    mPageKey = pageKey;
  }

  /*
   * @return pageSize key that is used in sending data request 
   */
  public String getPageSizeKey() {
    return mPageSizeKey;
  }
  
  public void setPageSizeKey(String pageSizeKey) {
    mPageSizeKey = pageSizeKey;
  }
  
  public String getNextIndexKey() {
    return mNextIndexKey;
  }
  
  public void setNextIndexKey(String nextIndexKey) {
    mNextIndexKey = nextIndexKey;
  }
  
  public String getIDKey() {//主钥的
    return mIDKey;
  }

  public String getmPageKeyEx() {
  	return mPageKeyEx;
  }

  public void setmPageKeyEx(String mPageKeyEx) {
  	this.mPageKeyEx = mPageKeyEx;
  }

  public void setIDKey(String idKey) {
    mIDKey = idKey;
  }

  public int getTotalNum(){
    return totalNum;
  }
  
  /*
   * 是否已到最后一页
   */
  protected boolean isFinish(){
    return isFinished;
  }
  /*
   * 是否已到第一页
   */
  protected boolean isRechBegin(){
    return isBeginning;
  }
  
  public void setPageSize(int pageSize) {
    this.pageSize = pageSize;
  }

  public int getPageSize() {
    return pageSize;
  }
  
  /**
   * Stores the reference; subclass getters write page keys into this same object and return it.
   */
  protected void setParam(Parameter param){
    this.param = param;
  }
  

  protected abstract boolean putLstPage(PageDataObject pdo);

  protected abstract boolean removeLstPage(PageDataObject pdo);

  protected abstract boolean putFstPage(PageDataObject pdo);

  protected abstract boolean removeFstPage(PageDataObject pdo);
	
	protected abstract void clearState();

	protected abstract Parameter getPrePageParam();

	protected abstract Parameter getNxtPageParam();

	protected abstract Parameter getFstPageParam();

	protected abstract Parameter getLstPageParam();

	protected abstract Parameter getOriginPageParam();

	/**
	 * Empty hook that subclasses may override when a page of data has finished.
	 */
	public void onPageDataFinsh(PageDataObject mPageDataObj, int linecolums_mode) {    
  }
  
}
