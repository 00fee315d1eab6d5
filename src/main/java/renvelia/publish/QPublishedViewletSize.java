/*
 * Carries a viewlet id, file name, owner and byte size as mutable fields with no checks. The size
 * is a long, so values above Integer.MAX_VALUE fit.
 */
package renvelia.publish;

public class QPublishedViewletSize {
	/**
	 * Fields start at Java defaults: 0 for the id and size, null for the strings.
	 */
	private int viewletId_;
	private String filename_;
	private String owner_;
	private long sizeBytes_;
	
	public int getViewletId() {
		return viewletId_;
	}
	
	public void setViewletId(int value) {
		viewletId_ = value;
	}

    public String getFilename() {
        return filename_;
    }

    public void setFilename(String filename_) {
        this.filename_ = filename_;
    }

	public String getOwner() {
		return owner_;
	}
	
	public void setOwner(String value) {
		owner_ = value;
	}

	public long getSizeBytes() {
        return sizeBytes_;
    }

    public void setSizeBytes(long sizeBytes_) {
        this.sizeBytes_ = sizeBytes_;
    }
}
