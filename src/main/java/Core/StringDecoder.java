package Core;

/**
 * Stands where the game's hidden strings are read. It decodes nothing: the bytes come back as
 * they were given, so the labels show as the code leaves them.
 */
public final class StringDecoder {

    /**
     * Returns the same array it was given, so later changes to it show in both places.
     */
    public byte[] decode(byte[] data) {
        return data;
    }
}
