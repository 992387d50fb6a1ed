/*
 * Declares no fields or methods, so its instances carry no state.
 */
package lib.table;

public class TableStyle {
}
