package com.taobao.taopai.business;

import android.content.Intent;

/**
 * A page that checks the parameters it was started with before it goes on.
 */
public interface ICheckParamsAvailable {
    boolean isParamsAvailable(Intent intent);
}
