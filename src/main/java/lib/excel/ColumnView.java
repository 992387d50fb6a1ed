package lib.excel;

import jxl.CellView;

public class ColumnView {
	private final CellView view = new CellView();

	public void setAutosize(boolean autosize) {
		view.setAutosize(autosize);
	}

	public CellView getView() {
		return view;
	}
}
