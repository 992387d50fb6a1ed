/*
 * Writes generated source as UTF-8 lines, each prefixed with the current run of tabs, which indent
 * and unindent grow or shrink by one. close flushes and closes the output, and turns any write
 * error into UncheckedIOException, since PrintWriter itself only records errors rather than
 * throwing.
 */
package dbmigration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

class IndentedCodeWriter {
	private final PrintWriter writer;

	private String indent = "";

	IndentedCodeWriter(XmlHandlerCodeGenerator owner, File file) {
		this(owner, open(file));
	}

	IndentedCodeWriter(XmlHandlerCodeGenerator owner, OutputStream out) {
		writer = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
	}

	private static OutputStream open(File file) {
		try {
			// Parent folders are created first so that a file in a folder that does not exist yet
			// can still be opened.
			file.getParentFile().mkdirs();
			return new FileOutputStream(file);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	void writeLine(String line) {
		writer.println(indent + line);
	}

	void newLine() {
		writer.println();
	}

	void indent() {
		indent += "\t";
	}

	void unindent() {
		// At zero depth the indent stays empty instead of throwing.
		indent = indent.substring(Math.min(1, indent.length()));
	}

	void close() {
		writer.close();
		if (writer.checkError()) {
			throw new UncheckedIOException(new IOException("Cannot write the generated code"));
		}
	}
}
