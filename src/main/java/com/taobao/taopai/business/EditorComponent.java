package com.taobao.taopai.business;

import com.taobao.taopai.business.session.SessionClient;

public interface EditorComponent {
    Object getSessionClient();
    Object getFilterManager();
    public interface Builder {
        Object setSessionClient(SessionClient p0);
        default Object setActivity(ICheckParamsAvailable p0) {
            return null;
        }
    }
}
