/*
 * Captures the Spring BeanFactory when the container creates this service. It keeps that factory
 * and its Environment in static fields, so code outside the container can look up beans and
 * configuration properties through static calls.
 */
package com.ixrovex.yqt.common.spring;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

/**
 * 获取spring容器，以访问容器中定义的其他bean,供非spring控制的功能上使用
 */
@Service
public class SpringBeanService implements BeanFactoryAware {
    private static BeanFactory beanFactory;
    private static Environment environment;


    /**
     * 实现BeanFactoryAware接口的方法，获取BeanFactory
     */
    @Override
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        // Only the first non-null factory is kept; later calls are ignored, so the Environment
        // always comes from that first factory.
        if (SpringBeanService.beanFactory == null && beanFactory != null) {      //只给静态变量赋一次值
            SpringBeanService.beanFactory = beanFactory;
            environment = beanFactory.getBean(Environment.class);                       //获取环境配置参数类
        }
    }


    /**
     * @param beanName--需要获取的bean的名称或id
     * @return bean 返回name的bean对象
     */
    public static <T> T getBean(String beanName) {
        // Both lookups and getProperty throw NullPointerException if called before the container
        // has invoked setBeanFactory; the generic cast is unchecked, so a wrong type fails at the
        // caller's assignment.
        return (T) beanFactory.getBean(beanName);
    }


    /**
     * @param strClass--需要获取的bean的class
     * @return T 返回class的bean对象
     */
    public static <T> T getBean(Class strClass) {
        return (T) beanFactory.getBean(strClass);
    }


    /**
     * 根据key获取配置文件的配置值
     *
     * @param key
     * @return
     */
    public static String getProperty(String key) {
        return environment.getProperty(key);
    }
}
