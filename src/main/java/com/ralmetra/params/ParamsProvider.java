/*
 * Supplies parameter maps, either by default or for a given app id and key.
 */
package com.ralmetra.params;

import java.util.Map;

public interface ParamsProvider {
       Map<String, Object> getParams();

       Map<String, Object> queryParams(String appId, String appKey);


}
