/*
 * An immutable request pairing a template index with a scene name. The constructor sets both final
 * fields as given, null included.
 */
package android.alibaba.support.dinamicpreload.pojo;

/**
 * 一次模板下载：要下载的模板索引与发起下载的场景
 */
public class TemplateDownloadInfo {

    public final PreloadTemplateIndex templateIndex;
    public final String scene;

    public TemplateDownloadInfo(PreloadTemplateIndex templateIndex, String scene) {
        this.templateIndex = templateIndex;
        this.scene = scene;
    }
}
