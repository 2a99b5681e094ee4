/*
 * Builds the image-processing suffix added to an image URL: Builder collects resize, quality,
 * rotation, tone, crop, format and watermark settings, clamping each value as it is set, and
 * builderStr writes them out in a fixed order. Numeric and boolean settings become "_<value><key>"
 * segments after a leading "@". An advanced crop adds an x-y-width-height segment, the output
 * format adds a "." suffix, and a watermark adds an encoded "|" followed by "&key=value" pairs.
 * Settings left at 0 or false are omitted, so several setters clamp to at least 1.
 */
package com.alibaba.sdk.android.media.imageloader;

import android.text.TextUtils;

import com.alibaba.sdk.android.media.core.Constants;
import com.alibaba.sdk.android.media.utils.EncodeUtil;
import com.alibaba.sdk.android.media.utils.MediaLog;
import com.alibaba.sdk.android.media.utils.StringUtils;

public class ImageOptions {

    private static final String TAG = "ImageOptions";
    /**
     * The Builder is held, not copied, so setter calls made on the same Builder after build still
     * change what builderStr produces.
     */
    private final Builder builder;

    /**
     * 追加水印参数 &key=value，空字符串或 0 不追加
     */
    private void appendMark(StringBuilder waterMarkStr, String str, Object value) {
        // Only String and Integer values are considered; any other type, such as a Boolean, is
        // ignored, and the value is written through string concatenation.
        if (value != null) {
            boolean append = false;
            if (value instanceof String && !TextUtils.isEmpty((String) value)) {
                append = true;
            } else if (value instanceof Integer && (Integer) value != 0) {
                append = true;
            }
            if (append) {
                waterMarkStr.append("&" + str
                        + "=" + value);
            }
        }
    }

    /**
     * 追加图片处理参数 _valuekey，0 或 false 不追加，true 写作 1
     */
    private void appendPrm(StringBuilder imageFormatStr, String str, Object value) {
        // Integer and Boolean are the only handled types; the Builder fields passed in are
        // primitives, so autoboxing means value is never null here.
        if (value != null) {
            if (value instanceof Integer && (Integer) value != 0) {
                imageFormatStr.append("_" + value + str);
            } else if (value instanceof Boolean && (Boolean) value) {
                imageFormatStr.append("_" + "1" + str);
            }
        }
    }

