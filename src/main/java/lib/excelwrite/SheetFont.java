package lib.excelwrite;

import jxl.write.WritableFont;

public class SheetFont extends WritableFont {
	public static final FontName DEFAULT_FACE = ARIAL;

	public static final boolean BOLD = true;

	public SheetFont(FontName face, int size, boolean bold) {
		super(face, size, bold ? WritableFont.BOLD : WritableFont.NO_BOLD);
	}
}
