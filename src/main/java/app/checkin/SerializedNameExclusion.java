/*
 * Tells Gson to skip any field whose @SerializedName value is actionType, detailStepId or laneId,
 * whatever its Java name; whole classes are never skipped.
 */
package app.checkin;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.annotations.SerializedName;

/** Excludes fields by their JSON serialized names */
final class SerializedNameExclusion implements ExclusionStrategy {
	
	public boolean shouldSkipField(FieldAttributes f) {
		
		SerializedName name = f.getAnnotation(SerializedName.class);
		// A field without the annotation gets a null label, matches none of the names and is kept.
		String label = name == null ? null : name.value();
		return "actionType".equals(label) || "detailStepId".equals(label)
		        || "laneId".equals(label);
	}

	public boolean shouldSkipClass(Class<?> clazz) {
		return false;
	}
}