    public String builderStr() {
        if (builder == null) {
            return null;
        }
        // Example: width 300, height 200 and quality 80 with nothing else set give
        // "@_300w_200h_80Q" followed by the format suffix.
        StringBuilder imageFormatStr = new StringBuilder("@");
        // 宽
        appendPrm(imageFormatStr, "w", builder.width);
        // 高
        appendPrm(imageFormatStr, "h", builder.height);
        // 质量
        appendPrm(imageFormatStr, "Q", builder.quality);
        // 放大比
        appendPrm(imageFormatStr, "x", builder.multiple);
        // 旋转角度
        appendPrm(imageFormatStr, "r", builder.rotate);
        // 图片亮度
        appendPrm(imageFormatStr, "b", builder.brightness);
        // 图片对比度
        appendPrm(imageFormatStr, "d", builder.contrast);
        // 根据原框比例
        appendPrm(imageFormatStr, "i", builder.immobilize);

        // 剪切
        appendPrm(imageFormatStr, "c", builder.cut);
        // 锐化
        appendPrm(imageFormatStr, "e", builder.edge);
        // 根据手机横纵屏适应图片的长宽
        appendPrm(imageFormatStr, "o", builder.orientation);
        // 判断原图片比框小的时候是否放大
        appendPrm(imageFormatStr, "l", builder.limit);
        // Written only when any of x, y, width or height is non-zero. Width and
        // height are written as given, e.g. "_10-20-300-200a".
        if (builder.cutX != 0 || builder.cutY != 0 || builder.cutWidth != 0 || builder.cutHeight != 0) {
            // 高级剪切：x-y-宽-高
            imageFormatStr.append("_" + builder.cutX
                    + "-" + builder.cutY
                    + "-" + builder.cutWidth
                    + "-" + builder.cutHeight
                    + "a");
        }
        // 输出格式
        if (builder.format != null) {
            // format starts as WEBP and its setter ignores null, so this suffix is always written.
            imageFormatStr.append("." + builder.format.getFileTypeEnum().getFormat());
        }
        if (builder.waterMark != null) {
            WaterMark waterMark = builder.waterMark;

            imageFormatStr.append(EncodeUtil.encodeURL("|"));
            // The mode number, 1 for image or 2 for text, is always written; the offsets,
            // transparency and font size that follow are skipped while still 0, that is, until
            // their setters clamp them to at least 1.
            imageFormatStr.append("watermark" + "=" + waterMark.mode);
            // 水印图的位置
            appendMark(imageFormatStr, "p", waterMark.position.getFormat());
            // 横坐标(单位为像素)
            appendMark(imageFormatStr, "x", waterMark.distanceX);
            // 纵坐标(单位为像素)
            appendMark(imageFormatStr, "y", waterMark.distanceY);
            // 透明度
            appendMark(imageFormatStr, "t", waterMark.transparency);
            // 图片水印
            if (WaterMark.MODE_IMAGE == waterMark.mode) {
                // The logo path is Base64-encoded before appending, so an empty encoded result is
                // skipped like any empty string; the text branch encodes the text, font type and
                // colour the same way, and skips the colour when it is blank.
                appendMark(imageFormatStr, "object", EncodeUtil.encodeBase64(waterMark.logoPath));
            } else if (WaterMark.MODE_FONT == waterMark.mode) {
                // 文字水印，文字内容
                appendMark(imageFormatStr, "text", EncodeUtil.encodeBase64(waterMark.fontText));
                // 文字的字体
                appendMark(imageFormatStr, "type", EncodeUtil.encodeBase64(waterMark.fontType.getFormat()));
                // 文字大小
                appendMark(imageFormatStr, "size", waterMark.fontSize);
                // 文字的颜色
                if (!StringUtils.isBlank(waterMark.fontColor))
                    appendMark(imageFormatStr, "color", EncodeUtil.encodeBase64(waterMark.fontColor));
            }
        }
        String format = imageFormatStr.toString();
        MediaLog.i(TAG, "builderStr:" + format);
        return format;
    }

    private ImageOptions(Builder builder) {
        this.builder = builder;
    }

    /**
     * Uses only Builder defaults, so the result is "@" plus the WEBP format suffix, with no
     * processing segments.
     */
    public static ImageOptions createSimple() {
        return new Builder().build();
    }

    public static class Builder {
        /**
         * Int fields left unset stay 0 and booleans stay false, which builderStr treats as not
         * requested.
         */
        private int width;
        private int height;
        private int quality;
        private int multiple;
        private int rotate;
        private int brightness;
        private int contrast;
        private boolean immobilize;
        private boolean cut;
        private int cutX;
        private int cutY;
        private int cutWidth;
        private int cutHeight;
        // 边缘锐化
        private boolean edge;
        private boolean orientation;
        private boolean limit;
        private WaterMark waterMark;
        /**
         * Default output format; format(null) keeps it, so it is never null.
         */
        private Constants.ImageLoader.ImageFormat format = Constants.ImageLoader.ImageFormat.WEBP;

        public Builder advanceCut(int x, int y, int width, int height) {
            cutX = Math.max(0, x);
            cutY = Math.max(0, y);
            cutWidth = width;
            cutHeight = height;
            return this;
        }

        public Builder brightness(int brightness) {
            // Clamped to [-100, 100]; 0 is omitted, while a negative value appears as, for
            // example, "_-50b".
            this.brightness = Math.max(-100, Math.min(100, brightness));
            return this;
        }

        public ImageOptions build() {
            return new ImageOptions(this);
        }

        public Builder contrast(int contrast) {
            // Same range as brightness; contrast(150) stores 100 and yields "_100d".
            this.contrast = Math.max(-100, Math.min(100, contrast));
            return this;
        }

        public Builder cut(boolean cut) {
            this.cut = cut;
            return this;
        }

        /**
         * 表示图片的锐度。
         */
        public Builder edge(boolean edge) {
            this.edge = edge;
            return this;
        }

        /**
         * 最后 输出的格式
         */
        public Builder format(Constants.ImageLoader.ImageFormat format) {
            if (format != null) {
                this.format = format;
            }
            return this;
        }

        /**
         * 表示图片的高度，最小为1
         */
        public Builder height(int height) {
            // Because of the minimum, any call, even height(0), makes the h segment appear; only a
            // height that was never set is omitted.
            this.height = Math.max(1, height);
            return this;
        }

