/*
 * Four options: automatic, exact fit, fit to width, fit to height.
 */
package app.image;

public enum FitMode {
  AUTOMATIC, FIT_EXACT, FIT_TO_WIDTH, FIT_TO_HEIGHT
}
