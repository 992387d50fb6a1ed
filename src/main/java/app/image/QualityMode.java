/*
 * Five settings: automatic, speed, balanced, quality and ultra quality.
 */
package app.image;

public enum QualityMode {
  AUTOMATIC, SPEED, BALANCED, QUALITY, ULTRA_QUALITY
}
