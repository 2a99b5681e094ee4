package movie.taobao.com.videocache.asyncTask;

/** Names a group of keyed video tasks; ids made with the same name are equal. */
public class VideoUniqueId {
    private static final String DEFAULT_NAME = "video";

    private final String name;

    public VideoUniqueId() {
        this(DEFAULT_NAME);
    }

    public VideoUniqueId(String name) {
        this.name = name == null ? DEFAULT_NAME : name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VideoUniqueId && ((VideoUniqueId) o).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
