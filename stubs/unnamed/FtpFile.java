package unnamed;

import java.util.Date;

/**
 * Stand-in for the FTP client library's (not served) remote file entry: name, size in bytes, date.
 */
public class FtpFile {
    private final String name;
    private final long size;
    private final Date modifiedDate;

    FtpFile(String name, long size, Date modifiedDate) {
        this.name = name;
        this.size = size;
        this.modifiedDate = modifiedDate;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }
}
