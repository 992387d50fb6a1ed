/*
 * Declares no fields or methods, so its instances carry no state.
 */
package lib.style;

public class StyleSheet {
}
