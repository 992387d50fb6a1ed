/*
 * Accepts only regular files whose names end in ".ics", compared case-sensitively, so directories
 * and other names are rejected.
 */
package app.service.admin;

import java.io.File;
import java.io.FileFilter;

class IcsFileFilter implements FileFilter {
	
	final ServerContext owner;
	
	IcsFileFilter(ServerContext owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean accept(File pathname) {
		return pathname.isFile() && pathname.getName().endsWith(".ics");
	}

}
