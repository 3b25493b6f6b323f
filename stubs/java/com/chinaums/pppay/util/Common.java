/*
 * Stand-in for the UMS pay SDK's Common (vendor AAR, not served): the environment the SDK runs in.
 */
package com.chinaums.pppay.util;

import com.chinaums.pppay.EnvironmentConfig;

public class Common {

    public static EnvironmentConfig.EnvironmentType currentEnvironment = EnvironmentConfig.EnvironmentType.PRODUCTION;
}
