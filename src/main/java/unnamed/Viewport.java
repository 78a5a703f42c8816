/*
 * Maps a content area of contentWidth by contentHeight onto a view rectangle and scrolls it with
 * non-positive offsets. targetX and targetY are where the content should rest, clamped to 0 down
 * to -(content - view). shownX and shownY ease toward them in smoothToTarget. Touch goes through
 * beginDrag, then onDrag for each move, and dragDelta for a fling. In listening mode the content
 * is top-aligned, never counts as fitting vertically, and may overscroll while dragging.
 * extendContent and shrinkContent grow and shrink the height and gate the listener through locked.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import Core.Callback;
import Core.ButtonBar;

public class Viewport
{
  /**
   * Pixels moved by panForward and panBack.
   */
  public int scrollStep;
  private int shiftBits;
  /**
   * Rounding term for easing; with shiftBits 2 each step moves (gap + 4) >> 2.
   */
  private int shiftRound;
  public int scrollExtent;
  public int contentWidth;
  public int contentHeight;
  /**
   * Set by setListener; switches vertical centering to top alignment and turns off the vertical
   * fit.
   */
  public boolean listening;
  public boolean touchActive;
  /**
   * True between extendContent and shrinkContent; blocks listener calls.
   */
  public boolean locked;
  private int shownX;
  private int shownY;
  public int targetX;
  public int targetY;
  private int viewX;
  private int viewY;
  private int viewWidth;
  private int viewHeight;
  private int lastTouchX;
  private int lastTouchY;
  private Callback listener;
  /**
   * Set by setViewport; an axis that fits is never scrolled.
   */
  private boolean fitsWidth;
  private boolean fitsHeight;
  
  public Viewport() {}
  
  /**
   * Empty pieces are kept, e.g. "a,,b" on "," gives a, empty, b; with no delimiter the whole
   * string is the single element.
   */
  public static String[] split(String str, String delim)
  {
    Vector vec = new Vector();
    for (int i = str.indexOf(delim); i >= 0; i = str.indexOf(delim))
    {
      vec.addElement(str.substring(0, i));
      str = str.substring(i + delim.length());
    }
    vec.addElement(str);
    String[] arr = new String[vec.size()];
    if (vec.size() > 0) {
      for (int i = 0; i < vec.size(); i++) {
        arr[i] = ((String)vec.elementAt(i));
      }
    }
    return arr;
  }
  
  /**
   * Only width is stored; the height starts at 0 and grows through extendContent, and easing ends
   * up with shift 2.
   */
  public Viewport(int width, int x1, int y1)
  {
    scrollStep = 55;
    shiftBits = 3;
    shiftRound = (1 << shiftBits);
    scrollExtent = 30;
    contentWidth = 0;
    contentHeight = 0;
    listening = false;
    touchActive = false;
    locked = false;
    shownX = 0;
    shownY = 0;
    targetX = 0;
    targetY = 0;
    viewX = 0;
    viewY = 0;
    viewWidth = 0;
    viewHeight = 0;
    lastTouchX = 0;
    lastTouchY = 0;
    listener = null;
    fitsWidth = false;
    fitsHeight = false;
    contentWidth = width;
    contentHeight = 0;
    shiftBits = 2;
    shiftRound = (1 << shiftBits);
  }
  
  public void setListener(Callback l)
  {
    listening = true;
    listener = l;
  }
  
  public void setViewport(int x, int y, int w, int h)
  {
    // A non-positive size keeps the previous one.
    if (w <= 0) {
      w = viewWidth;
    }
    if (h <= 0) {
      h = viewHeight;
    }
    // Content that fits is centered and shown at once, e.g. view 240 and content 200 give (240 -
    // 200) >> 1 = 20.
    if (contentWidth <= w) {
      targetX = (shownX = w - contentWidth >> 1);
    } else if (viewWidth != 0) {
      // The new width is stored before clamping so the lower bound uses it; the first call skips
      // this since the size is still 0.
      viewWidth = w;clampX(0);
    }
    if (contentHeight <= h) {
      targetY = (shownY = listening ? 0 : h - contentHeight >> 1);
    } else if (viewHeight != 0) {
      viewHeight = h;clampY(0);
    }
    fitsWidth = (contentWidth <= w);
    fitsHeight = ((!listening) && (contentHeight <= h));
    viewX = x;
    viewY = y;
    viewWidth = w;
    viewHeight = h;
    
    System.out.println("view X " + targetX + " w : " + viewWidth + " " + viewHeight);
  }
  
  public void resetView(int x, int y)
  {
    // Re-applies the current target, then snaps shown to it so no easing follows.
    applyScroll(0, 0);
    shownX = targetX;shownY = targetY;
  }
  
  public void centerView(int x, int y)
  {
    System.out.println("x of gun " + 0 + " : w : " + viewWidth);
    // For any non-negative view size both shifts come out 0.
    int x1 = 0 - (viewWidth >> 1);
    if (x1 <= 0) {
      x1 = 0;
    } else {
      x1 = -x1;
    }
    int y1 = 0 - (viewHeight >> 1);
    if (y1 <= 0) {
      y1 = 0;
    } else {
      y1 = -y1;
    }
    System.out.println("X 1 ==== " + x1);
    applyScroll(x1, y1);
  }
  
  private void applyScroll(int x, int y)
  {
    System.out.println("viewX " + targetX);
    if (!fitsWidth) {
      // The delta -targetX + x makes clampX land on x itself, bounded to the valid range; the same
      // holds for y.
      clampX(-targetX + x);
    } else {
      targetX = (viewWidth - contentWidth >> 1);
    }
    if (!fitsHeight) {
      clampY(-targetY + y);
    } else {
      targetY = (listening ? 0 : viewHeight - contentHeight >> 1);
    }
  }
  
  public void scrollBy(int x, int y)
  {
    if (contentHeight > viewHeight) {
      // Brings the band from x to x + y into view, e.g. targetY -100 and x 50 give 50 > 0, so
      // targetY becomes -50.
      if (-targetY - x > 0) {
        targetY += -targetY - x;
      } else if (x + y - (viewHeight - targetY) > 0) {
        targetY -= x + y - (viewHeight - targetY);
      }
    }
    // Asking for a band that reaches the content's end notifies the listener unless locked.
    if ((!locked) && (listener != null) && (x + y >= contentHeight)) {
      listener.invoke();
    }
  }
  
  public void panForward()
  {
    if (fitsHeight) {
      return;
    }
    // A positive delta moves the content toward its top, offset 0.
    clampY(scrollStep);
  }
  
  public void panBack()
  {
    if (fitsHeight) {
      return;
    }
    clampY(-scrollStep);
  }
  
  public void smoothToTarget()
  {
    // Easing pauses while the button bar is busy.
    if (ButtonBar.busy) {
      return;
    }
    if (!fitsWidth)
    {
      if (shownX < targetX) {
        // Adding shiftRound keeps each step at least 1, e.g. a gap of 1 gives (1 + 4) >> 2 = 1,
        // and a gap of 40 gives 11.
        shownX += (targetX - shownX + shiftRound >> shiftBits);
      } else if (shownX > targetX) {
        shownX -= (shownX - targetX + shiftRound >> shiftBits);
      }
    }
    if (!fitsHeight)
    {
      if (shownY < targetY) {
        shownY += (targetY - shownY + shiftRound >> shiftBits);
      } else if (shownY > targetY) {
        shownY -= (shownY - targetY + shiftRound >> shiftBits);
      }
    }
  }
  
  public int getScreenY()
  {
    return shownY + viewY;
  }
  
  /**
   * Converts a screen y into a content offset, clamps it and snaps shown to it.
   */
  public void setScrollY(int offset)
  {
    targetY = (offset - viewY);
    clampY(0);
    shownY = targetY;
  }
  
  public int toContentY(int offset)
  {
    return offset - (shownY + viewY);
  }
  
  public int getViewY()
  {
    return viewY;
  }
  
  public void clearListener()
  {
    listener = null;
  }
  
  public void beginDrag(int x, int y)
  {
    // When both axes fit, a touch anywhere counts; otherwise it must be inside the view rectangle.
    touchActive = ((fitsWidth) && (fitsHeight) ? true : (x >= viewX) && (x <= viewX + viewWidth) && (y >= viewY) && (y <= viewY + viewHeight) ? true : false);
    if (!touchActive) {
      return;
    }
    lastTouchX = x;lastTouchY = y;
    // In listening mode an overscrolled view keeps its target, so it keeps easing back while the
    // drag starts.
    if ((listening) && ((shownY > 0) || (shownY < -(contentHeight - viewHeight)))) {
      return;
    }
    targetX = shownX;targetY = shownY;
  }
  
  public void dragDelta(int newX, int newY, int elapsed, int x, int y)
  {
    if (!touchActive) {
      return;
    }
    int velX = newX - x;int velY = newY - y;
    // Only a move of more than 1 pixel within 1 to 249 ms flings; e.g. 10 pixels in 50 ms adds 10
    // * (500 / 50) = 100 to the target, which smoothToTarget then eases to.
    if ((elapsed > 0) && (elapsed < 250) && ((Math.abs(velX) > 1) || (Math.abs(velY) > 1)))
    {
      if (!fitsWidth) {
        clampX(velX * (500 / elapsed));
      }
      if (!fitsHeight) {
        clampY(velY * (500 / elapsed));
      }
    }
  }
  
  public void onDrag(int x, int y)
  {
    if (!touchActive) {
      return;
    }
    if (!fitsWidth)
    {
      clampX(x - lastTouchX);
      shownX = targetX;
    }
    if (!fitsHeight)
    {
      // Listening mode lets shown follow the finger past the bounds while the target is clamped to
      // the nearest valid offset, so the overscroll eases back on release.
      if (listening)
      {
        shownY += y - lastTouchY;
        clampY(shownY - targetY);
      }
      else
      {
        clampY(y - lastTouchY);
        shownY = targetY;
      }
    }
    lastTouchX = x;
    lastTouchY = y;
  }
  
  // Reaching the bottom of a listening view notifies the listener
  private void clampY(int delta)
  {
    // For example, content 500 and view 300 give a range of 0 down to -200; content shorter than
    // the view makes the lower bound positive, and listening mode pulls it back to 0.
    if (targetY + delta > 0)
    {
      targetY = 0;
    }
    else if (targetY + delta < -(contentHeight - viewHeight))
    {
      targetY = -(contentHeight - viewHeight);
      if (listening)
      {
        if (targetY > 0) {
          targetY = 0;
        }
        if ((!locked) && (listener != null) && (contentHeight > 0)) {
          listener.invoke();
        }
      }
    }
    else
    {
      targetY += delta;
    }
  }
  
  private void clampX(int delta)
  {
    // Same bounds as the vertical clamp, without any listener call.
    System.out.println("value : --- " + delta);
    int nextX = delta + targetX;
    if (nextX > 0) {
      nextX = 0;
    } else if (nextX < -(contentWidth - viewWidth)) {
      nextX = -(contentWidth - viewWidth);
    }
    targetX = nextX;
  }
  
  public boolean overlapsView(int y, int height)
  {
    // Strict comparisons, so a span that only touches the view's edge does not count.
    if ((y + height > viewY) && (y < viewY + viewHeight)) {
      return true;
    }
    return false;
  }
  
  public void extendContent()
  {
    locked = true;
    // If the view is already at the bottom, the target moves down by the same 30 so the new bottom
    // stays in view.
    if ((contentHeight > viewHeight) && (targetY <= -(contentHeight - viewHeight))) {
      targetY -= scrollExtent;
    }
    contentHeight += scrollExtent;
  }
  
  public void shrinkContent()
  {
    locked = false;
    // Mirrors extendContent, and unlocks the listener.
    if ((contentHeight > viewHeight) && (targetY <= -(contentHeight - viewHeight))) {
      targetY += scrollExtent;
    }
    contentHeight -= scrollExtent;
  }
  
  public void applyClip(Graphics g)
  {
    g.setClip(viewX, viewY, viewWidth, viewHeight);
  }
  
  public void clipToSprite(Graphics g, int x, int y, int w, int h)
  {
    // Clips to a 48 by 48 box at x, y intersected with the view; w and h are not read, e.g. a view
    // ending at 240 and x 220 give width 20.
    int tempX = viewX < x ? x : viewX;
    int tempY = viewY < y ? y : viewY;
    int clipWidth = viewX + viewWidth < x + 48 ? viewX + viewWidth - x : x + 48 - tempX;
    int clipHeight = viewY + viewHeight < y + 48 ? viewY + viewHeight - y : y + 48 - tempY;
    
    g.setClip(tempX, tempY, clipWidth, clipHeight);
  }
}
