/*
 * Lists the sound file names. The byte fields are indexes into soundFiles, so jumpSound 3 selects
 * jump.wav, and soundFileCount is 7.
 */
package unnamed;

public final class SoundConfig {

    public static byte dieSound = 2;
    public static byte jumpSound = 3;
    public static byte scoreSound = 4;
    public static byte winSound = 5;
    public static final String[] soundFiles = new String[]{"background.wav", "confirm.wav", "die.wav", "jump.wav", "score.wav", "win.wav", "background.mid"};
    public static final int soundFileCount = soundFiles.length;
}
