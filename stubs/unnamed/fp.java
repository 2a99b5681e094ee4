// Stand-in for the Google App Indexing API (shrunk name): an Action (its schema.org type, the
// Thing it is about and its status). Built through fp.a; nothing is sent anywhere.
package unnamed;

public class fp {

    private final String mType;
    private final fs mObject;
    private final String mActionStatus;

    fp(String type, fs object, String actionStatus) {
        mType = type;
        mObject = object;
        mActionStatus = actionStatus;
    }

    public String getType() {
        return mType;
    }

    public fs getObject() {
        return mObject;
    }

    public String getActionStatus() {
        return mActionStatus;
    }

    /** Builder of an Action of the given type. */
    public static class a {
        private final String mType;
        private fs mObject;
        private String mActionStatus;

        public a(String type) {
            mType = type;
        }

        /** Sets the Thing the action is about. */
        public a a(fs object) {
            mObject = object;
            return this;
        }

        /** Sets the action status. */
        public a b(String actionStatus) {
            mActionStatus = actionStatus;
            return this;
        }

        /** Builds the Action. */
        public fp a() {
            return new fp(mType, mObject, mActionStatus);
        }
    }
}
