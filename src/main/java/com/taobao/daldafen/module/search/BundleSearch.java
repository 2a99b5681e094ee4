/*
 * Search module whose single instance registers SearchServiceImpl as the ISearchService
 * implementation and names itself "search"; it has no app-creation work.
 */
package com.taobao.daldafen.module.search;

import com.alibaba.icbu.alisupplier.api.search.ISearchService;
import com.alibaba.icbu.alisupplier.bundle.AbsBundle;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;

public class BundleSearch extends AbsBundle {

    private BundleSearch(){

    }

    @Override
    public void registerServices() {
        ServiceManager.getInstance().register(ISearchService.class, SearchServiceImpl.class);
    }

    @Override
    public String getName() {
        return "search";
    }

    @Override
    public void onAppCreate() {

    }

    /**
     * The instance is built when Holder is first loaded, on the first getInstance call; the
     * private constructor leaves this as the only instance.
     */
    static class Holder {
        static BundleSearch instance = new BundleSearch();
    }

    public static BundleSearch getInstance() {
        return Holder.instance;
    }
}
