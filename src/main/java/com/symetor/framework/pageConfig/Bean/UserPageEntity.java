package com.symetor.framework.pageConfig.Bean;

/**
 * PAGE_CFG的JSON解析结果
 */
public class UserPageEntity {
}
