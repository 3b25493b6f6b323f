/*
 * Contract for a navigation target that is started with a context and named parameters. The
 * runtime-retained Expose annotation records on the class which module and entry ID it serves.
 */
package com.symetor.framework.navigation;

import android.content.Context;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Map;

/**
 * 导航入口，由NavigationManager按conf/framework.json中的类名加载
 */
public interface Entry {

    void start(Context context, Map<String, Object> params);

    /**
     * 标明入口所属模块与入口ID
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @interface Expose {
        String moduleId();

        String id();
    }
}
