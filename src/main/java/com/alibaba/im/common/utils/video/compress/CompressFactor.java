/*
 * Reads a video's rotation, size, duration and bit rate (and, on API 28 and later, its frame
 * count) through MediaMetadataRetriever and packs both the source values and a chosen target size,
 * bit rate and render rotation into a CompressFactor. Each factory method opens the retriever with
 * openRetriever, copies out the metadata strings, releases it, and then parses them, using fixed
 * defaults for missing or non-numeric values. computeCompressFactor sizes the target by a numeric
 * level, while computeCompressFactorNew limits the short side to 720 and picks the bit rate from
 * pixel-count tiers. Both then swap width and height for 90 and 270 degree rotations and record
 * the angle to render with.
 */
package com.alibaba.im.common.utils.video.compress;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.mediastore.MediaStoreUtil;

public class CompressFactor {
    public int originalWidth;
    public int originalHeight;
    /**
     * Zero when the bit rate metadata is missing or not a number.
     */
    public int originalBitRate;
    /**
     * Microseconds: the metadata duration in milliseconds times 1000, or 1,000,000 when it can't
     * be parsed.
     */
    public long duration;
    public int targetWidth;
    public int targetHeight;
    public int bitRate;
    public boolean result;
    /**
     * Render angle picked from the source rotation: 90 gives 270, 270 gives 90, 180 gives 180, and
     * anything else gives 0.
     */
    public int rotateRender;
    /**
     * Frames per second, set only by computeCompressFactorNew; it stays -1 unless the frame count
     * could be read and the duration is positive.
     */
    public long originalFrameRate;
    /**
     * Zeroed when the source rotation is 90, 180 or 270; any other parsed angle is stored
     * unchanged.
     */
    public int rotationValue;
    /**
     * A retriever reading the source. Content URIs need the application Context; anything else is
     * passed as a plain path. A source it can't open releases the retriever and throws.
     */
    private static MediaMetadataRetriever openRetriever(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (MediaStoreUtil.isContentUri(path)) {
                retriever.setDataSource(SourcingBase.getInstance().getApplicationContext(), Uri.parse(path));
            } else {
                retriever.setDataSource(path);
            }
        } catch (RuntimeException e) {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
            throw e;
        }
        return retriever;
    }

    /**
     * Level 2 keeps the size with bit rate w*h*5, level 3 halves each side longer than 180, and
     * any other level scales to 2/3. For example, a 1280x720 source at the default level gives
     * 853x480 at 853*480*30 = 12,283,200. At level 3 it gives 640x360 at 320*180*10 = 576,000.
     */
    public static CompressFactor computeCompressFactor(final String path,int level){
        final MediaMetadataRetriever retriever = openRetriever(path);
        String rotationString = retriever.
                extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        String widthString = retriever.
                extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String heightString = retriever.
                extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String durationString = retriever.
                extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        String bitRateString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
        // All needed strings are already extracted, so the retriever can be released before any
        // parsing. A failed release is only logged.
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A missing rotation (parseInt throws NumberFormatException on null) falls back to 90, so
        // the target size is swapped below and rotateRender becomes 270.
        int rotationValue = 90;
        try {
            rotationValue = Integer.parseInt(rotationString);
        } catch (NumberFormatException e) {
            rotationValue = 90;
        }

        // Missing size values default to a 720x1280 source.
        int originalWidth=720;
        try {
             originalWidth=Integer.parseInt(widthString);
        } catch(NumberFormatException e){
            originalWidth=720;
        }

        int originalHeight=1280;
        try{
             originalHeight=Integer.parseInt(heightString);
        } catch (NumberFormatException e){
            originalHeight=1280;
        }

        int originalBitRate = 0;
        try {
            originalBitRate = Integer.parseInt(bitRateString);
        } catch (NumberFormatException e) {
        }

        long duration=1000000;

        try{
            // Milliseconds are converted to microseconds here.
            duration=Long.parseLong(durationString)*1000;
        } catch (NumberFormatException e){
            duration=1000000;
        }
        int targetWidth;
        int targetHeight;
        int targetBitRate;

        switch (level) {
            case 2:
                targetWidth=originalWidth;
                targetHeight=originalHeight;
                targetBitRate=originalWidth*originalHeight*5;
                break;
            case 3:
                targetWidth=originalWidth > 180 ? originalWidth/2 : originalWidth;
                targetHeight=originalHeight > 180 ? originalHeight/2 : originalHeight;
                targetBitRate=(targetWidth/2)*(targetHeight/2)*10;
                break;
            default:
                targetWidth=originalWidth*2/3;
                targetHeight=originalHeight*2/3;
                targetBitRate=targetWidth*targetHeight*30;
                break;
        }
        //视频旋转90度、180度或270度情况
        int rotateRender = 0;
        // For quarter turns the target width and height trade places. For example, a 853x480
        // target becomes 480x853 with rotateRender 270.
        if(rotationValue==90){
            rotationValue = 0;
            int temp = targetWidth;
            targetWidth = targetHeight;
            targetHeight = temp;
            rotateRender = 270;
        } else if(rotationValue==270){
            rotationValue = 0;
            int temp = targetWidth;
            targetWidth = targetHeight;
            targetHeight = temp;
            rotateRender = 90;
        } else if(rotationValue==180){
            rotationValue = 0;
            rotateRender = 180;
        }
        CompressFactor factor = new CompressFactor();
        factor.originalWidth = originalWidth;
        factor.originalHeight = originalHeight;
        factor.originalBitRate = originalBitRate;
        factor.duration = duration;
        factor.targetWidth = targetWidth;
        factor.targetHeight = targetHeight;
        factor.bitRate = targetBitRate;
        factor.rotationValue = rotationValue;
        factor.rotateRender = rotateRender;
        return factor;
    }
    /**
     * Frame rate is filled in here, and the size and bit rate come from fixed pixel-count tiers
     * rather than a level.
     */
    public static CompressFactor computeCompressFactorNew(String srcPath) {
        MediaMetadataRetriever retriever = openRetriever(srcPath);
        String rotationString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);//视频旋转方向
        String widthString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String heightString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String durationString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        String bitRateString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
        long video_FrameCount = -1;
        long video_FPS = -1;
        // The frame-count key is only queried on API 28 and later. Both strings must be non-empty
        // and all digits before they are parsed.
        if (Build.VERSION.SDK_INT >= 28) {
            String video_FrameCount_Str = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT);
            if (!TextUtils.isEmpty(video_FrameCount_Str) && TextUtils.isDigitsOnly(video_FrameCount_Str) && !TextUtils.isEmpty(durationString) && TextUtils.isDigitsOnly(durationString)) {
                video_FrameCount = Long.parseLong(video_FrameCount_Str);
                long duration = Long.parseLong(durationString);
                if (duration > 0) {
                    // Integer division, e.g. 300 frames over 10,000 ms gives 300*1000/10000 = 30.
                    video_FPS = video_FrameCount * 1000 / duration;
                }
            }
        }
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each catch leaves the initial value in place, so these defaults match the ones in
        // computeCompressFactor.
        int rotationValue = 90;
        try {
            rotationValue = Integer.parseInt(rotationString);
        } catch (NumberFormatException e) {
        }
        int originalWidth = 720;
        try {
            originalWidth = Integer.parseInt(widthString);
        } catch (NumberFormatException e) {
        }
        int originalHeight = 1280;
        try {
            originalHeight = Integer.parseInt(heightString);
        } catch (NumberFormatException e) {
        }
        int originalBitRate = 0;
        try {
            originalBitRate = Integer.parseInt(bitRateString);
        } catch (NumberFormatException e) {
        }
        long duration = 1000000;
        try {
            duration = Long.parseLong(durationString) * 1000;
        } catch (NumberFormatException e) {
        }
        int threshold = 720;
        int targetWidth = originalWidth;
        int targetHeight = originalHeight;
        //小于720p,有固定的比特率上限，如果原始比特率比上限更低，则使用原始比特率。
        //大于720p,有固定压缩规则。
        int width;
        int height;
        int targetBitRate;
        // Scaling happens only when the area is above 921600 and both sides exceed 720. For
        // example, 1920x1080 becomes (int)(1920/(1080/720.0)) = 1280 wide by 720 high. A 720x1280
        // source is not scaled because its short side is not above 720.
        if (targetWidth * targetHeight > 921600 && Math.min(originalWidth, originalHeight) > threshold) {
            //短边固定为720,长边按比例缩放
            if (originalWidth < originalHeight) {
                targetHeight = (int) (targetHeight / (originalWidth / (double) threshold));
                targetWidth = threshold;
            } else {
                targetWidth = (int) (targetWidth / (originalHeight / (double) threshold));
                targetHeight = threshold;
            }
        }
        width = targetWidth;
        height = targetHeight;
        // The tiers use the scaled size. A 1280x720 result has exactly 921600 = 960*960 pixels, so
        // it lands in the top tier. With an original rate of 20,000,000, 20,000,000/20 =
        // 1,000,000, which is raised to the floor of 2,150,400.
        if (width * height >= (960 * 960)) {
            //比特率取原始比特率的1/20,并限定在上下限之间
            targetBitRate = (int) Math.min(Math.max(2150400d, originalBitRate / 20d), 3788800d);
        } else if (width * height >= 442368) {
            if (originalBitRate > 1331200) {
                targetBitRate = 1228800;
            } else {
                targetBitRate = originalBitRate;
            }
        } else if (width * height >= 307200) {
            if (originalBitRate > 921600) {
                targetBitRate = 832000;
            } else {
                targetBitRate = originalBitRate;
            }
        } else if (width * height >= 172800 && originalBitRate > 614400) {
            targetBitRate = 563200;
        } else {
            targetBitRate = originalBitRate;
        }
        //视频旋转90度、180度或270度情况
        int rotateRender = 0;
        // Same swap and render-angle mapping as in computeCompressFactor, applied after the bit
        // rate is chosen, so the tier choice does not depend on orientation.
        if (rotationValue == 90) {
            rotationValue = 0;
            int temp = targetWidth;
            targetWidth = targetHeight;
            targetHeight = temp;
            rotateRender = 270;
        } else if (rotationValue == 270) {
            rotationValue = 0;
            int temp = targetWidth;
            targetWidth = targetHeight;
            targetHeight = temp;
            rotateRender = 90;
        } else if (rotationValue == 180) {
            rotationValue = 0;
            rotateRender = 180;
        }
        CompressFactor factor = new CompressFactor();
        factor.originalWidth = originalWidth;
        factor.originalHeight = originalHeight;
        factor.originalBitRate = originalBitRate;
        factor.duration = duration;
        // Only this method sets originalFrameRate; computeCompressFactor leaves it at 0.
        factor.originalFrameRate = video_FPS;
        factor.targetWidth = targetWidth;
        factor.targetHeight = targetHeight;
        factor.bitRate = targetBitRate;
        factor.rotationValue = rotationValue;
        factor.rotateRender = rotateRender;
        return factor;
    }
}
