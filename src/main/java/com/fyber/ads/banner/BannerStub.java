/*
 * Declares an empty package-private class with no members.
 */
package com.fyber.ads.banner;

class BannerStub {
}
