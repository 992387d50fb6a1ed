/*
 * Copies data between streams and files. The file variants wrap IOException in
 * UncheckedIOException, so their callers handle no checked exception.
 */
package common.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtils {
	public static void copy(InputStream in, OutputStream out) throws IOException {
		in.transferTo(out);
	}

	public static void copy(InputStream in, File dest) {
		// The try-with-resources closes the caller's stream even when copying fails, and an
		// existing destination file is overwritten.
		try (InputStream source = in) {
			Files.copy(source, dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void copy(File src, File dest) {
		try {
			// The stream opened here is closed by the copy it is passed to.
			copy(new FileInputStream(src), dest);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void copyFile(File src, File dest) {
		copy(src, dest);
	}
}
