/*
 * Builds each sound lazily in get, which makes and realizes a Player from the jar resource named
 * in SoundConfig.soundFiles. It caches the player, or marks the id missing for good when that
 * fails. play restarts a sound from the beginning, but only while sound is enabled, and disabling
 * stops every player. The shared instance player serves the whole game.
 */
package Core;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import unnamed.SoundConfig;

/**
 * Music and sound effects. Ids index SoundConfig.soundFiles. A missing audio device only leaves
 * the game silent.
 */
public final class Sound {

    public static final Sound player = new Sound();
    private final Player[] players = new Player[SoundConfig.soundFileCount];
    /** Sounds that could not be made, so they are not tried again. */
    private final boolean[] missing = new boolean[SoundConfig.soundFileCount];
    private boolean enabled;

    /**
     * Builds every sound up front; a failure only marks that id missing.
     */
    public void load() {
        for (int i = 0; i < players.length; i++) {
            get(i);
        }
    }

    private Player get(int id) {
        if (players[id] == null && !missing[id]) {
            try {
                String file = SoundConfig.soundFiles[id];
                InputStream in = getClass().getResourceAsStream("/" + file);
                // The type comes from the file name: .mid is played as MIDI, anything else as WAV.
                players[id] = Manager.createPlayer(in, file.endsWith(".mid") ? "audio/midi" : "audio/x-wav");
                players[id].realize();
            } catch (Throwable e) {
                missing[id] = true;
                System.out.println("no sound " + id + ": " + e);
            }
        }
        return players[id];
    }

    public void setEnabled(boolean on) {
        enabled = on;
        if (!on) {
            reset();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void play(int id) {
        play(id, 1);
    }

    /** A loop count of -1 plays until stopped. */
    public void play(int id, int loop) {
        Player p = enabled ? get(id) : null;
        if (p == null) {
            return;
        }
        try {
            // Stopping and rewinding first lets a sound that is already playing restart from the
            // beginning.
            p.stop();
            p.setMediaTime(0);
            p.setLoopCount(loop);
            p.start();
        } catch (Throwable e) {
            System.out.println("sound " + id + ": " + e);
        }
    }

    public void stop(int id) {
        try {
            // Only a player that already exists is stopped; stop never builds one.
            if (players[id] != null) {
                players[id].stop();
            }
        } catch (Throwable e) {
            System.out.println("sound " + id + ": " + e);
        }
    }

    public void reset() {
        for (int i = 0; i < players.length; i++) {
            stop(i);
        }
    }

    public boolean isPlaying(int id) {
        return players[id] != null && players[id].getState() == Player.STARTED;
    }
}
