/*
 * Two page-kind constants, NORMAL_PAGE and POLY_PAGE.
 */
package com.symetor.framework.app;

/**
 * 页面类型：普通页面或聚合页面
 */
public enum CcbPageTypeEnum {
    NORMAL_PAGE, POLY_PAGE
}
