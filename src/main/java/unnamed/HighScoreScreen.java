/*
 * Splash screen that loads saved scores and server settings, then moves to screen 1. loadResources
 * first parses the bundled /code.dat and then asks the score server for game info, which is parsed
 * the same way and overwrites those values. Any network failure or unusable reply sets
 * MainMenuScreen.isOnline to false. update waits one second after loading and then calls goTo,
 * while paint shows the logo centred on black.
 */
package unnamed;

import Core.BaseScreen;
import Core.GMain;
import Core.GameCanvas;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HighScoreScreen extends BaseScreen {
   private int phase = 0;
   private Image logo = null;
   private long startTime;
   private static String clientInfo;
   public static String host = "scores.example";
   public static String[] itemParams = new String[3];
   public static String itemSyntax = "";

   public final void loadResources() {
      HighScores.load();
      // Online is assumed at first and cleared by any of the failure paths below.
      MainMenuScreen.isOnline = true;

      try {
         parseServerData(readCode());
         String url = "http://" + host + "/highscore/?ctrl=gameinfo";

         try {
            // Mode 1 is Connector.READ.
            HttpConnection connection = (HttpConnection)Connector.open(url, 1);
            connection.setRequestProperty("User-Agent", "J2ME;" + Config.platform + "-" + GameCanvas.instance.currentScreen.screenId + ";" + clientInfo);
            System.out.println("=>J2ME;" + Config.platform + "-" + GameCanvas.instance.currentScreen.screenId + ";" + clientInfo);
            if(connection.getResponseCode() == 200) {
               InputStream in = connection.openInputStream();
               ByteArrayOutputStream out = new ByteArrayOutputStream();

               int read;
               while((read = in.read()) != -1) {
                  out.write(read);
               }

               byte[] data = out.toByteArray();
               out.close();
               in.close();
               String response = new String(data);
               // A reply that starts with "R:", or is empty, counts as offline, and the values
               // from code.dat are kept.
               if(!response.startsWith("R:") && !response.equals("")) {
                  parseServerData(response);
               } else {
                  MainMenuScreen.isOnline = false;
               }
            } else {
               MainMenuScreen.isOnline = false;
            }
            connection.close();
         } catch (SecurityException e) {
            MainMenuScreen.isOnline = false;
         } catch (IOException e) {
            MainMenuScreen.isOnline = false;
         } catch (Exception e) {
            MainMenuScreen.isOnline = false;
         }

         // The logo is loaded whatever the network outcome. If the image fails to load, the outer
         // catch leaves logo null.
         this.logo = Image.createImage("/jamo.png");
      } catch (IOException e) {
         e.printStackTrace();
      }

      this.startTime = System.currentTimeMillis();
   }

   public final void releaseResources() {
      this.logo = null;
   }

   /**
    * After more than 1000 ms, phase moves to 1, and the next update switches to screen 1.
    */
   public final void update() {
      if(this.phase == 0) {
         if(System.currentTimeMillis() - this.startTime > 1000L) {
            ++this.phase;
            return;
         }
      } else {
         this.goTo((short)1);
      }

   }

   public final void paint(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
      g.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
      g.drawImage(this.logo, GameCanvas.width >> 1, GameCanvas.height >> 1, 3);
   }

   // Reads /code.dat without line breaks and tabs.
   private static String readCode() {
      // Each byte becomes one char, so multi-byte text is not decoded. If reading fails, the
      // result is an empty or partial string.
      String code = "";

      try {
         InputStream in = GMain.gMidlet.getClass().getResourceAsStream("/code.dat");

         int read;
         while((read = in.read()) != -1) {
            if(read != 10 && read != 13 && read != 9) {
               code = code + (char)read;
            }
         }

         in.close();
         code = code.trim();
      } catch (IOException e) {
         e.printStackTrace();
      }

      return code;
   }

   private static void parseServerData(String data) {
      System.out.println("str================" + data);
      if(!data.equals("") && data != null) {
         try {
            // Sections are split on ":" and fields on "#". Position decides meaning: 0 is the
            // score SMS syntax and number, 1 the item syntax, 2 the client info, 3 the item params
            // and 5 the level count.
            String[] sections = Viewport.split(data, ":");

            // A section with too few "#" fields throws, which stops the parse of the later
            // sections through the outer catch. Section 4 is ignored, and a non-numeric level
            // count leaves initialLevel as it was.
            for(int i = 0; i < sections.length; ++i) {
               String[] parts = Viewport.split(sections[i], "#");
               System.out.println(i + "::::::::::::::" + sections[i]);
               switch(i) {
               case 0:
                  Config.gameCode = parts[0];
                  Config.serverUrl = parts[1];
                  break;
               case 1:
                  itemSyntax = parts[0];
                  break;
               case 2:
                  clientInfo = parts[0];
                  break;
               case 3:
                  itemParams = parts;
                  break;
               case 5:
                  try {
                     GameScreen.initialLevel = Integer.parseInt(parts[0]);
                  } catch (Exception e) {
                  }
                  break;
               default:
                  break;
               }
            }

            System.out.println("Cu phap InItem : " + itemSyntax + " : " + itemParams[0]);
            System.out.println("Cu phap InEndGame : " + Config.gameCode + " : " + Config.serverUrl);
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }
}
