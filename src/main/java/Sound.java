import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Sound n is the resource /s/n.wav: 0 is the music, 101 the menu click. A phone without an audio
 * device cannot play it; that failure is logged and the game goes on silently.
 */
public final class Sound {
    // 0 is off, 255 on.
    public static int volume = 255;
    private static Player current;
    private Player player;

    public Sound(final int n) {
        try {
            final InputStream in = this.getClass().getResourceAsStream("/s/" + n + ".wav");
            this.player = Manager.createPlayer(in, "audio/x-wav");
            this.player.realize();
        }
        catch (Exception ex) {
            Log.log("no sound " + n + ": " + ex);
            this.player = null;
        }
    }

    // The music loops until reset stops it.
    public final void play() {
        this.start(-1);
    }

    public final void playEffect() {
        this.start(1);
    }

    private void start(final int loops) {
        if (Sound.volume == 0 || this.player == null) {
            return;
        }
        try {
            this.player.stop();
            this.player.setLoopCount(loops);
            this.player.start();
            Sound.current = this.player;
        }
        catch (Exception ex) {
            Log.log("sound not played: " + ex);
        }
    }

    public static void reset() {
        if (Sound.current == null) {
            return;
        }
        try {
            Sound.current.stop();
        }
        catch (Exception ex) {}
        Sound.current = null;
    }
}
