package com.ellaza.ads.strategy.policy;

/**
 * 策略参数
 */
public final class StrategyWorkArgs {
}
