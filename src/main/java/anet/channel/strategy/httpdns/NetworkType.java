/*
 * Enumerates four network connectivity states, named only by their constants.
 */
package anet.channel.strategy.httpdns;

public enum NetworkType {
  HTTPDNS_NOTCONNECT, HTTPDNS_WIFI, HTTPDNS_MOBILE, HTTPDNS_CONNECTNOTYPE;

}
