/*
 * Stand-in for the gateway business layer (remotebusiness): an IRemoteListener that is also told
 * of system errors (network failures, gateway system codes, lost sessions) apart from business
 * errors.
 */
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.domain.MtopResponse;

public interface IRemoteBaseListener extends IRemoteListener {

    void onSystemError(int requestType, MtopResponse response, Object context);
}
