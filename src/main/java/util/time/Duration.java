/*
 * Divides a byte count by 1024 with integer truncation, so 2047 gives 1 and negatives round toward
 * zero; toDuration does the same.
 */
package util.time;

public class Duration {
	public static long convert(long bytes) {
		return bytes / 1024;
	}

	public static long toDuration(long bytes) {
		return convert(bytes);
	}
}
