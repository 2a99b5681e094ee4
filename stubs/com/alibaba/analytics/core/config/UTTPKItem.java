// Stand-in for the analytics SDK's TPK item: a field rule added to the hits (only passed through
// here).
package com.alibaba.analytics.core.config;

public class UTTPKItem {
}
