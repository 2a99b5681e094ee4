/*
 * Computes grid geometry for a list that shows several items per row. In adjust mode the column
 * count comes from the list width and target item width; in fixed mode the item width comes from
 * the set column count. Item height is scaled by the target aspect ratio but is never below the
 * configured height. setColumnWidth supplies the target size that startProcessRealSize uses. The
 * row count includes a partial last row only after setStateFinish(true).
 */
package android.taobao.datalogic;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class RichListRowManager{
	private int targetItemWidth;
	private int mItemHeight;
	private int mListWidth;
	private int mItemCountOfRow = 1;
	private int mRealItemHeight;
    public static final int COLOUMNS_FIXED_MODE=1,COLOUMNS_ADJUST_MODE=2;

    private int horizontalSpacing = 10;
    private int horizontalPadding = 10;
    private int mRealItemWidth;
    private boolean mFinishFlag=false;
    public int coloumnMode=COLOUMNS_ADJUST_MODE;
    private boolean init=false;

    static {
        ReportUtil.by(-248300183);
    }
	
    public void setColumnWidth(int width, int height){
        this.targetItemWidth = width;
        this.mItemHeight = height;
    }

    public int getItemHeight() {
        return this.mRealItemHeight;
    }

    public void setHorizontalSpacing(int horizontalSpacing){
        this.horizontalSpacing = horizontalSpacing;
    }
    public void setHorizontalPadding(int horizontalPadding){
        this.horizontalPadding = horizontalPadding;
    }
    
    public void setColoumnNum(int num){
    	this.mItemCountOfRow=num;
    	coloumnMode=COLOUMNS_FIXED_MODE;
    }
    
    /*
     * 设置起始参数
     */
    public void startProcessRealSize(int width){
    	mListWidth=width;
    	if(coloumnMode==COLOUMNS_ADJUST_MODE){
    		// Example: width 720, spacing 10, padding 10, target 200x300 gives
    		// (720+10-20)/(200+10) = 3 columns. Item width is (720-20-20)/3 = 226 and height is
    		// 300/200*226 = 339.
    		mItemCountOfRow=(mListWidth+horizontalSpacing-horizontalPadding*2)/(targetItemWidth+horizontalSpacing);
    		mRealItemWidth = (mListWidth- horizontalPadding*2-  horizontalSpacing *(mItemCountOfRow-1))/mItemCountOfRow;
    		mRealItemHeight = (int)(mItemHeight/1.0/targetItemWidth*mRealItemWidth);
    		if(mItemHeight>mRealItemHeight){
    			mRealItemHeight=mItemHeight;
    		}
    	}else{
    		// Example with 3 fixed columns: (720+10-20)/3 - 10 = 226 using integer division.
    		mRealItemWidth = (mListWidth+horizontalSpacing-horizontalPadding*2)/mItemCountOfRow-horizontalSpacing;
    		mRealItemHeight = (int)(mItemHeight/1.0/targetItemWidth*mRealItemWidth);
    		if(mItemHeight>mRealItemHeight){
    			mRealItemHeight=mItemHeight;
    		}
    	}
    	
    	init=true;
    }
    
    public int getListRowCount(int count){
    	// Before finishing, an incomplete last row is left out: 7 items in 3 columns gives 2 rows,
    	// and after finishing gives 3.
    	if(!mFinishFlag){
    		int i=count/mItemCountOfRow;
    		return i;
    	}else{
    		int i = (count%mItemCountOfRow)==0?0:1;
    		int j=count/mItemCountOfRow+i;
    		return j;
    	}
    }

    public int getRealItemWidth() {
        return mRealItemWidth;
    }

    public int getRealRowPadding() {
      return this.horizontalPadding;
    }
    
    public int getColumnSpacing(){
      return this.horizontalSpacing;
    }

    public int getListItemCountOfRow() {
        return mItemCountOfRow;
    }
    
    /**
     * Index of the first item in the given row, e.g. row 2 with 3 columns starts at item 6.
     */
    public int getRawPosition(int groupPosition) {
    	return groupPosition*mItemCountOfRow;
    }
    
    public void setStateFinish(boolean flag){
    	this.mFinishFlag=flag;
    }
    
    public boolean isInited(){
    	return init;
    }
}
