/*
 * A Random is built and discarded during interface initialisation, and a fixed 240x320 size is
 * exposed.
 */
package unnamed;

import java.util.Random;

public interface ScreenConfig {

    static final boolean randomReady = createRandom();
    static final int[] screenSize = new int[]{240, 320};

    static boolean createRandom() {
        new Random();
        return true;
    }
}
