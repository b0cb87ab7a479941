/**
 * Mutable pair of integer x and y coordinates, set at construction.
 */
public final class Point {
    public int x;
    public int y;

    public Point(final int _x, final int _y) {
        this.x = _x;
        this.y = _y;
    }
}
