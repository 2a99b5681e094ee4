/*
 * Classifies image-loading failures for Phenix by looking at the throwable's direct cause. Each
 * is* method returns true only when that cause is an instance of a specific JDK or Apache
 * exception type. The throwable's own type and any deeper causes are never examined. Two checks
 * always answer false, and every keyOf* method returns null.
 */
package com.alibaba.intl.android.picture.utils;

import com.taobao.phenix.compat.stat.NetworkAnalyzer;

import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.cert.CertificateException;
import java.util.concurrent.TimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

public class PhenixNetworkAnalyzer implements NetworkAnalyzer {

    @Override
    public boolean isConnectTimeoutException(Throwable throwable){
        // A null throwable counts as no match; each cause-based check below guards the same way.
        if(throwable == null){
            return false;
        }
        // Both connect and socket timeouts count as connect timeouts, so a SocketTimeoutException
        // cause also reports true here.
        if(throwable.getCause() instanceof ConnectTimeoutException){
            return true;
        }
        if(throwable.getCause() instanceof SocketTimeoutException){
            return true;
        }
        return false;
    }

    @Override
    public boolean isCertificateException(Throwable throwable){
        if(throwable == null){
            return false;
        }
        if(throwable.getCause() instanceof CertificateException){
            return true;
        }
        return false;
    }

    @Override
    public boolean isIndifferentException(Throwable throwable){
        // Always false, whatever is passed in, including null.
        return false;
    }

    @Override
    public boolean isInvalidHostException(Throwable throwable){
        if(throwable == null){
            return false;
        }
        if(throwable.getCause() instanceof UnknownHostException){
            return true;
        }
        return false;
    }

    @Override
    public boolean isInvalidUrlException(Throwable throwable){
        if(throwable == null){
            return false;
        }
        if(throwable.getCause() instanceof MalformedURLException){
            return true;
        }
        return false;
    }

    @Override
    public boolean isNoNetworkException(Throwable throwable){
        // Always false, so no failure is ever classified as a missing network.
        return false;
    }

    @Override
    public boolean isReadTimeoutException(Throwable throwable){
        if(throwable == null){
            return false;
        }
        // Matches java.util.concurrent.TimeoutException, not SocketTimeoutException, which the
        // connect-timeout check already claims.
        if(throwable.getCause() instanceof TimeoutException){
            return true;
        }
        return false;
    }

    @Override
    public String keyOfCdnIpPort(){
        // All keyOf* methods return null, so this analyzer supplies no statistic key names.
        return null;
    }


    @Override
    public String keyOfConnectType(){
        return null;
    }

    @Override
    public String keyOfFirstData(){
        return null;
    }

    @Override
    public String keyOfHitCdnCache(){
        return null;
    }
    @Override
    public String keyOfResponseCode(){
        return null;
    }

    @Override
    public String keyOfSendBefore(){
        return null;
    }

    @Override
    public String keyOfServerRt(){
        return null;
    }

}
