package unnamed;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * Stand-in for the FTP client library the code is written against (not served): a blocking client
 * on port 21, handing on to commons-net.
 */
public class FtpClient {
    private final FTPClient ftp = new FTPClient();
    /** Data stream of the running download, closed by abortCurrentDataTransfer from another thread. */
    private volatile InputStream data;
    private volatile boolean aborted;

    /**
     * @throws IllegalStateException when already connected
     */
    public void connect(String host) throws IOException {
        if (ftp.isConnected()) throw new IllegalStateException("Client already connected");
        ftp.connect(host, 21);
        if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
            ftp.disconnect();
            throw new IOException(ftp.getReplyString());
        }
    }

    /**
     * @throws IllegalStateException when not connected
     */
    public void disconnect(boolean sendQuit) throws IOException {
        if (!ftp.isConnected()) throw new IllegalStateException("Client not connected");
        try {
            if (sendQuit) ftp.logout();
        } finally {
            ftp.disconnect();
        }
    }

    public void login(String user, String password) throws IOException {
        check(ftp.login(user, password));
    }

    /**
     * @param type 1 text, 2 binary
     */
    public void setType(int type) throws IOException {
        check(ftp.setFileType(type == 1 ? FTP.ASCII_FILE_TYPE : FTP.BINARY_FILE_TYPE));
    }

    public void setPassive(boolean passive) {
        if (passive) ftp.enterLocalPassiveMode();
        else ftp.enterLocalActiveMode();
    }

    public void changeDirectory(String path) throws IOException {
        check(ftp.changeWorkingDirectory(path));
    }

    /**
     * Entries of the current directory; a date the listing lacks reads as 0.
     */
    public FtpFile[] list() throws IOException {
        FTPFile[] files = ftp.listFiles();
        check(FTPReply.isPositiveCompletion(ftp.getReplyCode()));
        FtpFile[] result = new FtpFile[files.length];
        for (int i = 0; i < files.length; i++) {
            FTPFile f = files[i];
            result[i] = new FtpFile(f.getName(), f.getSize(), f.getTimestamp() == null ? new Date(0) : f.getTimestamp().getTime());
        }
        return result;
    }

    /**
     * Writes the remote file into local (appending past restartAt). On an abort the listener hears
     * onAborted, on a data error onFailed, and the error is thrown.
     */
    public void download(String remote, File local, long restartAt, TransferListener listener) throws IOException {
        ftp.setRestartOffset(restartAt);
        aborted = false;
        InputStream in = ftp.retrieveFileStream(remote);
        if (in == null) throw new IOException(ftp.getReplyString());
        data = in;
        listener.onStarted();
        try {
            try (InputStream src = in; OutputStream out = new FileOutputStream(local, restartAt > 0)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = src.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    listener.onTransferred(n);
                }
            }
            check(ftp.completePendingCommand());
        } catch (IOException e) {
            data = null;
            if (aborted) listener.onAborted();
            else listener.onFailed();
            throw e;
        }
        data = null;
        listener.onCompleted();
    }

    /**
     * Closes the running download's data connection, after an ABOR when sendAbor is set.
     */
    public void abortCurrentDataTransfer(boolean sendAbor) throws IOException {
        InputStream in = data;
        if (in == null) return;
        aborted = true;
        if (sendAbor) ftp.abort();
        in.close();
    }

    private void check(boolean ok) throws IOException {
        if (!ok) throw new IOException(ftp.getReplyString());
    }
}
