package unnamed;

/**
 * Boolean 类型的 Holder 类
 */
public final class BooleanHolder {
    /**
     * Public and mutable; every holder of this object sees the same value.
     */
    public boolean value;

    public BooleanHolder(boolean value) {
        this.value = value;
    }
}
