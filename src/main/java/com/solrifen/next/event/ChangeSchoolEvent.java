/*
 * Event with no fields; posting it carries nothing beyond its type.
 */
package com.solrifen.next.event;

public class ChangeSchoolEvent {
}
