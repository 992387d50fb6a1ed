package lib.excelwrite;

import jxl.write.WritableSheet;
import jxl.write.WriteException;
import lib.excel.ColumnView;

public class Sheet {
	private final WritableSheet sheet;

	public Sheet(WritableSheet sheet) {
		this.sheet = sheet;
	}

	public void addCell(Label cell) throws WriteException {
		sheet.addCell(cell);
	}

	public int getColumnCount() {
		return sheet.getColumns();
	}

	public void setColumnView(int column, ColumnView view) {
		sheet.setColumnView(column, view.getView());
	}
}
