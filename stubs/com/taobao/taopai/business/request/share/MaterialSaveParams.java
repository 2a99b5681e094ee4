/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.request.share): the
 * parameters of the material video save request, sent as JSON.
 */
package com.taobao.taopai.business.request.share;

public class MaterialSaveParams {
    public Object tag;
    public String coverUrl;
    public String fileId;
    public String fileUrl;

    public MaterialSaveParams(Object tag, String coverUrl, String fileId, String fileUrl) {
        this.tag = tag;
        this.coverUrl = coverUrl;
        this.fileId = fileId;
        this.fileUrl = fileUrl;
    }
}
