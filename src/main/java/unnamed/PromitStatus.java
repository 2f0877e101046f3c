/*
 * Outcome reported through PromitListener; TimeoutTask sends TimOut.
 */
package unnamed;

public enum PromitStatus {
    TimOut, No, Ok;

    PromitStatus() {
    }
}
