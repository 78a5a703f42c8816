/*
 * Static target image that configure positions and sizes, and draw paints relative to the camera
 * offset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ImageSprite {
   public int x;
   public int y;
   public int width;
   public int height;
   private int imageType;

   public final void configure(int type, int xPos, int yPos) {
      this.x = xPos;
      this.y = yPos;
      this.imageType = type;
      // Type 0 takes its size from image 0; any other type uses image 1's width with a fixed
      // height of 15.
      if(type == 0) {
         this.width = Assets.targetImages[0].getWidth();
         this.height = Assets.targetImages[0].getHeight();
      } else {
         this.width = Assets.targetImages[1].getWidth();
         this.height = 15;
      }

   }

   public final void draw(Graphics g) {
      // During stage 4 the bottom 100 pixels of the image are cut off.
      if(GameWorld.instance.stage == 4) {
         g.drawRegion(Assets.targetImages[this.imageType], 0, 0, Assets.targetImages[this.imageType].getWidth(), Assets.targetImages[this.imageType].getHeight() - 100, 0, this.x - GameWorld.camera.offset, this.y, 20);
      } else {
         g.drawImage(Assets.targetImages[this.imageType], this.x - GameWorld.camera.offset, this.y, 20);
      }
   }
}
