/*
 * Keeps one shared routing registry that gathers module route providers, a home Activity and
 * global "before" classes. getRouteApi wraps the provider's route API so that each jump first
 * passes through the global befores in a BeforeInvokeHandler. Only the default handler at the end
 * of that chain performs the real jump. Setters return the Router so configuration calls can be
 * chained.
 */
package android.nirvana.core.bus.route;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Router {

    /**
     * A single package-visible instance, created when the class loads and returned by getInstance.
     */
    static final Router ROUTER = new Router();
    private boolean mDebug;
    private ModuleRouteProvider mModuleRouteProvider;
    private ArrayList<Class> mGlobalBeforeList;
    private Class mAppHomeActivity;

    public static Router getInstance(){
        return ROUTER;
    }

    Router() {
        mModuleRouteProvider = new ModuleRouteProvider(256);
    }

    public Router setDebug(boolean debug){
        mDebug = debug;
        return this;
    }

    public boolean isDebug(){
        return mDebug;
    }

    /**
     * The home Activity used when a schema matches no route, or when a jump goes back home.
     */
    public Class getAppHomeActivity() {
        return mAppHomeActivity;
    }

    public Router setAppHomeActivity(Class appHomeActivity) {
        mAppHomeActivity = appHomeActivity;
        return this;
    }

    public Router registerRouteProvider(RouteProvider routeProvider){
        mModuleRouteProvider.addRouteProvider(routeProvider);
        return this;
    }

    public ObservableBefore findBeforeInstance(String mudule, String clazz) {
        return mModuleRouteProvider.findBeforeInstance(mudule, clazz);
    }

    public RouteApi getRouteApi() {
        // Each call builds a new wrapper around the module provider.
        return mModuleRouteProvider.new ModuleRouterApi(){

            @Override
            public void jumpPage(final ActionContext actionContext) {
                // The before list is read when the jump happens, so befores added after
                // getRouteApi still apply.
                new BeforeInvokeHandler(getInstance().getGlobalBeforeList(), new BeforeInvokeHandler.DefaultHandler() {
                    @Override
                    public void handle(ActionContext context) {
                        // Reached only if the before chain calls the default handler. The context
                        // the chain passes on is used, not the original one.
                        Router.this.mModuleRouteProvider.getRouteApi().jumpPage(context);
                    }
                }).invokeNext(actionContext);
            }

            @Override
            public void jumpPageForResult(final ActionContext actionContext) {
                new BeforeInvokeHandler(getInstance().getGlobalBeforeList(), new BeforeInvokeHandler.DefaultHandler() {
                    @Override
                    public void handle(ActionContext context) {
                        Router.this.mModuleRouteProvider.getRouteApi().jumpPageForResult(context);
                    }
                }).invokeNext(actionContext);

            }
        };
    }

    /**
     * Creates the list on first use and accepts the same class more than once.
     */
    public void addGolbalBefore(Class<? extends Before> clazz) {
        if(mGlobalBeforeList == null){
            mGlobalBeforeList = new ArrayList<>();
        }
        mGlobalBeforeList.add(clazz);
    }

    /**
     * Adds a before that runs ahead of every route; with unique set, a class that is already in
     * the list is not added a second time.
     */
    public void addGlobalBefore(Class<? extends Before> clazz, boolean unique) {
        if (unique && mGlobalBeforeList != null && mGlobalBeforeList.contains(clazz)) {
            return;
        }
        addGolbalBefore(clazz);
    }

    List<Class> getGlobalBeforeList() {
        // Returns an empty immutable list before any before is added, so callers never get null.
        return mGlobalBeforeList == null? Collections.EMPTY_LIST: mGlobalBeforeList;
    }
}
