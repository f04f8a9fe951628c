/*
 * Wraps one non-null File as a FolderItemClickListener whose get returns that file and whose count
 * is fixed at 1.
 */
package app.resource;

import loader.FolderItemClickListener;

import java.io.File;
import java.util.Objects;

/**
 * 文件资源
 */
public class FileResource implements FolderItemClickListener {
	public final Object file;

	public FileResource(File file) {
		this.file = Objects.requireNonNull(file, "Argument must not be null");
	}

	@Override
	public Class getType() {
		// Reports the runtime class, File or a subclass of it, because the field is typed Object.
		return file.getClass();
	}

	@Override
	public final Object get() {
		return file;
	}

	@Override
	public final int getCount() {
		return 1;
	}

	@Override
	public void recycle() {
		// Do nothing.
	}
}
