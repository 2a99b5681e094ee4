/*
 * Stand-in for the API gateway SDK (mtopsdk): a named gateway client. It keeps the environment,
 * ttid and session of its callers and builds requests (MtopBuilder) that go over HTTP to the
 * address that MtopSetting names.
 */
package mtopsdk.mtop.intf;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.xstate.XState;

public class Mtop {

    public interface Id {
        String INNER = "INNER";
        String OPEN = "OPEN";
    }

    private static final Map<String, Mtop> INSTANCES = new ConcurrentHashMap<>();

    private final String instanceId;
    private volatile Context context;
    private volatile String ttid;
    private volatile EnvModeEnum envMode = EnvModeEnum.ONLINE;
    private final Map<String, String[]> multiAccountSessions = new ConcurrentHashMap<>();
    private volatile boolean inited;

    protected Mtop(String instanceId, Context context) {
        this.instanceId = instanceId;
        init(context);
    }

    private void init(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            this.context = app == null ? context : app;
            SDKConfig.getInstance().setGlobalContext(this.context);
            inited = true;
        }
    }

    public static Mtop instance(Context context) {
        return instance(Id.INNER, context, null);
    }

    public static Mtop instance(Context context, String ttid) {
        return instance(Id.INNER, context, ttid);
    }

    public static Mtop instance(String instanceId, Context context) {
        return instance(instanceId, context, null);
    }

    public static Mtop instance(String instanceId, Context context, String ttid) {
        String id = instanceId == null || instanceId.isEmpty() ? Id.INNER : instanceId;
        Mtop mtop = INSTANCES.get(id);
        if (mtop == null) {
            synchronized (Mtop.class) {
                mtop = INSTANCES.get(id);
                if (mtop == null) {
                    mtop = new Mtop(id, context);
                    INSTANCES.put(id, mtop);
                }
            }
        }
        if (!mtop.inited && context != null) {
            mtop.init(context);
        }
        if (ttid != null) {
            mtop.registerTtid(ttid);
        }
        return mtop;
    }

    public Mtop registerTtid(String ttid) {
        if (ttid != null) {
            this.ttid = ttid;
            SDKConfig.getInstance().setGlobalTtid(ttid);
        }
        return this;
    }

    /**
     * Only the mode is recorded here: MtopBuilder in this stub always sends to the address
     * MtopSetting names, whatever the mode, whereas the SDK chooses its gateway domain by
     * environment.
     */
    public Mtop switchEnvMode(EnvModeEnum envMode) {
        if (envMode != null) {
            this.envMode = envMode;
            SDKConfig.getInstance().setGlobalEnvMode(envMode);
        }
        return this;
    }

    /** The prefix under which this instance keeps its default session in XState. */
    private String statePrefix() {
        return instanceId + "$DEFAULT";
    }

    public Mtop registerSessionInfo(String sid, String userId) {
        if (sid == null) {
            XState.n(statePrefix(), "sid");
        } else {
            XState.setValue(statePrefix(), "sid", sid);
        }
        if (userId == null) {
            XState.n(statePrefix(), "uid");
        } else {
            XState.setValue(statePrefix(), "uid", userId);
        }
        return this;
    }

    public Mtop registerMultiAccountSession(String userInfo, String sid, String userId) {
        if (userInfo == null) {
            return registerSessionInfo(sid, userId);
        }
        multiAccountSessions.put(userInfo, new String[]{sid, userId});
        return this;
    }

    /** The session id kept for the account (null for the default session). */
    public String getSid(String userInfo) {
        if (userInfo != null) {
            String[] session = multiAccountSessions.get(userInfo);
            if (session != null) {
                return session[0];
            }
        }
        return XState.getValue(statePrefix(), "sid");
    }

    public void unInit() {
        inited = false;
        multiAccountSessions.clear();
        registerSessionInfo(null, null);
    }

    public MtopBuilder build(MtopRequest request, String ttid) {
        return new MtopBuilder(this, request, ttid);
    }

    public MtopBuilder build(IMTOPDataObject request, String ttid) {
        return new MtopBuilder(this, request, ttid);
    }
}
