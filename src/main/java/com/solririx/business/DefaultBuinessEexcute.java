package com.solririx.business;

/**
 * 默认业务执行类: 操作未配置 businessClass 时使用, 业务方法均由 AbstractBusinessExecutor 提供
 */
public class DefaultBuinessEexcute extends AbstractBusinessExecutor {
}
