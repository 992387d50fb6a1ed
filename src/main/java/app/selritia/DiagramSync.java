/*
 * Publishes a diagram's content from a JSON file under the project folder, optionally keeping only
 * the shapes on shared layers. The file is looked up by the diagram's vpId, parsed with Gson and
 * written back as a string through setContent. When the share-layer option equals SELECTED_LAYERS,
 * the "shapes" array is rebuilt from the shapes whose layerId belongs to one of the diagram's
 * layers. A missing file leaves the diagram untouched, and any read or parse failure surfaces as a
 * PersistentException.
 */
package app.selritia;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.orm.PersistentException;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.vp.vpserver.server.model.TWPublishDiagram;
import com.vp.vpserver.server.model.TWPublishDiagramLayer;

/** Publishes a diagram from its file in the project folder, diagrams/<vpId>.json {"type", "shapes":[{"modelId", "name", "type", "layerId", ...}]}. */
public class DiagramSync {
	/**
	 * Value of getShareLayerOption that turns on layer filtering; any other value publishes every
	 * shape in the file.
	 */
	public static final int SELECTED_LAYERS = 1;

	public static void updateDiagram(File projectDir, TWPublishDiagram diagram) throws PersistentException {
		File source = new File(projectDir, "diagrams/" + diagram.getVpId() + ".json");
		// No file for this vpId: returns without error and the diagram keeps whatever content it
		// already had.
		if (!source.isFile()) {
			return;
		}
		try {
			JsonObject content = JsonParser.parseString(Files.readString(source.toPath())).getAsJsonObject();
			if (diagram.getShareLayerOption() == SELECTED_LAYERS) {
				Set<String> shared = new HashSet<String>();
				// Collects the ids of the layers attached to the diagram; if it has none, the set
				// is empty and every shape is filtered out.
				for (TWPublishDiagramLayer layer : diagram.layers.toArray()) {
					shared.add(layer.getLayerId());
				}
				JsonArray shapes = new JsonArray();
				for (JsonElement shape : content.getAsJsonArray("shapes")) {
					JsonElement layer = shape.getAsJsonObject().get("layerId");
					// Shapes without a layerId are dropped. Example: layers {"L1"} and shapes with
					// layerId "L1", "L2" and none keep only the first shape.
					if (layer != null && shared.contains(layer.getAsString())) {
						shapes.add(shape);
					}
				}
				// Replaces only the "shapes" member, so other top-level fields such as "type" are
				// published unchanged.
				content.add("shapes", shapes);
			}
			diagram.setContent(content.toString());
		} catch (IOException | RuntimeException e) {
			throw new PersistentException(e);
		}
	}
}
