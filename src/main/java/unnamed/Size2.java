package unnamed;

/**
 * Mutable width and height pair.
 */
public class Size2 {
    public float width = 0;
    public float height = 0;

    public void set(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
