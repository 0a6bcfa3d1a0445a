/*
 * Declares an empty class with no fields or behavior.
 */
package cn.taltatra.mycar.event;

public class NoOpEvent {
}
