/*
 * Builds FTP control command strings ending in CRLF, checks and parses text replies, and splits
 * received control bytes into whole lines. feedReceived keeps incomplete text in one static buffer
 * shared by every caller, so line assembly carries across calls. portCommand takes the address in
 * the packed form that CmdSocket.ipToInt produces.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class FtpCommands {

    public static String cwdCommand(String dir) {
        return String.format("CWD %s\r\n", dir);
    }

    public static String portCommand(int ipAsInt, int port) {
        if (0 == ipAsInt || -1 == ipAsInt) {
            return null;
        }

        int byte1, byte2, byte3, byte4;
        // Unpacks in the same order CmdSocket.bytesToInt packs, lowest byte first, so the address
        // comes out in its written order; 0 and -1 give null.
        byte1 = ipAsInt & 0xFF;
        byte2 = (ipAsInt >> 8) & 0xFF;
        byte3 = (ipAsInt >> 16) & 0xFF;
        byte4 = (ipAsInt >> 24) & 0xFF;

        int p1, p2;
        // Splits the port into high and low bytes: 2000 becomes 7 and 208, since 7 * 256 + 208 =
        // 2000.
        p1 = port / 256;
        p2 = port % 256;

        return String.format(Locale.ENGLISH, "PORT %d,%d,%d,%d,%d,%d%s",
                byte1,byte2, byte3, byte4,
                p1, p2,
                "\r\n");
    }

    public static String listCommand() {
        return "LIST\r\n";
    }

    public static FileListItem parseReply(String buf) {
        if (TextUtils.isEmpty(buf)) {
            return null;
        }

        FileListItem info = new FileListItem();
        // A parse result of 0 counts as success; any other code, or empty input, gives null.
        int code = info.parse(buf);
        if (0 != code) {
            return null;
        }

        return info;
    }

    public static String retrCommand(String path) {
        return String.format("RETR %s\r\n", path);
    }


    public static String pwdCommand() {
        return "PWD\r\n";
    }

    /**
     * 是否是 "not a regular file" 的回复
     */
    public static boolean isFileNotFoundReply(String cmd, String path) {
        // Matches only this exact 550 text with the path in quotes; surrounding whitespace,
        // including the CRLF, is ignored on both sides.
        String expected = String.format("550 \"%s\" : not a regular file\r\n", path);
        boolean bGetFileFail = expected.trim().equals(cmd.trim());

        if(bGetFileFail){
            Log.d("lxDiskCmd", "bGetFileFail cmd["+cmd.length()+"]: {"+cmd+"}");
            Log.d("lxDiskCmd", "bGetFileFail str["+expected.length()+"]: {"+expected+"}");
            Log.d("lxDiskCmd", "bGetFileFail: "+ expected.equals(cmd));
        }

        return bGetFileFail;
    }


    static int parseIntOrZero(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }

        // Surrounding spaces are trimmed; text that is not a decimal int, including an overflowing
        // number, gives 0.
        text = text.trim();

        int value = 0;
        try {
            value = Integer.parseInt(text);
        } catch (Exception e) {
        }

        return value;
    }


    private static final StringBuilder buffer = new StringBuilder();

    /**
     * 命令行返回 一行一行的 进行回调，不完整的行缓存到下次
     * @param lineCallback 每行回调一次 (包含末尾的 \r\n)
     */
    public static void feedReceived(byte[] bytes, int len, LineCallback lineCallback) {
        if (null == bytes || bytes.length < 1 || len < 1 || len > bytes.length) {
            return;
        }

        final String RN = "\r\n";

        try {
            // Decodes the bytes with the platform default charset.
            final String string = new String(bytes, 0, len);
            buffer.append(string);

            Log.w("lxDiskCmd", "命令回复 [" + len + "]:{" + string + "}");

            while (true) {
                int length = buffer.length();
                if (length == 0) {
                    return;
                }

                String s = buffer.toString();
                // Each pass removes one complete line, CRLF included, and passes it on; text after
                // the last CRLF stays buffered. Example: "220 Rea" and then "dy\r\n257 " deliver
                // "220 Ready\r\n" on the second call and keep "257 ".
                final int r = s.indexOf("\r\n");
                if (r < 0) {
                    return;
                }

                String line = buffer.substring(0, r + RN.length());
                if (lineCallback != null) {
                    lineCallback.onLine(line);
                }
                buffer.delete(0, r + RN.length());
            }
        } catch (Exception e) {
            Log.e("lxDiskCmd", "Error lxCmdSocketRecvCbk: byte[] -> String");
            // On failure, the whole array is logged in hex, not just the first len bytes.
            AndroidUtils.bytesToHexLog(bytes, bytes.length, true, true);
            e.printStackTrace();
        }
    }
}
