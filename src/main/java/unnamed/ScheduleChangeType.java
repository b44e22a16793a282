/*
 * Whether a selection change adds or removes schedules.
 */
package unnamed;

public enum ScheduleChangeType
{
    insert, remove
}
