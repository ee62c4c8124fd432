/*
 * Pairs a banner name with its BannerType as an immutable value; toString joins the two with a
 * single space.
 */
package com.fyber.ads.banner;

public class BannerKey {
    private final String name;
    private final BannerType type;

    public BannerKey(String name, BannerType type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public BannerType getType() {
        return type;
    }

    @Override
    public String toString() {
        return name + " " + type.toString();
    }
}
