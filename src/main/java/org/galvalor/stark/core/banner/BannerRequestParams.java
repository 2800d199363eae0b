package org.galvalor.stark.core.banner;

import org.galvalor.stark.core.AdConfig2;

/**
 * The request a banner network gets.
 */
public class BannerRequestParams extends AdConfig2 {
}
