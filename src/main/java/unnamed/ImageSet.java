/*
 * Holds a set of frame images together with their paths, names and texts, plus title fields and an
 * optional AnimationState. Its private arrays are set and read through static accessors that take
 * the instance. release drops the loaded images so that memory can be reclaimed.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class ImageSet {

    private String[] framePaths;
    private int count;
    private String[] frameNames;
    String name;
    String title;
    String text;
    private String[] frameTexts;
    Image[] images = null;
    int currentIndex = -1;
    AnimationState animation;

    ImageSet(Controller controller) {
    }

    /**
     * text is cleared even when no images are loaded. For each image slot, the matching frameTexts
     * entry is blanked, so frameTexts must be at least as long as images. The array is then
     * dropped and a collection is requested.
     */
    public final void release() {
        text = "";
        if (images == null) {
            return;
        }

        int i = 0;

        while (true) {
            if (i >= images.length) {
                images = null;
                System.gc();
                return;
            }

            images[i] = null;
            frameTexts[i] = "";
            i++;
        }
    }

    static String[] getFramePaths(ImageSet imageSet) {
        return imageSet.framePaths;
    }

    static int getCount(ImageSet imageSet) {
        return imageSet.count;
    }

    static String[] getFrameNames(ImageSet imageSet) {
        return imageSet.frameNames;
    }

    static String[] setFramePaths(ImageSet imageSet, String[] framePaths) {
        return imageSet.framePaths = framePaths;
    }

    static String[] setFrameNames(ImageSet imageSet, String[] frameNames) {
        return imageSet.frameNames = frameNames;
    }

    static int setCount(ImageSet imageSet, int count) {
        return imageSet.count = count;
    }

    static String[] getFrameTexts(ImageSet imageSet) {
        return imageSet.frameTexts;
    }

    static String[] setFrameTexts(ImageSet imageSet, String[] frameTexts) {
        return imageSet.frameTexts = frameTexts;
    }
}
