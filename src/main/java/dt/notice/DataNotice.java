package dt.notice;

/**
 * The notice that {@link DataNoticeManager} hands to its listeners on a first render. Callers
 * read no member of it yet.
 */
public class DataNotice {
}
