/*
 * Frames messages as a header of three varints followed by a body, and routes received frames to a
 * callback. packMessage builds the header from MAX_VERSION and from the @Id values of the bean's
 * class and of the chosen envelope service, then appends the service's body bytes. parseHead reads
 * that header back and records its byte size. dispatchEnvelope checks the header and looks up the
 * bean class registered for the type id. It then strips the header, lets parseEnvelopeBody pick
 * the envelope service whose @Id matches, and invokes the callback's one-argument method. Failures
 * come back as a Result with only a message set, and dispatch also reports them to onException.
 */
package com.taobao.wireless.amp.im.api.util;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wireless.amp.im.api.annotation.Id;
import com.taobao.wireless.amp.im.api.callback.BaseCallback;
import com.taobao.wireless.amp.im.api.callback.RpcCallback;
import com.taobao.wireless.amp.im.api.enu.NotifyError;
import com.taobao.wireless.amp.im.api.model.AMPProtocolHead;
import com.taobao.wireless.amp.im.api.model.Result;
import com.taobao.wireless.amp.im.api.service.AMPProtocolEnvelopeDefaultServiceImpl;
import com.taobao.wireless.amp.im.api.service.AMPProtocolEnvelopeJsonServiceImpl;
import com.taobao.wireless.amp.im.api.service.AMPProtocolEnvelopeService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AMPProtocoServicelUtil {

    static {
        ReportUtil.by(-1671590497);
    }

    @SuppressWarnings("rawtypes")
    static List<AMPProtocolEnvelopeService> list = new ArrayList<AMPProtocolEnvelopeService>();

    static {
        list.add(AMPProtocolEnvelopeDefaultServiceImpl.getInstance());
        list.add(AMPProtocolEnvelopeJsonServiceImpl.getInstance());
    }

    /**
     * Highest header flags value that dispatch accepts. packMessage always writes this value into
     * flags, so frames built here pass that check.
     */
    public static final Long MAX_VERSION = 10L;

    /**
     * Hands an rpc answer to the callback's method that takes the decoded bean, the way
     * dispatchEnvelope does for pushed notices.
     */
    public static Result<Object> invokeRpc(byte[] envelopeMessage, RpcCallback rpcCallback) {
        // Gets the same checks, error reports and Result as dispatchEnvelope; the RpcCallback is
        // passed as a BaseCallback.
        return dispatchEnvelope(envelopeMessage, rpcCallback);
    }

    /**
     * 只需要将收到的消息转成此方法的两个参数就能完成注册的回调方法。
     *
     * @param envelopeMessage 称作信封吧，哈哈，就是收到的消息，
     * @param notifyCallback 回调实例
     */
    public static Result<Object> dispatchEnvelope(byte[] envelopeMessage, BaseCallback notifyCallback) {
        // The Result starts without success; each early return below leaves only a message set.
        Result<Object> result = new Result<Object>();
        if (envelopeMessage == null || notifyCallback == null) {
            result.setMessage("param exist null");
            return result;
        }

        // 解析用于确定调用callback方法的头部
        Result<AMPProtocolHead> headResult = parseHead(envelopeMessage);
        if (!headResult.isSuccess()) {
            result.setMessage(headResult.getMessage());
            return result;
        }
        AMPProtocolHead head = headResult.getValue();

        // 做版本判断
        if (MAX_VERSION < head.getFlags()) {
            // flags carries the version: a header with flags 11 is refused, while 10 or lower goes
            // on.
            result.setMessage("not support version " + head.getFlags());
            notifyCallback.onException(NotifyError.NOT_SUPPORT_VERSION, result.getMessage(), null, head);
            return result;
        }

        // The header's checksum field is the type id used as the key into the registered class
        // map; a missing entry is reported as NOT_FOUND_CLASS.
        Class<?> clazz = AMPNotifyContainer.classByTypeId.get(head.getChecksum());
        if (clazz == null) {
            result.setMessage("not found class by typeId=" + head.getChecksum());
            notifyCallback.onException(NotifyError.NOT_FOUND_CLASS, result.getMessage(), null, head);
            return result;
        }

        boolean findMethod = false;
        // Only methods declared on the callback's own class are scanned, not inherited ones. A
        // candidate takes exactly one parameter whose type is the bean class or one of its
        // supertypes, so a method taking Object matches every message. The first candidate found
        // is used, and getDeclaredMethods returns methods in no fixed order.
        Method[] methods = notifyCallback.getClass().getDeclaredMethods();
        for (Method m : methods) {
            if (m.getParameterTypes().length != 1 || !m.getParameterTypes()[0].isAssignableFrom(clazz)) {
                continue;
            }
            try {
                // head.getSize() is the byte count of the three header varints, so the body starts
                // right after them. For example, a 3-byte header on a 20-byte frame leaves a
                // 17-byte body.
                int skip = head.getSize();
                byte[] innerBuff = new byte[envelopeMessage.length - skip];
                System.arraycopy(envelopeMessage, skip, innerBuff, 0, innerBuff.length);

                // seqId names the envelope encoding, which parseEnvelopeBody maps to a service.
                Result<?> beanResult = parseEnvelopeBody(innerBuff, clazz, head.getSeqId());
                if (!beanResult.isSuccess()) {
                    result.setMessage(beanResult.getMessage());
                    notifyCallback.onException(NotifyError.PARSE_ERROR, result.getMessage(), null, head);
                    return result;
                }

                // Whatever the callback method returns becomes the Result value; a void method
                // gives null.
                Object deal = m.invoke(notifyCallback, beanResult.getValue());
                result.setSuccess(true);
                result.setValue(deal);
                findMethod = true;
            } catch (Exception e) {
                result.setMessage("exception=" + e);
                notifyCallback.onException(NotifyError.OTHER_ERROR, result.getMessage(), e, head);
                return result;
            }
            // Stops after the first matching method, so at most one callback runs per message.
            break;
        }
        if (!findMethod) {
            // With no message set, no declared method matched at all.
            if (result.getMessage() == null) {
                // 未找到可以调用的方法
                result.setMessage("not found callback");
                notifyCallback.onException(NotifyError.NOT_FOUND_METHOD, "not found callback", null, head);
            } else {
                notifyCallback.onException(NotifyError.OTHER_ERROR, result.getMessage(), null, head);
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public static <T> Result<T> parseEnvelopeBody(byte[] body, Class<T> clazz, long envelopeId) {
        for (@SuppressWarnings("rawtypes")
        AMPProtocolEnvelopeService service: list) {
            Id iden = service.getClass().getAnnotation(Id.class);
            if (iden == null || iden.value() == 0L) {
                continue;
            }
            if (iden.value() == envelopeId) {
                return service.parseBody(body, clazz);
            }
        }
        Result<T> result = new Result<T>();
        result.setMessage("not support envelope. envelopeId = " + envelopeId);

        return result;
    }

    @SuppressWarnings("unchecked")
    public static Result<byte[]> packMessage(final Object obj, @SuppressWarnings("rawtypes")
    final AMPProtocolEnvelopeService envelopeService) {
        Result<byte[]> result = new Result<byte[]>();
        if (obj == null || envelopeService == null) {
            result.setMessage("param error. obj or version is null");
            return result;
        }

        Id typeId = obj.getClass().getAnnotation(Id.class);
        Id envelopeId = envelopeService.getClass().getAnnotation(Id.class);
        if (typeId == null || typeId.value() <= 0L || envelopeId == null || envelopeId.value() <= 0L) {
            result.setMessage("typeId or envelopeId invalid");
            return result;
        }
        AMPProtocolHead head = new AMPProtocolHead();
        head.setSeqId(envelopeId.value());
        head.setChecksum(typeId.value());
        head.setFlags(MAX_VERSION);

        Result<byte[]> headRresult = toHeadBytes(head);
        if (!headRresult.isSuccess()) {
            result.setMessage(headRresult.getMessage());
            return result;
        }
        Result<byte[]> bodyResult = envelopeService.toBodyBytes(obj);
        if (!bodyResult.isSuccess()) {
            result.setMessage(bodyResult.getMessage());
            return result;
        }

        // The frame is header then body, with no length field; the receiver finds where the body
        // starts from the parsed header size.
        byte[] onePage = new byte[headRresult.getValue().length + bodyResult.getValue().length];
        System.arraycopy(headRresult.getValue(), 0, onePage, 0, headRresult.getValue().length);
        System.arraycopy(bodyResult.getValue(), 0, onePage, headRresult.getValue().length, bodyResult.getValue().length);

        result.setValue(onePage);
        result.setSuccess(true);
        return result;
    }

    /**
     * Writes flags, seqId and checksum as varints in that order, the same order parseHead reads
     * them. A null or negative field makes encodeVarint return null, so the length access throws
     * and the catch turns it into a failed Result.
     */
    private static Result<byte[]> toHeadBytes(AMPProtocolHead head) {
        Result<byte[]> result = new Result<byte[]>();
        try {
            byte[] option = NumberUtil.encodeVarint(head.getFlags());
            byte[] envelopeType = NumberUtil.encodeVarint(head.getSeqId());
            byte[] typeId = NumberUtil.encodeVarint(head.getChecksum());

            byte[] headBytes = new byte[option.length + envelopeType.length + typeId.length];
            System.arraycopy(option, 0, headBytes, 0, option.length);
            System.arraycopy(envelopeType, 0, headBytes, option.length, envelopeType.length);
            System.arraycopy(typeId, 0, headBytes, option.length + envelopeType.length, typeId.length);
            result.setSuccess(true);
            result.setValue(headBytes);
        } catch (Throwable e) {
            result.setMessage("error toHeadBytes" + e.getMessage());
        }
        return result;
    }

    /**
     * Reads three consecutive varints from the start of the buffer and leaves the bytes after them
     * for the body. For example, 0x0A 0x01 0x8E 0x02 gives flags 10, seqId 1, checksum 14 + (2<<7)
     * = 270, and size 4.
     */
    public static Result<AMPProtocolHead> parseHead(final byte[] headBytes) {
        Result<AMPProtocolHead> result = new Result<AMPProtocolHead>();
        try {
            int endIndex = 0;
            int currentIndex = 0;

            // varintLength counts the bytes from the given position up to and including the first
            // one without the 0x80 bit. endIndex adds up those counts, so each next read starts
            // after the previous field.
            currentIndex = NumberUtil.varintLength(headBytes, currentIndex);
            endIndex += currentIndex;
            byte[] option = new byte[currentIndex];
            System.arraycopy(headBytes, 0, option, 0, option.length);
            Long flags = NumberUtil.decodeVarint(option);

            currentIndex = NumberUtil.varintLength(headBytes, endIndex);
            endIndex += currentIndex;
            byte[] envelopeType = new byte[currentIndex];
            System.arraycopy(headBytes, option.length, envelopeType, 0, envelopeType.length);
            Long seqId = NumberUtil.decodeVarint(envelopeType);

            currentIndex = NumberUtil.varintLength(headBytes, endIndex);
            endIndex += currentIndex;
            byte[] typeId = new byte[currentIndex];
            System.arraycopy(headBytes, option.length + envelopeType.length, typeId, 0, typeId.length);
            Long typeIdLong = NumberUtil.decodeVarint(typeId);

            AMPProtocolHead mq = new AMPProtocolHead();
            mq.setFlags(flags);
            mq.setSeqId(seqId);
            mq.setChecksum(typeIdLong);
            // size lets dispatchEnvelope skip exactly the header bytes.
            mq.setSize(endIndex);

            result.setValue(mq);
            result.setSuccess(true);
        } catch (Throwable e) {
            result.setMessage("error toHeadBytes" + e.getMessage());
        }
        return result;
    }

}
