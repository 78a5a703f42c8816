/*
 * Two-slot HTTP request holder used by Controller. request builds a URL under the score server's
 * /highscore path (state 0), while requestUrl takes a full URL (state 1). A request placed in the
 * first slot starts a RequestThread, which works through the static accessors below. That thread
 * reports back through onResult, which clears busy so the next request can take slot 0.
 */
package unnamed;

import Core.GameCanvas;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;

final class HttpRequest {
   private short state;
   private String[] urls;
   private short[] ids;
   public int[] results;
   public boolean busy;
   private boolean stopped;
   private InputStream input;
   private HttpConnection connection;
   private final Controller owner;

   HttpRequest(Controller owner) {
      this.owner = owner;
      this.urls = new String[]{"", ""};
      this.ids = new short[]{-1, -1};
      this.results = new int[]{-1, -1};
      this.busy = false;
      this.stopped = false;
      this.input = null;
      this.connection = null;
   }

   public final void request(int result, short id, String path) {
      this.state = 0;
      if(this.queue(result, id, "http://" + HighScoreScreen.host + "/highscore" + path)) {
         this.startThread();
      }

   }

   public final void requestUrl(short id, String url) {
      this.state = 1;
      if(this.queue(-1, id, url)) {
         this.startThread();
      }

   }

   // Returns true when the request went into the first slot and a thread must be started.
   private boolean queue(int result, short id, String url) {
      int slot = 0;
      if(this.busy) {
         if(this.state == 1) {
            slot = 1;
         } else {
            if(url.equals(this.urls[0])) {
               return false;
            }

            slot = 1;
            this.close();
         }
      }

      this.ids[slot] = id;
      this.results[slot] = result;
      this.urls[slot] = url;
      return slot == 0;
   }

   public final void clearRequests() {
      this.urls[1] = "";
      this.urls[0] = "";
      this.close();
   }

   /**
    * Only acts while busy. It sets stopped so the worker thread can tell it was cancelled, and
    * IOExceptions from closing are ignored.
    */
   public final void close() {
      try {
         if(this.busy) {
            this.stopped = true;
            if(this.connection != null) {
               this.connection.close();
               this.connection = null;
            }

            if(this.input != null) {
               this.input.close();
               this.input = null;
            }
         }

      } catch (IOException e) {
      }
   }

   private void startThread() {
      (new RequestThread(this)).start();
   }

   static String[] getUrls(HttpRequest request) {
      return request.urls;
   }

   static short[] getIds(HttpRequest request) {
      return request.ids;
   }

   static HttpConnection setConnection(HttpRequest request, HttpConnection connection) {
      request.connection = connection;
      return connection;
   }

   static HttpConnection getConnection(HttpRequest request) {
      return request.connection;
   }

   static boolean isStopped(HttpRequest request) {
      return request.stopped;
   }

   /**
    * The stopped argument is not used: the flag is always cleared and false is returned.
    */
   static boolean setStopped(HttpRequest request, boolean stopped) {
      request.stopped = false;
      return false;
   }

   static InputStream setInput(HttpRequest request, InputStream input) {
      request.input = input;
      return input;
   }

   static InputStream getInput(HttpRequest request) {
      return request.input;
   }

   /**
    * The message is shown as a tooltip except for full-URL requests. If screen 9 is showing, a
    * path request also reports its slot-0 id to the Controller, and then the holder becomes idle
    * again.
    */
   static void onResult(HttpRequest request, String message) {
      if(request.state != 1) {
         request.owner.tooltip.showPersistent(message);
      }

      if(GameCanvas.instance.currentScreen.screenId == 9) {
         Controller controller = (Controller)GameCanvas.instance.currentScreen;
         if(request.state == 0) {
            controller.handleResult(request.ids[0], (String)null);
         }
      }

      request.busy = false;
      request.stopped = false;
   }

   static short getState(HttpRequest request) {
      return request.state;
   }

}
