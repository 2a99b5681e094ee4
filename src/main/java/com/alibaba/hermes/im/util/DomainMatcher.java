package com.alibaba.hermes.im.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 域名匹配工具类
 * 用于统一管理需要匹配的域名
 * 支持协议：http:// https://
 */
public class DomainMatcher {
    
    // 域名正则表达式，支持以下域名：
    // 1. 云盘域名
    // 2. [前缀-]文件存储桶.oss-[区域].存储服务域名
    private static final String DOMAIN_PATTERN = 
        "(https?://)?(clouddisk\\.example|([a-z]+-)?chat-store\\.oss-[a-z0-9-]+\\.cloud\\.example)";
    
    // 编译后的正则表达式，忽略大小写
    private static final Pattern DOMAIN_REGEX = Pattern.compile(DOMAIN_PATTERN, Pattern.CASE_INSENSITIVE);
    
    /**
     * 提取文本中匹配的域名
     * 包括：
     * - 云盘域名
     * - 格式：[前缀-]文件存储桶.oss-[区域].存储服务域名
     * - 可选协议：http:// 或 https://
     * @param text 需要检查的文本内容
     * @return 匹配到的域名部分，如果没有匹配则返回 null
     */
    public static String extractDomain(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        
        // find() accepts the domain anywhere in the trimmed text, e.g. inside a longer sentence or
        // URL path.
        Matcher matcher = DOMAIN_REGEX.matcher(text.trim());
        if (matcher.find()) {
            // group(2) 是域名部分（不包含协议）
            return matcher.group(2);
        }
        return null;
    }
    
    /**
     * 判断文本中是否包含匹配的域名
     * @param text 需要检查的文本内容
     * @return true 如果文本包含匹配的域名，否则返回 false
     */
    public static boolean matchesDomain(CharSequence text) {
        if (text == null) {
            return false;
        }
        
        String textStr = text.toString();
        // Blank text is rejected before matching, the same as null.
        if (textStr.trim().isEmpty()) {
            return false;
        }
        
        Matcher matcher = DOMAIN_REGEX.matcher(textStr.trim());
        return matcher.find();
    }
    
    /**
     * 判断文本是否完全匹配域名（整个文本就是一个域名）
     * @param text 需要检查的文本内容
     * @return true 如果文本完全是一个匹配的域名，否则返回 false
     */
    public static boolean matchesDomainExactly(String text) {
        if (text == null || text.trim().isEmpty()) {
            return false;
        }
        
        Matcher matcher = DOMAIN_REGEX.matcher(text.trim());
        // matches() needs the whole trimmed text to be the optional protocol plus the domain. Any
        // path, port or trailing text makes it false.
        return matcher.matches();
    }
    
    /**
     * 获取域名正则表达式模式
     * @return 正则表达式字符串
     */
    public static String getPattern() {
        // Raw pattern string, without the CASE_INSENSITIVE flag that DOMAIN_REGEX adds.
        return DOMAIN_PATTERN;
    }
}
