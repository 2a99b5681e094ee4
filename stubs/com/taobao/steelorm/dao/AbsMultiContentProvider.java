// Stand-in for the steelorm library: a provider whose URIs name one of several databases, each
// opened with the provider's options under its own name.
package com.taobao.steelorm.dao;

public class AbsMultiContentProvider extends AbsContentProvider {
}