        /**
         * 根据原图和框的比例来决定图片的大小
         */
        public Builder immobilize(boolean immobilize) {
            this.immobilize = immobilize;
            return this;
        }

        /**
         * 当原图比框小的时候是否进行放大
         */
        public Builder limit(boolean limit) {
            this.limit = limit;
            return this;
        }

        /**
         * 该参数表示图片的放大倍数，最小为1
         */
        public Builder multiple(int multiple) {
            // As with width and height, calling this always writes an x segment; multiple(0) gives
            // "_1x".
            this.multiple = Math.max(1, multiple);
            return this;
        }

        /**
         * 自动适应手机横纵
         */
        public Builder orientation(boolean orientation) {
            this.orientation = orientation;
            return this;
        }

        /**
         * 表示图片的质量，取值范围：1-100
         */
        public Builder quality(int quality) {
            // quality(0) stores 1 and quality(150) stores 100, so once called the Q segment is
            // always written.
            this.quality = Math.min(Math.max(1, quality), 100);
            return this;
        }

        /**
         * 图片的旋转角度
         */
        public Builder rotate(int rotate) {
            // The sign is dropped before the modulo: rotate(-450) gives 450 % 360 = 90, and
            // rotate(360) gives 0, which omits the r segment.
            this.rotate = Math.abs(rotate) % 360;
            return this;
        }

        public Builder waterMark(WaterMark waterMark) {
            this.waterMark = waterMark;
            return this;
        }

        /**
         * 表示图片的宽度，最小为1
         */
        public Builder width(int width) {
            this.width = Math.max(1, width);
            return this;
        }
    }

    public static class WaterMark {
        /**
         * mode is fixed by the constructor used and selects which parameters builderStr writes.
         */
        private static final int MODE_IMAGE = 1;
        private static final int MODE_FONT = 2;
        // 模式类型 （1为图片水印 2为文字水印）
        private int mode;
        // 图片Logo路径
        private String logoPath;
        // 文字水印
        private String fontText;
        /**
         * Kept when the text constructor is given a null font type.
         */
        private Constants.ImageLoader.FontType fontType = Constants.ImageLoader.FontType.ZHENHEI;
        private String fontColor;
        private int fontSize;
        private Constants.ImageLoader.WatermarkPosition position = Constants.ImageLoader.WatermarkPosition.RIGHT_BOTTOM;
        private int distanceX;
        // 透明度
        private int transparency;
        private int distanceY;

        public WaterMark(String logoPath) {
            mode = MODE_IMAGE;
            this.logoPath = logoPath;
        }

        public WaterMark(String fontText, Constants.ImageLoader.FontType fontType) {
            mode = MODE_FONT;
            this.fontText = fontText;
            if (fontType != null) {
                this.fontType = fontType;
            }
        }

        /**
         * 横坐标(单位为像素) 用来指定x方向的偏移，取值范围为[1-4096]
         */
        public void setDistanceX(int x) {
            // Offsets left unset stay 0 and are omitted; any call stores at least 1, so
            // setDistanceX(0) stores 1 and setDistanceX(5000) stores 4096.
            this.distanceX = Math.min(4096, Math.max(x, 1));
        }

        /**
         * 纵坐标(单位为像素), 用来指定y方向的偏移，取值范围为[1-4096]
         */
        public void setDistanceY(int y) {
            this.distanceY = Math.min(4096, Math.max(y, 1));
        }

        /**
         * 字体颜色
         */
        public void setFontColor(String color) {
            // Stored as given; builderStr skips it when blank.
            this.fontColor = color;
        }

        /**
         * 字体大小
         */
        public void setFontSize(int y) {
            // Clamped to [1, 1000], so once set the size parameter is always written.
            this.fontSize = Math.max(1, Math.min(y, 1000));
        }

        /**
         * 图片水印的位置
         */
        public void setPosition(Constants.ImageLoader.WatermarkPosition position) {
            if (position != null) {
                this.position = position;
            }
        }

        /**
         * 透明度
         */
        public void setTransparency(int transparency) {
            // Clamped to [1, 100]; setTransparency(0) stores 1, so the parameter is omitted only
            // if this is never called.
            this.transparency = Math.min(100, Math.max(transparency, 1));
        }
    }
}
