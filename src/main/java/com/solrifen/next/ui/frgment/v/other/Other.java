/*
 * Declares an empty class with no fields or methods.
 */
package com.solrifen.next.ui.frgment.v.other;

public class Other {
}
