package android.alibaba.track.base.service;

/**
 * Where the tracking module writes its log lines, by level.
 */
public interface LogService {

    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
