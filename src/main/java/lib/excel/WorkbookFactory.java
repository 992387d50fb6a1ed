package lib.excel;

import java.io.File;
import java.io.IOException;

import lib.excelwrite.Workbook;

public class WorkbookFactory {
	public static Workbook createWorkbook(File file) throws IOException {
		return new Workbook(jxl.Workbook.createWorkbook(file));
	}
}
