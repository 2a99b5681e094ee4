/*
 * Contract for choosing which QAP apps of a user need a plugin package update, and for applying
 * that update to the package files.
 */
package com.alibaba.icbu.alisupplier.coreplugin.biz.pkg;

import com.alibaba.icbu.iwb.extension.plugin.QAPApp;

import java.util.List;
import java.util.Set;

public interface IPluginPackageUpdater {

    public Set<QAPApp> pickNeedUpdatePluginIds(long userId, List<QAPApp> newAppList, boolean notAssetsPluginPackage);

    public boolean updatePackageFiles(long userId, List<QAPApp> newAppList, boolean notAssetsPluginPackage);

}
