/*
 * Creates editor sessions that share one context, session client, compositor and plugin list. Each
 * session gets the same data-operation callback, through which project changes flow back to this
 * manager, the session client and the compositor.
 */
package com.taobao.taopai.container.edit;

import android.content.Context;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.container.edit.comprovider.CompositorContext;

import java.util.ArrayList;
import java.util.List;

public class MediaEditorManager {
    private Context mContext;
    private Project mProject;
    List<IPlugin> plugins = new ArrayList<>();
    private SessionClient mSessionClient;
    private CompositorContext mCompositor;

    public MediaEditorManager(Context context, SessionClient sessionClient, Project project, CompositorContext compositor) {
        this.mContext = context;
        this.mProject = project;
        this.mSessionClient = sessionClient;
        this.mCompositor = compositor;
    }

    public MediaEditorSession createSession() {
        MediaEditorSession session = new MediaEditorSession(mContext, mSessionClient, mProject, mCompositor, plugins);
        session.setDataOperationCallback(dataOperationCallback);
        return session;
    }

    public void addPlugin(IPlugin plugin) {
        plugins.add(plugin);
    }


    /**
     * mProject is replaced before the session client and compositor are told, so sessions created
     * afterwards start from the updated project.
     */
    MediaEditorSession.IDataOperationCallback dataOperationCallback = new MediaEditorSession.IDataOperationCallback() {
        @Override
        public void onDataOperationChange(Project project) {
            mProject = project;
            mSessionClient.setProject(mProject);
            mCompositor.dataOperationChange(mProject);
        }
    };


}
