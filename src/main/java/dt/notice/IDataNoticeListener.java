package dt.notice;

/**
 * Told by {@link DataNoticeManager} when a page has rendered its data for the first time.
 */
public interface IDataNoticeListener {
    void firstRender(DataNotice notice);
}
