/*
 * Side value reported through SideListener.onSideChanged.
 */
package unnamed;

public enum Side {
    Nil, Left, Right;

    private Side() {}
}
