/*
 * Declares an empty class with no fields or methods, so it holds no state.
 */
package ir.telnetix.www.other.holder;

public class addressSearchHolder {
}
