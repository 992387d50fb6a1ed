/*
 * Package-private holder pairing an int type with an optional Integer value.
 */
package app.image;

class AdItem {
  int type;
  Integer value;
}
