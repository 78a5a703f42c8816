/*
 * Plain integer rectangle; the constructor does nothing with its TouchController argument.
 */
package unnamed;

final class Rect {
   int x;
   int y;
   int w;
   int h;

   Rect(TouchController owner) {
   }
}
