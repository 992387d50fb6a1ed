package lib.excelwrite;

import java.io.IOException;

import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class Workbook {
	private final WritableWorkbook workbook;

	public Workbook(WritableWorkbook workbook) {
		this.workbook = workbook;
	}

	public Sheet createSheet(String name, int index) {
		return new Sheet(workbook.createSheet(name, index));
	}

	public void write() throws IOException {
		workbook.write();
	}

	public void close() throws IOException, WriteException {
		workbook.close();
	}
}
