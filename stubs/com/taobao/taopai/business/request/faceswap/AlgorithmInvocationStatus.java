/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.request.faceswap):
 * the state of an algorithm call; algoData is the algorithm's own answer.
 */
package com.taobao.taopai.business.request.faceswap;

public class AlgorithmInvocationStatus<T> {
    public Data<T> data;
    public String errCode;

    public static class Data<T> {
        public String algoErrCode;
        public String algoErrMsg;
        public T algoData;
    }
}
