/*
 * Forwards a batch of cloud files to another user in a background job and reports through the
 * SendCallback given at construction. batchForward turns the (file id, parent id) pairs into
 * FileNode objects and builds a Scene from the two login ids. Both go to
 * BizChatDocuments.sendCloudFiles inside a job fired on the network queue. The callback gets
 * onReady before the send and onError if the job fails; otherwise each returned card is wrapped in
 * a SendCloudResult and the list goes to onFinish.
 */
package android.alibaba.im.common.presenter;

import android.alibaba.im.common.api.BizChatDocuments;
import android.alibaba.im.common.cloud.SendCallback;
import android.alibaba.im.common.cloud.SendCloudResult;
import com.alibaba.im.common.model.cloud.CloudFileCard;
import com.alibaba.im.common.model.cloud.FileNode;
import com.alibaba.im.common.model.cloud.Scene;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.AsyncContract;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class ForwardPresenterImpl
        implements ForwardPresenter {
    private SendCallback mSendCallback;

    public ForwardPresenterImpl(SendCallback mSendCallback) {
        this.mSendCallback = mSendCallback;
    }

    @Override
    public void batchForward(final List<Pair<Long, Long>> selectedFileList, final String loginId, final String toLoginId) {

        Async.on(new AsyncContract<ArrayList<CloudFileCard>>() {
            @Override
            public void error(Exception e) {
                mSendCallback.onError("ForwardPresenter01", "sendCloudFiles error");
            }

            @Override
            public ArrayList<CloudFileCard> doJob() throws Exception {
                // onReady is signalled from inside the job, before the send, on whatever thread
                // runs doJob.
                mSendCallback.onReady();

                //generate the nodes
                //发送文件
                ArrayList<CloudFileCard> files =
                        BizChatDocuments.getInstance().sendCloudFiles(generateNodes(selectedFileList), buildScene(loginId, toLoginId));
                // A null or empty reply is turned into null, and result treats both alike,
                // finishing with an empty list.
                if (files == null || files.size() <= 0) {
                    return null;
                }

                return files;
            }

            @Override
            public void result(ArrayList<CloudFileCard> files) {

                List<SendCloudResult> resultList = new ArrayList<>();
                if (files != null && files.size() > 0) {
                    for (CloudFileCard file : files) {
                        if (file != null) {
                            resultList.add(new SendCloudResult(file));
                        } else {
                            // A null card reports an error but does not stop the loop, so onFinish
                            // still gets the valid cards.
                            mSendCallback.onError("ForwardPresenter02", "sendCloudFiles: Result is empty");
                        }
                    }
                }
                mSendCallback.onFinish(resultList);
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    private List<FileNode> generateNodes(List<Pair<Long, Long>> selectedFileList) {

        List<FileNode> nodes = new ArrayList<>();
        if (selectedFileList == null) {
            return nodes;
        }

        FileNode node;
        for (Pair<Long, Long> pair : selectedFileList) {
            node = new FileNode();
            // Pairs keep their order; first becomes the id and second the parent id, so (12, 3)
            // gives node 12 under parent 3.
            node.id = pair.first;
            node.parentId = pair.second;
            nodes.add(node);
        }

        return nodes;
    }

    private Scene buildScene(String loginId, String toLoginId) {
        Scene scene = new Scene();
        scene.from = loginId;
        scene.to = toLoginId;
        // Both type fields are fixed at 1 for every forward.
        scene.idType = 1;
        scene.sceneType = 1;
        return scene;
    }
}
