/*
 * Shared singleton that turns a diagram type identifier into a readable name through
 * TextFormatter, for example "UseCaseDiagram" into "Use Case Diagram".
 */
package core.model;

import core.text.TextFormatter;

public class ModelLookup {
	private static final ModelLookup instance = new ModelLookup();

	public static ModelLookup getInstance() {
		return instance;
	}

	public String getTypeName(String diagramType) {
		return TextFormatter.getInstance().format(diagramType);
	}
}
