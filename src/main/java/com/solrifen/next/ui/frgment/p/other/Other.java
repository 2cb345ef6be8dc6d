/*
 * Declares an empty public class with no fields or methods.
 */
package com.solrifen.next.ui.frgment.p.other;

public class Other {
}
