// Stand-in for the A/B test SDK's configuration, made through its Builder.
package com.alibaba.ut.abtest;

public class UTABConfiguration {

    final boolean debugEnable;
    final UTABEnvironment environment;
    final UTABMethod method;

    UTABConfiguration(boolean debugEnable, UTABEnvironment environment, UTABMethod method) {
        this.debugEnable = debugEnable;
        this.environment = environment;
        this.method = method;
    }

    public static class Builder {
        private boolean debugEnable;
        private UTABEnvironment environment = UTABEnvironment.Product;
        private UTABMethod method = UTABMethod.Pull;

        public Builder setDebugEnable(boolean debugEnable) {
            this.debugEnable = debugEnable;
            return this;
        }

        public Builder setEnvironment(UTABEnvironment environment) {
            this.environment = environment;
            return this;
        }

        public Builder setMethod(UTABMethod method) {
            this.method = method;
            return this;
        }

        public UTABConfiguration create() {
            return new UTABConfiguration(debugEnable, environment, method);
        }
    }
}
