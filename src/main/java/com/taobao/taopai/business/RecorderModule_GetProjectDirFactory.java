/*
 * Supplies the project directory as a File. Each get resolves a Context and a Project from their
 * providers and passes both to RecorderModule.getProjectDir. Nothing is cached, so a project that
 * has changed since the last call gives that call's result.
 */
package com.taobao.taopai.business;

import android.content.Context;
import com.taobao.taopai.business.project.Project;
import dagger.internal.Factory;
import java.io.File;
import javax.inject.Provider;

/**
 * Dagger factory for RecorderModule.getProjectDir.
 */
public final class RecorderModule_GetProjectDirFactory implements Factory<File> {

    private final Provider<Context> contextProvider;
    private final Provider<Project> projectProvider;

    public RecorderModule_GetProjectDirFactory(Provider<Context> contextProvider, Provider<Project> projectProvider) {
        this.contextProvider = contextProvider;
        this.projectProvider = projectProvider;
    }

    @Override
    public File get() {
        return getProjectDir(contextProvider.get(), projectProvider.get());
    }

    public static RecorderModule_GetProjectDirFactory create(Provider<Context> contextProvider, Provider<Project> projectProvider) {
        return new RecorderModule_GetProjectDirFactory(contextProvider, projectProvider);
    }

    public static File getProjectDir(Context context, Project project) {
        return RecorderModule.getProjectDir(context, project);
    }
}
