/*
 * Stand-in for the UMS pay SDK's EnvironmentConfig (vendor AAR, not served): only the environment
 * type that the project's com.chinaums classes compare against.
 */
package com.chinaums.pppay;

public class EnvironmentConfig {

    public enum EnvironmentType {
        PRODUCTION
    }
}
