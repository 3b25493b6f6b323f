/*
 * Contract for a module's callable interface: onCall gets a context and named arguments and
 * reports through a ResultListener. The runtime-retained Expose annotation tags each implementing
 * class with its module and interface IDs.
 */
package com.symetor.framework.modular;

import android.content.Context;

import com.symetor.framework.async.ResultListener;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Map;

/**
 * 模块对外提供的接口，由ModularHelper按conf/framework.json中的类名加载
 */
public interface ModuleApi {

    void onCall(Context context, Map<String, Object> arguments, ResultListener<?> listener);

    /**
     * 标明接口所属模块与接口ID
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @interface Expose {
        String moduleId();

        String id();
    }
}
