/*
 * Loads a Bitmap through the file task's source chain and can downsample it. It reshapes the
 * result into a rounded or circular image and caches it under its URL. Bitmaps decoded from
 * downloaded bytes are also written to the head directory under the MD5 name. Constructors and
 * chained setters set shape, padding, radius and compression, which are read on the background
 * thread, so they must be set before execute.
 */
package com.alibaba.mobileim.kit.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.utility.IMBitmapCache;
import com.alibaba.mobileim.utility.IMFileTools;
import com.alibaba.mobileim.utility.IMImageUtils;
import com.alibaba.mobileim.utility.IMThumbnailUtils;
import com.alibaba.wxlib.config.StorageConstant;

import java.io.File;

public class IMAsyncLoadImageTask extends IMAsyncLoadFileTask<Bitmap>{
    /**
     * May be null, in which case results are not cached.
     */
    protected IMBitmapCache bitmapCache;
    /**
     * 普通图片，长方形。
     */
    public final static int SHAPE_NORMAL = 0;

    /**
     * 圆角图片。
     */
    public final static int SHAPE_ROUNDED = 1;

    /**
     * 圆形图片。
     */
    public final static int SHAPE_CIRCLE = 2;
    /**
     * One of the SHAPE_ constants and 0 by default. Any other value leaves the bitmap unchanged,
     * because the switch has no default case.
     */
    private int shape;
    /**
     * Used only for the circular shape.
     */
    private int padding;
    /**
     * Used only for the rounded shape; 0 selects the helper's default radius.
     */
    private int roundPixels;
    /**
     * Divides the width to get the circle radius, so it must be nonzero. With the default of 2, a
     * 200-pixel-wide bitmap gets radius 100.
     */
    private int radiusRate = 2;
    //是否需要进行压缩
    private boolean needCompress;
    //最大尺寸像素
    private int maxPixels;
    //最小边长
    private int minSideLength;


    public IMAsyncLoadImageTask(IMBitmapCache bitmapCache, String id) {
        super(id);
        this.bitmapCache = bitmapCache;
    }

    public IMAsyncLoadImageTask(IMBitmapCache bitmapCache,String id,int shape) {
        super(id);
        this.bitmapCache=bitmapCache;
        this.shape=shape;
    }

    public IMAsyncLoadImageTask(IMBitmapCache bitmapCache,String id,int shape,int padding) {
        super(id);
        this.bitmapCache=bitmapCache;
        this.shape=shape;
        this.padding=padding;
    }

    public IMAsyncLoadImageTask(IMBitmapCache bitmapCache,String id,int shape,int padding,int radiusRate) {
        super(id);
        this.bitmapCache=bitmapCache;
        this.shape=shape;
        this.padding=padding;
        this.radiusRate = radiusRate;
    }
    public IMAsyncLoadImageTask(IMBitmapCache bitmapCache,String id,boolean isRound,int radius) {
        super(id);
        this.bitmapCache=bitmapCache;
        if(isRound)
            this.shape=IMAsyncLoadImageTask.SHAPE_ROUNDED;
        this.roundPixels=radius;
    }
    /**
     * reqHeight is stored as maxPixels and reqWidth as minSideLength; compression applies only if
     * both are positive.
     */
    public IMAsyncLoadImageTask(IMBitmapCache bitmapCache,String id,boolean isNeedCompress,int reqWidth,int reqHeight) {
        super(id);
        this.bitmapCache = bitmapCache;
        this.needCompress = isNeedCompress;
        this.maxPixels = reqHeight;
        this.minSideLength = reqWidth;
    }
    @Override
    protected Bitmap decode(String url,String fileName) {
        if(TextUtils.isEmpty(url)||TextUtils.isEmpty(fileName)){
            return null;
        }
        // A missing file in the storage directory falls back to treating the URL itself as a file
        // path.
        String filePath=StorageConstant.getFilePath() + File.separator + fileName;
        File file=new File(filePath);
        if(!file.exists()){
            filePath=url;
            file=new File(filePath);
        }
        Bitmap bitmap=null;
        // Branches on the task's url field, not the parameter; doInBackground passes the same
        // value for both.
        if (TextUtils.isDigitsOnly(this.url) ){
            try{
                int drawableId=Integer.valueOf(this.url);
                bitmap = BitmapFactory.decodeResource(YWChannel.getResources(), drawableId);
            }catch(NumberFormatException e){
                e.printStackTrace();
                bitmap=IMFileTools.decodeBitmap(filePath);
            } catch (Throwable e) {
                String exceptionName = "Throwable";
                WxLog.e(exceptionName,e.getMessage(),e);
            }
        }else if(this.url.startsWith("pic_1_")){
            bitmap = BitmapFactory.decodeResource(YWChannel.getResources(), YWChannel.getIdByName("drawable", this.url));
        }else{
            // Downsampling needs the flag and both limits above zero; otherwise the file is
            // decoded at full size, and a missing file gives null.
            if(file.exists() && needCompress && maxPixels >0 && minSideLength >0) {
                bitmap = IMFileTools.decodeBitmap(
                        filePath,
                        IMThumbnailUtils.generateBitmapOptionsSmartly(
                                filePath, maxPixels, minSideLength));
            }
            else if (file.exists()){
                bitmap = IMFileTools.decodeBitmap(filePath);
            }
        }
        // Shaping happens before caching, so the cache holds the shaped bitmap.
        bitmap = getShapeBitmap(bitmap);
        if(bitmap !=null ){
            WxLog.i("IMAsyncLoadImageTask", "bitmap isRecycle:"+bitmap.isRecycled());
            if (bitmapCache != null)
            	bitmapCache.save(url, bitmap);
            return bitmap;
        }
        return null;
    }

