package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.RestrictTo;
import android.util.SparseIntArray;

/**
 * A VersionedParcel that encodes data by writing it directly to a Parcel.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class VersionedParcelImpl extends VersionedParcel {
    /**
     * Maps each field id to the parcel position of that field's size slot. writeField records it
     * and closeField reads it back.
     */
    private final SparseIntArray mOffsets = new SparseIntArray();

    private final Parcel mParcel;
    private final int mStart;
    private final int mEnd;
    private int mCurrentField = -1;
    private int mNextRead = 0;

    private final String mPrefix;

    public VersionedParcelImpl(Parcel p) {
        this(p, p.dataPosition(), p.dataSize(), "");
    }

    /**
     * Reads stay within start to end, and each nesting level adds two spaces to the prefix.
     */
    VersionedParcelImpl(Parcel p, int start, int end, String prefix) {
        mParcel = p;
        mStart = start;
        mEnd = end;
        mNextRead = mStart;
        mPrefix = prefix;
    }

    /**
     * Finds the field with the given id, returning the position of its data in the parcel,
     * or -1. mNextRead is moved past every field that is scanned.
     *
     * @param fieldId The field id to search for
     */
    private int findField(int fieldId) {
        // Each field is laid out as size, id, then data. Size counts from the size slot to the end
        // of the data, so adding it to the field start reaches the next field. An int field is
        // 4+4+4 = 12.
        while (mNextRead < mEnd) {
            mParcel.setDataPosition(mNextRead);
            // Size is always 1st
            int size = mParcel.readInt();

            int id = mParcel.readInt();
            mNextRead += size;
            // Scanning only moves forward. A field already passed is not found again and gives -1.
            if (id == fieldId) {
                // The position just after the id, where the field's data starts.
                return mParcel.dataPosition();
            }
        }
        return -1;
    }

    @Override
    public boolean seekToField(int field) {
        int offset = findField(field);
        if (offset == -1) {
            return false;
        }
        mParcel.setDataPosition(offset);
        return true;
    }

    @Override
    public void writeField(int fieldId) {
        // Closing first lets the previous field's size be filled in before mCurrentField moves on.
        closeField();
        mCurrentField = fieldId;
        // Remember where the size goes; closeField fills it in
        mOffsets.put(fieldId, mParcel.dataPosition());
        // Reserve the 1st int for size
        writeInt(0); // Size
        // Second int is field id.
        writeInt(fieldId);
    }


    @Override
    public void closeField() {

        if (mCurrentField >= 0) {
            int offsetLoc = mOffsets.get(mCurrentField);
            final int pos = mParcel.dataPosition();
            // Move back to where the size should be
            mParcel.setDataPosition(offsetLoc);
            // Should then write the size
            int size = pos - offsetLoc;
            // Overwrites the zero placeholder. The position is then restored so writing continues
            // after the data.
            mParcel.writeInt(size);
            mParcel.setDataPosition(pos);
        }
    }

    /**
     * Create a {@link VersionedParcelImpl} that understands the same protocol.
     */
    @Override
    protected VersionedParcel createSubParcel() {
        // A sub-parcel ends at the next unscanned field, or at this parcel's end if no field has
        // been scanned yet.
        return new VersionedParcelImpl(mParcel, mParcel.dataPosition(),
                mNextRead == mStart ? mEnd : mNextRead, mPrefix + "  ");
    }

    @Override
    public void writeByteArray(byte[] b) {
        // Null is written as length -1, so readByteArray returns null rather than an empty array.
        if (b != null) {
            mParcel.writeInt(b.length);
            mParcel.writeByteArray(b);
        } else {
            mParcel.writeInt(-1);
        }
    }

    @Override
    public void writeInt(int i) {
        mParcel.writeInt(i);
    }

    @Override
    public void writeString(String s) {
        mParcel.writeString(s);
    }

    @Override
    public void writeParcelable(Parcelable p) {
        mParcel.writeParcelable(p, 0);
    }

    @Override
    public int readInt() {
        return mParcel.readInt();
    }

    @Override
    public String readString() {
        return mParcel.readString();
    }

    @Override
    public byte[] readByteArray() {
        int len = mParcel.readInt();
        byte[] bytes = null;
        // Any negative length reads back as null.
        if (len < 0) {
            bytes = null;
        } else {
            bytes = new byte[len];
            mParcel.readByteArray(bytes);
        }
        return bytes;
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        return mParcel.readParcelable(getClass().getClassLoader());
    }
}
