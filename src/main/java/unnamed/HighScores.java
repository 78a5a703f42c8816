/*
 * Persists an eight-entry table of names and scores, plus the resume state (level, score, lives),
 * through Core.RecordStore. load reads and save writes in the same order: 8 strings, 8 ints, then
 * level, score and lives. A change to one method must be matched in the other, or saved data will
 * be read into the wrong fields.
 */
package unnamed;

public final class HighScores {

    public static int score = 0;
    public static int level = 1;
    public static int lives = 0;
    public static String[] names = new String[8];
    public static int[] scores = new int[8];

    public static void load() {
        Core.RecordStore recordStore = Core.GameCanvas.instance.recordStore;
        recordStore.open(false);

        for (int i = 0; i < 8; i++) {
            names[i] = recordStore.readString();
        }

        for (int i = 0; i < 8; i++) {
            scores[i] = recordStore.readInt();
        }

        level = recordStore.readInt();
        score = recordStore.readInt();
        lives = recordStore.readInt();

        sortScores();
        System.out.println("LOad info -----------------------------------------");
    }

    public static void save() {
        sortScores();

        Core.RecordStore recordStore = Core.GameCanvas.instance.recordStore;
        recordStore.open(false);

        for (int i = 0; i < 8; i++) {
            recordStore.writeString(names[i]);
        }

        for (int i = 0; i < 8; i++) {
            recordStore.writeInt(scores[i]);
        }

        recordStore.writeInt(level);
        recordStore.writeInt(score);
        recordStore.writeInt(lives);
        recordStore.close();
        System.out.println("SAVE info ---------------------------------------------");
    }

    /**
     * A single pass that compares slot 7 with each earlier slot and swaps when slot 7 is larger.
     * If slots 0 to 6 are already in descending order, this inserts the new entry and pushes the
     * smallest score into slot 7. For example, with 50, 40, 30 and a new 45, the 45 moves to slot
     * 1, then the 40 moves to slot 2, and the 30 ends in slot 7.
     */
    public static void sortScores() {
        for (int i = 0; i < 7; i++) {
            if (scores[7] > scores[i]) {
                String tmpName = names[7];
                names[7] = names[i];
                names[i] = tmpName;

                int tmpScore = scores[7];
                scores[7] = scores[i];
                scores[i] = tmpScore;
            }
        }
    }
}