    @Override
    protected Bitmap decode(String url, byte[] bytes) {
        if(TextUtils.isEmpty(url)||bytes==null){
            return null;
        }
        Bitmap bitmap=null;
        if(needCompress && maxPixels >0 && minSideLength >0) {
            bitmap = IMFileTools.decodeBitmap(
                    bytes,
                    IMThumbnailUtils.generateBitmapOptionsSmartly(
                            bytes, maxPixels, minSideLength));
        } else {
            bitmap = IMFileTools.decodeBitmap(bytes);
        }

        bitmap = necessaryProcess(getShapeBitmap(bitmap), bytes);
        if (bitmap != null) {
            if (bitmapCache != null)
            	bitmapCache.save(url, bitmap);
            // Writes the original bytes, not the shaped bitmap, under md5Name, which
            // doInBackground set before downloading.
            IMFileTools.writeFile(StorageConstant.getHeadPath(),
                    this.md5Name, bytes);
            WxLog.i("IMAsyncLoadImageTask", "bitmap isRecycle:" + bitmap.isRecycled());
        }
        return bitmap;
    }

    /**
     * Returns a new shaped bitmap and recycles the input, so callers must use only the returned
     * object. For SHAPE_NORMAL it returns the input unchanged.
     */
    private Bitmap getShapeBitmap(Bitmap bitmap){
        WxLog.d("shape", "shape:"+shape);
        if(bitmap==null){
            return null;
        }
        switch(shape){
        case SHAPE_NORMAL:
        {
            break;
        }
        case SHAPE_ROUNDED:
        {
            Bitmap temp= roundPixels!=0?IMImageUtils.getRoundBitmap(bitmap,
                    bitmap.getWidth(),roundPixels):IMImageUtils.getRoundBitmap(bitmap,
                    bitmap.getWidth());
            bitmap.recycle();
            bitmap=temp;
            break;
        }
        case SHAPE_CIRCLE:
        {
            Bitmap temp = IMImageUtils.getCircleBitmap(bitmap, bitmap.getWidth()/radiusRate, padding);
            bitmap.recycle();
            bitmap=temp;
            break;
        }
        }
        return bitmap;
    }

    /**
     * All setters return this for chaining and take effect only if called before the task runs.
     */
    public IMAsyncLoadImageTask setNeedCompress (boolean b){
        needCompress = b;
        return this;
    }

    public IMAsyncLoadImageTask setMinSideLength(int minSideLength){
        this.minSideLength = minSideLength;
        return this;
    }

    public IMAsyncLoadImageTask setMaxPixels(int maxPixels){
        this.maxPixels = maxPixels;
        return this;
    }

    public IMAsyncLoadImageTask setRoundRadius(int radius){
        this.roundPixels = radius;
        return this;
    }

    /**
     * 子类用以执行一些必要的处理，子类获取的Bitmap为已处理过的非原始图片
     * @param originalBmp 当前需要显示的图片，已经过形状处理
     * @param originalData 原始图片处理前数据
     * @return 需要显示的bitmap 如果返回null 则认为处理失败
     */
    protected Bitmap necessaryProcess(Bitmap originalBmp, byte[] originalData){
        return originalBmp;
    }
}
