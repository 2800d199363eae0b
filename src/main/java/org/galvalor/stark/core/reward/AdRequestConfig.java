package org.galvalor.stark.core.reward;

import org.galvalor.stark.core.AdConfig2;

/**
 * The request a rewarded-video network gets.
 */
public class AdRequestConfig extends AdConfig2 {
}
