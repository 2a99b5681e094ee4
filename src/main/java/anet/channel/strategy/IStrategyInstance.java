package anet.channel.strategy;

import java.util.List;
import java.util.Map;

import anet.channel.entity.EventData;
import anet.channel.entity.EventType;

/**
 * The source of connection strategies: which addresses and schemes reach each host.
 */
public interface IStrategyInstance {
    void initialize();

    void switchEnv();

    void saveData();

    /** The URL with its scheme made explicit. */
    String a(String rawUrl);

    String getFormalizeUrl(String rawUrl, String schemeType);

    List<IConnStrategy> getConnStrategyListByHost(String host);

    String getSchemeByHost(String host);

    String getSchemeByHost(String host, String schemeType);

    Map<String, IHRStrategy> getHRStrategyMap();

    String getClientIp();

    String getCNameByHost(String host);

    String getUnitPrefix(String userId, String utdid);

    void setUnitPrefix(String userId, String utdid, String prefix);

    void forceRefreshStrategy(String host);

    /** Told of a connection event on one of the host's strategies; a plain source keeps nothing. */
    default void notifyConnEvent(String host, IConnStrategy strategy, EventType eventType, EventData event) {
    }

    void registerListener(IStrategyListener listener);

    void unregisterListener(IStrategyListener listener);
}
