package com.applovin.mediation;

/**
 * Stand-in for an AppLovin MAX load or display error (the stand-in ads never fail).
 */
public class MaxError {
}
