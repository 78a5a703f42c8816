package Core;

/**
 * Held state of the game keys: 0-9 digits, 12 up, 13 down, 14 left, 15 right, 17 clear, 18 fire,
 * 19 left soft key, 20 right soft key.
 */
public final class KeyInput {

    /**
     * Indexed by game key, 1 for held and 0 for not. A key outside 0-20 falls outside the array.
     */
    public static int[] keyStates = new int[21];

    public static boolean isPressed(short key) {
        return keyStates[key] != 0;
    }

    public static void press(int key) {
        keyStates[key] = 1;
    }

    public static void release(short key) {
        keyStates[key] = 0;
    }

    public static void clear() {
        for (int i = 0; i < keyStates.length; i++) {
            keyStates[i] = 0;
        }
    }
}
