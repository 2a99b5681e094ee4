/*
 * Contract for the processors the factory builds; process() reports success as a boolean.
 */
package com.alibaba.icbu.iwb.extension.debug;

public interface QAPURIProcessor {
   boolean process();
}
