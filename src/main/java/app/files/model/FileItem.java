package app.files.model;

/**
 * One file or folder as the file manager lists it.
 */
public final class FileItem {
    public String name;
    public String path;
    public boolean isHidden;
    public long lastModified;
    public boolean isDirectory;
    /** The file name's extension without the dot; "" when it has none. */
    public String extension;
    public long size;

    /** Callers look the type up from this with MimeTypeMap: it is the extension. */
    public String getMimeType() {
        return extension;
    }

    /** isDirectory under the name some callers use (Kotlin `item.isFolder`). */
    public boolean isFolder() {
        return isDirectory;
    }

    public void setMimeType(String mimeType) {
        this.extension = mimeType;
    }
}
