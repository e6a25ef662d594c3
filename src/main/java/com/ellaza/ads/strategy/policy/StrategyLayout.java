/*
 * Layout settings of a strategy; the click flag is copied from config when the strategy is built.
 */
package com.ellaza.ads.strategy.policy;

/**
 * 策略布局
 */
public final class StrategyLayout {
    public boolean clickStrategyEnabled;
}
