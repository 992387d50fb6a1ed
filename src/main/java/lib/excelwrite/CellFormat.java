package lib.excelwrite;

import jxl.write.WritableCellFormat;

public class CellFormat extends WritableCellFormat {
	public CellFormat(SheetFont font) {
		super(font);
	}
}
