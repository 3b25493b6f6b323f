/*
 * ParamsProvider whose two lookups are both native calls, each with its own trailing integer. A
 * lazily created singleton reached through getInstance.
 */
package com.ralmetra.params;

import com.bangcle.andJni.JniLib1577327913;

import java.util.Map;

public class ParamsProviderImpl implements ParamsProvider {

   private static ParamsProvider instance=null;
   private ParamsProviderImpl(){
   }

   public static ParamsProvider getInstance(){
      // The instance is created once, under the class lock; later calls return it without locking.
      if (instance==null){
         synchronized (ParamsProviderImpl.class){
            if (instance==null){
               instance=new ParamsProviderImpl();
            }
         }
      }
      return instance;
   }

   @Override
   public Map<String, Object> getParams() {
      // implemented in native code
      return (Map) JniLib1577327913.cL(this, 0);
   }

   @Override
   public Map<String, Object> queryParams(String appId, String appKey) {
      // implemented in native code
      return (Map) JniLib1577327913.cL(this, appId, appKey, 1);
   }
}
