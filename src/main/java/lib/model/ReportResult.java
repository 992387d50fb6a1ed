/*
 * Mutable report outcome: a success flag plus the report as text, as a file or both, each filled
 * in through its setter.
 */
package lib.model;

import java.io.File;

public class ReportResult {
	private boolean success;
	private String text;
	private File file;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}
}
