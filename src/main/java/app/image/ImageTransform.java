/*
 * Clockwise rotations by 90, 180 and 270 degrees, plus horizontal and vertical flips.
 */
package app.image;

public enum ImageTransform {
  CW_90, CW_180, CW_270, FLIP_HORZ, FLIP_VERT
}
