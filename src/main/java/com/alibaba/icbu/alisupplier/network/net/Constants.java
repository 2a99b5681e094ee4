/*
 * Aliases for the GET and POST request methods, shared within this package.
 */
package com.alibaba.icbu.alisupplier.network.net;

final class Constants {
    public static final Request.HttpMethod HTTP_METHOD_GET = Request.HttpMethod.GET;
    public static final Request.HttpMethod HTTP_METHOD_POST = Request.HttpMethod.POST;
}
