/*
 * Compares two values with Objects.equals, so two nulls count as equal.
 */
package app.image;

import java.util.Objects;

class ValueUtils {
  static boolean isEqual(Object a, Object b) {
    return Objects.equals(a, b);
  }
}
