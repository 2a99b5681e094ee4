package com.taobao.daldafen.android.newrainbow.base.request;

/**
 * A request sent over the channel. R is what send gives back (AbsRequest gives an Observable of
 * the response). A timeout of 0 or less means no limit; with hasNoResp no answer is awaited.
 */
public interface IRequest<R> {
    R send(byte[] data, long timeout, boolean hasNoResp);
}
