/*
 * Loads a diff file into memory as split records and answers queries for diagram, item and element
 * records by action letter. While a file is loaded, the item id of each item record maps to that
 * record's name in NameResolver, and close removes those entries. Name lookups for these items
 * therefore work only between load and close.
 */
package core.diff;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import core.diffmodel.DiagramDiff;
import core.diffmodel.DiffItem;
import core.diffmodel.ModelElementDiff;
import core.naming.NameResolver;

/**
 * A .vppdif file: UTF-8 lines of tab-separated fields, "#" lines are comments.
 * diagram ACTION ID TYPE NAME / item ACTION DIAGRAM-ID ITEM-ID TYPE NAME / element ACTION TYPE NAME,
 * where ACTION is c (created), u (updated) or d (deleted).
 */
public class DiffFile {
	private final List<String[]> records = new ArrayList<String[]>();

	public static DiffFile load(File file) throws IOException {
		DiffFile diff = new DiffFile();
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			// The -1 limit keeps trailing empty fields, so a line that ends with a tab still
			// counts those fields toward the minimum.
			String[] fields = line.split("\t", -1);
			// Comment lines and lines with fewer than four fields are skipped without error.
			if (line.startsWith("#") || fields.length < 4) {
				continue;
			}
			diff.records.add(fields);
			if (fields[0].equals("item") && fields.length > 5) {
				// Field 3 is the item id and field 5 is the name; a later record with the same
				// item id replaces the earlier name.
				NameResolver.register(fields[3], fields[5]);
			}
		}
		return diff;
	}

	public DiffItem[] getDiagramItems(char action) {
		List<DiffItem> items = new ArrayList<DiffItem>();
		for (String[] r : select("item", action, 5)) {
			// Fields 2, 3 and 4 become the diagram id, item id and type; the name in field 5 is
			// kept only in NameResolver.
			items.add(new DiffItem(r[2], r[3], r[4]));
		}
		return items.toArray(new DiffItem[items.size()]);
	}

	public DiagramDiff[] getDiagrams(char action) {
		List<DiagramDiff> diagrams = new ArrayList<DiagramDiff>();
		for (String[] r : select("diagram", action, 5)) {
			// Fields 2, 3 and 4 are the diagram's id, type and name.
			diagrams.add(new DiagramDiff(r[2], r[3], r[4]));
		}
		return diagrams.toArray(new DiagramDiff[diagrams.size()]);
	}

	public ModelElementDiff[] getModelElements(char action) {
		List<ModelElementDiff> elements = new ArrayList<ModelElementDiff>();
		for (String[] r : select("element", action, 4)) {
			// Fields 2 and 3 are the element's type and name.
			elements.add(new ModelElementDiff(r[2], r[3]));
		}
		return elements.toArray(new ModelElementDiff[elements.size()]);
	}

	public void close() {
		for (String[] r : records) {
			// Removal goes by item id alone, so if two loaded files share an item id, closing
			// either one removes the name for both.
			if (r[0].equals("item") && r.length > 5) {
				NameResolver.unregister(r[3]);
			}
		}
	}

	private List<String[]> select(String kind, char action, int fields) {
		List<String[]> selected = new ArrayList<String[]>();
		for (String[] r : records) {
			// The action is compared as a one-letter string, and records with fewer fields than
			// required are left out; item and diagram queries need five fields, indices 0 to 4.
			if (r[0].equals(kind) && r[1].equals(String.valueOf(action)) && r.length >= fields) {
				selected.add(r);
			}
		}
		return selected;
	}
}
