import javax.microedition.lcdui.Image;

/**
 * The game's pictures, /i/group/index.png. Group 1 the HUD (0 the plate, 1 to 4 the health gauges
 * from full to empty, 5 the life icon), 2 the sprites by type, 3 the shots by kind and the pickups
 * at kind - 90, 4 the briefing and game-over portraits, 5 the explosions, 6 the level backgrounds
 * and their strips.
 */
public final class Images {
    private static Image[][] pictures;

    public static void init() {
        Images.pictures = new Image[7][16];
        for (int group = 0; group < 7; ++group) {
            for (int index = 0; index < 16; ++index) {
                try {
                    Images.pictures[group][index] = Image.createImage("/i/" + group + "/" + index + ".png");
                }
                catch (Exception ex) {
                    // Not every index of a group has a picture.
                }
            }
        }
    }

    public static Image get(final int group, final int index) {
        return Images.pictures[group][index];
    }
}
