/*
 * An image value holding two url fields. It gives fastjson output and equality by both urls.
 */
package android.alibaba.support.base.service.pojo;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.Objects;

/**
 * 图片信息：原图地址与 webp 地址
 */
public class ImageInfo implements Serializable {

    public String imgUrl;
    public String webpImgUrl;

    /**
     * 转成 JSON 文本，null 时返回 "null"
     */
    public static String toJsonString(ImageInfo info) {
        // Writes the literal text null for a null info, so the output is always a JSON value.
        return info == null ? "null" : JSON.toJSONString(info);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageInfo)) {
            return false;
        }
        ImageInfo other = (ImageInfo) o;
        // Objects.equals counts two null urls as equal, so two infos with no urls are equal.
        return Objects.equals(imgUrl, other.imgUrl) && Objects.equals(webpImgUrl, other.webpImgUrl);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, which keeps equal infos in the same
        // hash bucket.
        return Objects.hash(imgUrl, webpImgUrl);
    }
}
