/*
 * Immutable holder for the label of one check-in.
 */
package core.scm;

public class CheckinInfo {
	private final String label;

	public CheckinInfo(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
