/*
 * Parses one line of a directory listing into name, size, date and file-or-directory kind, and
 * formats the result as a fixed-width line.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class FileListItem {
    public String name;
    public int size;
    public String date;
    public FileType type;

    public FileListItem() {
        this.type = FileType.eNULL;
    }

    /**
     * Returns 0 on success, -1 for empty input or fewer than 20 characters, -2 unless the trimmed
     * line starts with one of the two permission strings, and -3 for fewer than eight fields.
     * Splitting on a single space means fields must be single-spaced: two spaces yield an empty
     * field and shift the indices, and a name containing spaces keeps only its first word.
     */
    public int parse(String input) {
        final String Tag = "lxDiskCmd";
        if (TextUtils.isEmpty(input) || input.length() < 20)
            return -1;

        final String attr_rw = "-rw-r--r--";
        final String attr_dr = "drw-r--r--";
        String str = input.trim();
        if (!str.startsWith(attr_rw) && !str.startsWith(attr_dr)) {
            Log.e(Tag, "proces: 开始/结尾 不对 " + str);
            return -2;
        }

        String Delimiter = " ";
        String[] seg = str.split(Delimiter);
        if (seg.length < 8)
            return -3;

        name = seg[7];
        size = FtpCommands.parseIntOrZero(seg[4]);
        type = parseType(seg[0]);
        date = seg[5] + " " + seg[6];

        return 0;
    }

    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, "%16s %10d %s", name, size, type);
    }

    private FileType parseType(String input) {
        final String attr_rw = "-rw-r--r--";
        final String attr_dr = "drw-r--r--";

        FileType type = FileType.eNULL;
        if (!TextUtils.isEmpty(input)) {
            String str = input.trim();
            if (str.startsWith(attr_rw))
                type = FileType.eFILE;
            else if (str.startsWith(attr_dr))
                type = FileType.eDIR;
        }
        return type;
    }
}
