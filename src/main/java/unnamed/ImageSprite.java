package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ImageSprite {
   public int x;
   public int y;
   public int width;
   public int height;
   private int imageType;

   /**
    * Type 0 takes its full image size; any other type uses the type 1 image width with a fixed
    * height of 15.
    */
   public final void configure(int type, int xPos, int yPos) {
      this.x = xPos;
      this.y = yPos;
      this.imageType = type;
      if(type == 0) {
         this.width = AssetLoader.typeImages[0].getWidth();
         this.height = AssetLoader.typeImages[0].getHeight();
      } else {
         this.width = AssetLoader.typeImages[1].getWidth();
         this.height = 15;
      }

   }

   public final void draw(Graphics g) {
      if(GameWorld.instance.stage == 4) {
         // In stage 4 the bottom 100 px of the image are cut off.
         g.drawRegion(AssetLoader.typeImages[this.imageType], 0, 0, AssetLoader.typeImages[this.imageType].getWidth(), AssetLoader.typeImages[this.imageType].getHeight() - 100, 0, this.x - GameWorld.camera.x, this.y, 20);
      } else {
         g.drawImage(AssetLoader.typeImages[this.imageType], this.x - GameWorld.camera.x, this.y, 20);
      }
   }
}
