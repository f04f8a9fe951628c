package app.resource;

import com.bumptech.glide.load.engine.Resource;

import java.io.File;
import java.util.Objects;

/**
 * 文件资源
 */
public class FileResource implements Resource<Object> {
	public final Object file;

	/**
	 * Fails fast with NullPointerException on a null file, so getType() and get() never see null.
	 */
	public FileResource(File file) {
		this.file = Objects.requireNonNull(file, "Argument must not be null");
	}

	@Override
	public Class getResourceClass() {
		return file.getClass();
	}

	@Override
	public final Object get() {
		return file;
	}

	@Override
	public final int getSize() {
		return 1;
	}

	@Override
	public void recycle() {
		// Do nothing.
	}
}
