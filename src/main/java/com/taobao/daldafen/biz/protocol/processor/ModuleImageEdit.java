/*
 * Opens MultiImageModifyActivity for a list of image URIs. process splits the comma-separated uris
 * argument, drops blank entries and reads an optional start index. It then passes the list and
 * index, with the host and request id, to startByProtocol.
 */
package com.taobao.daldafen.biz.protocol.processor;

import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.ui.protocol.MultiImageModifyActivity;

import java.util.ArrayList;

public class ModuleImageEdit implements ProtocolProcessor {

    static {
        ReportUtil.by(-1171361874);
        ReportUtil.by(1298539372);
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams params) {
        BizResult<Void> result = new BizResult<>();

        ArrayList<String> urls = new ArrayList<>();
        String indexString = params.args.get("index");
        // A missing index defaults to 0; a non-numeric one throws NumberFormatException out of
        // process, and the value is not range-checked here.
        int index = indexString != null ? Integer.parseInt(indexString) : 0;
        // Example: "a.jpg, ,b.jpg " splits into three pieces, and trimming plus the blank check
        // keep only a.jpg and b.jpg.
        String[] uris = params.args.get("uris").split(",");
        if (uris != null) {
            String uri;
            for (int i = 0; i < uris.length; i++) {
                uri = uris[i].trim();
                if (!uri.equals("")) {
                    urls.add(uri);
                }
            }
        }

        // Input made only of commas or spaces ends here with an error, before any activity is
        // started.
        if (urls.size() == 0) {
            result.setSuccess(false);
            result.setErrorMsg("uris is empty or invalid");
            return result;
        }

        MultiImageModifyActivity.startByProtocol(
                params.metaData.activity
                , params.metaData.fragment
                , params.metaData.userId
                , urls
                , index
                , params.metaData.requestId);

        result.setSuccess(true);

        return result;
    }

    @Override
    public String getTrackTarget() {
        return null;
    }

}
