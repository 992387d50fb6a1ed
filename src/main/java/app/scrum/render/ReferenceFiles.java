/*
 * Keeps copies of files under root/scrum/reference. Storing a file copies the source into a new,
 * uniquely named file there, and a reference name is resolved back to a file in the same
 * directory.
 */
package app.scrum.render;

import java.io.File;
import java.io.IOException;

import common.io.FileUtils;

public class ReferenceFiles {
	private static File scrumDirectory(File rootDirectory) {
		return new File(rootDirectory, "scrum");
	}
	
	public static File storeReference(File rootDirectory, File source) throws IOException {
		File targetDir = new File(scrumDirectory(rootDirectory), "reference");
		targetDir.mkdirs();
		
		File tempFile = File.createTempFile("ref", "", targetDir);
		
		FileUtils.copyFile(source, tempFile);
		
		return tempFile;
	}
	
	public static File referenceFile(File rootDirectory, String ref) {
		File targetDir = new File(scrumDirectory(rootDirectory), "reference");
		return new File(targetDir, ref);
	}
}
