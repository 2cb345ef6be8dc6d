/*
 * An empty type with no fields or methods, held in DiscoverBean's firstDiscoverBean slot.
 */
package com.solrifen.next.bean;

public class FirstDiscoverBean {
}
