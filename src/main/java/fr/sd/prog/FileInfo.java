/*
 * Holds a file's name, parent path and path as given, with getters for the name and path.
 */
package fr.sd.prog;

public class FileInfo {
	private String name;
	private String parentPath;
	private String path;

	public FileInfo(String name, String parentPath, String path) {
		this.name = name;
		this.parentPath = parentPath;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}
}
