// Stand-in for the Teads SDK and its Ad Manager adapter, which no registry here serves: an
// ad's aspect ratio.
package tv.teads.sdk;

public class AdRatio {
    private final float widthToHeight;

    public AdRatio(float widthToHeight) {
        this.widthToHeight = widthToHeight;
    }

    /** The height that keeps the ratio at the given width. */
    public int calculateHeight(int width) {
        return widthToHeight <= 0f ? 0 : Math.round(width / widthToHeight);
    }
}
