package android.alibaba.im.common.paas.facade;

/**
 * A context (usually the chat screen) that knows both sides of the conversation a file is sent in.
 */
public interface OssFileUploadContext {

    String getSelfLoginId();

    String getTargetLoginId();
}
