package com.applovin.mediation;

/**
 * Stand-in for the reward an AppLovin MAX rewarded ad grants.
 */
public class MaxReward {
}
