package android.alibaba.image;

import android.alibaba.image.sdk.pojo.ImageActionProvider;
import android.content.Intent;

/**
 * 需要打开其他页面并接收结果的图片操作；宿主页面把 onActivityResult 转给它
 */
public interface ActivityImageActionProvider extends ImageActionProvider {

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
