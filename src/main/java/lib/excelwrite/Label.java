package lib.excelwrite;

public class Label extends jxl.write.Label {
	public Label(int column, int row, String text) {
		super(column, row, text);
	}

	public Label(int column, int row, String text, CellFormat format) {
		super(column, row, text, format);
	}
}
