// Stand-in for the A/B test SDK's server environments.
package com.alibaba.ut.abtest;

public enum UTABEnvironment {
    Product
}
