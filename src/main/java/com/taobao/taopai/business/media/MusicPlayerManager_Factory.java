/*
 * get pulls a Project from the provider on each call and passes it to the constructor, so every
 * call yields a new manager. create wraps a provider, and newInstance builds a manager directly
 * from a project.
 */
package com.taobao.taopai.business.media;

import com.taobao.taopai.business.project.Project;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for MusicPlayerManager.
 */
public final class MusicPlayerManager_Factory implements Factory<MusicPlayerManager> {

    private final Provider<Project> projectProvider;

    public MusicPlayerManager_Factory(Provider<Project> projectProvider) {
        this.projectProvider = projectProvider;
    }

    @Override
    public MusicPlayerManager get() {
        return newInstance(projectProvider.get());
    }

    public static MusicPlayerManager_Factory create(Provider<Project> projectProvider) {
        return new MusicPlayerManager_Factory(projectProvider);
    }

    public static MusicPlayerManager newInstance(Project project) {
        return new MusicPlayerManager(project);
    }
}
