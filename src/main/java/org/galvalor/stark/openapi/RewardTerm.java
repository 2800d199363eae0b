package org.galvalor.stark.openapi;

/**
 * The reward a rewarded ad granted.
 */
public class RewardTerm {
}
