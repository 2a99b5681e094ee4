// Stand-in for the Pinterest SDK (shrunk name): a Pinterest user.
package unnamed;

public class gv {

    private final String mId;
    private final String mUsername;

    public gv(String id, String username) {
        mId = id;
        mUsername = username;
    }

    /** The user's id. */
    public String a() {
        return mId;
    }

    /** The user's name. */
    public String b() {
        return mUsername;
    }
}
