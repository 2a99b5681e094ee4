/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.music2.request.list): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.music2.request.list;

import com.taobao.taopai.business.request.base.MtopRequestListener;

public class MusicListLikeBusiness {
    public Object execute(MusicListLikeParams p0, MtopRequestListener<MusicListLikeModel> p1) {
        return null;
    }
}
