/*
 * Stand-in for Google Mobile Ads' RewardItem (com.google.android.gms.ads.rewarded), an ad service
 * that is not rebuilt: the reward for a watched ad. With no ad service none is ever given.
 */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
