package unnamed;

/**
 * A mutable int box whose public value field callers read and write.
 */
public class IntHolder {

    private int count = 0;
    public int value = 0;

    public int getCount() { return count; }

}
