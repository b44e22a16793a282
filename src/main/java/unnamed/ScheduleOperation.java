/*
 * Names the four operations a schedule entry can undergo.
 */
package unnamed;

public enum ScheduleOperation {
	add, view, modify, delete
}
