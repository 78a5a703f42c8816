/*
 * Keeps the game's images in static fields that every screen can read directly without passing
 * references. loadImages fills the map, fire, player, target, star and night-sky groups from
 * bundled resources and skips any group that is already set. releaseImages clears the shared
 * fields and requests garbage collection, so the next loadImages call reads everything from
 * resources again.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Assets {

    public static Image[] mapBackgrounds;
    public static Image[] mapNenImages;
    public static Image[] fireAnimation;
    public static Image bangTinhMetImage;
    public static Image[] enemyImages;
    public static Image bossImage;
    public static Image[] targetImages;
    public static Image[] coinImages;

    public static Image[] playerImages;
    public static Image trapImage;
    public static Image[] itemImages;
    public static Image[] bulletImages;
    public static Image[] pipeImages;
    public static Image[] cloudImages;
    public static Image signImage;
    public static Image flagImage;
    public static Image starNightImage;
    // Stage images, loaded and freed by GameWorld.initLevel.
    public static Image fireImage;
    public static Image[] monkeyFrames;
    public static Image monkeyBackground;
    public static Image[] ballFrames;
    public static Image[] springFrames;
    public static Image[] ropeFrames;
    public static Image padImage;
    public static Image barImage;

    /**
     * Each group has its own null check, so repeated calls reload nothing already held. A group's
     * array is assigned before its images are created, so a group that throws partway through
     * counts as loaded on later calls. To force a reload, call releaseImages first.
     */
    public static void loadImages() {
        try {
            if (mapBackgrounds == null) {
                mapBackgrounds = new Image[2];
                mapBackgrounds[0] = Image.createImage("/img-playgame/map/bg0.png");
                mapBackgrounds[1] = Image.createImage("/img-playgame/map/bg1.png");
            }
            if (mapNenImages == null) {
                mapNenImages = new Image[7];
                for (int i = 0; i < 7; i++)
                    mapNenImages[i] = Image.createImage("/img-playgame/map/nen" + i + ".png");
            }
            if (fireAnimation == null) {
                fireAnimation = new Image[8];
                for (int i = 0; i < 8; i++)
                    fireAnimation[i] = Image.createImage("/img-playgame/anim-fire/0" + i + ".png");
            }
            if (bangTinhMetImage == null)
                bangTinhMetImage = Image.createImage("/img-playgame/bang-tinh-met.png");
            if (playerImages == null) {
                playerImages = new Image[15];
                for (int i = 0; i < 15; i++)
                    playerImages[i] = Image.createImage("/img-playgame/player/1" + i + ".png");
            }
            if (targetImages == null) {
                targetImages = new Image[2];
                targetImages[0] = Image.createImage("/img-playgame/target/0.png");
                targetImages[1] = Image.createImage("/img-playgame/target/1.png");
            }
            if(starNightImage==null)
                starNightImage = Image.createImage("/img-playgame/Sao-dem.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        System.out.println("load image >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
    }

    /**
     * Also clears groups that loadImages never fills, such as enemies, coins and pipes. It leaves
     * the stage fields from fireImage onward untouched.
     */
    public static void releaseImages() {
        mapBackgrounds = null;
        mapNenImages = null;
        fireAnimation = null;
        bangTinhMetImage = null;
        enemyImages = null;
        bossImage = null;
        targetImages = null;
        coinImages = null;
        playerImages = null;
        trapImage = null;
        itemImages = null;
        bulletImages = null;
        pipeImages = null;
        cloudImages = null;
        signImage = null;
        flagImage = null;
        starNightImage = null;
        // Only asks the VM to reclaim the released images. It does not guarantee that they are
        // freed.
        System.gc();
    }
}
