/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.clip): Dagger factory of TPClipManager.
 */
package com.taobao.taopai.clip;

import com.taobao.taopai.business.project.Project;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for TPClipManager.
 */
public final class TPClipManager_Factory implements Factory<TPClipManager> {

    private final Provider<Project> projectProvider;

    public TPClipManager_Factory(Provider<Project> projectProvider) {
        this.projectProvider = projectProvider;
    }

    @Override
    public TPClipManager get() {
        return newInstance(projectProvider.get());
    }

    public static TPClipManager_Factory create(Provider<Project> projectProvider) {
        return new TPClipManager_Factory(projectProvider);
    }

    public static TPClipManager newInstance(Project project) {
        return new TPClipManager(project);
    }
}
