package com.alibaba.icbu.app.seller.network;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The common parser binds a response body to the result type that it is made for. */
public class CommonResponseParserTest {

    public static class Result {
        public int code;
        public String message;
    }

    @Test
    public void aBodyIsBoundToTheParsersResultType() throws Exception {
        ResponseParser<Result> parser = new CommonResponseParser<Result>() {
        };

        Result result = parser.praseResponse("{\"code\":200,\"message\":\"ok\"}");

        assertEquals(200, result.code);
        assertEquals("ok", result.message);
    }
}
