/*
 * Reusable holder for two floats, used as a size or, by ScaleListener, as a focus point.
 */
package unnamed;

/**
 * Mutable width and height pair.
 */
public class FloatSize {
    public float width = 0;
    public float height = 0;

    public void set(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
