// Stand-in for the Google Mobile Ads SDK's AdSize (play-services-ads 20 or later, whose Ad Manager
// API the app calls; the registry here serves only 19.0.1, which lacks it): only what the app calls.
package com.google.android.gms.ads;

public final class AdSize {
    /** A width that fills the ad's container. */
    public static final int FULL_WIDTH = -1;
    /** A height chosen by the ad once loaded. */
    public static final int AUTO_HEIGHT = -2;
    /** A size that follows the ad's content. */
    public static final AdSize FLUID = new AdSize(-3, -4);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        // Any pair is taken here, whereas the SDK's constructor throws IllegalArgumentException
        // for a negative width or height other than FULL_WIDTH, AUTO_HEIGHT or FLUID's values.
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isFullWidth() {
        return width == FULL_WIDTH;
    }

    public boolean isFluid() {
        return width == FLUID.width && height == FLUID.height;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AdSize && ((AdSize) other).width == width && ((AdSize) other).height == height;
    }

    @Override
    public int hashCode() {
        return 31 * width + height;
    }

    @Override
    public String toString() {
        if (isFluid()) return "fluid";
        return (width == FULL_WIDTH ? "FULL" : String.valueOf(width)) + "x" + (height == AUTO_HEIGHT ? "AUTO" : String.valueOf(height));
    }
}
