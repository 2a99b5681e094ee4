// Stand-in for the log SDK's uploader slot: what sends log files away.
package com.taobao.tao.log;

public interface ITLogUploader {
}
