/*
 * A callback that receives a value together with a Result status of success, failure or
 * cancellation.
 */
package com.taobao.gpuview.base.operate;

public interface IResultObserver<T> {

    public static class Result {
        public static Result CANCELED = new Result(2, "");
        public static Result FAILED = new Result(1, "");
        public static Result SUCCESS = new Result(0, "");
        private final int code;
        public final String message;

        private Result(int code, String message) {
            this.code = code;
            this.message = message;
        }

        /**
         * Copies the status code and attaches a new message, so the shared status objects are not
         * modified.
         */
        public final Result withMessage(String message) {
            return new Result(this.code, message);
        }

        /**
         * Compares only the status code, so SUCCESS.withMessage("x") still matches SUCCESS, and
         * null never matches.
         */
        public final boolean isEqule(Result result) {
            return result != null && result.code == this.code;
        }
    }

    void observe(T t, Result result);
}
