/*
 * Names the two actions offered on a schedule item: view and delete.
 */
package unnamed;

public enum ScheduleItemAction
{
    view, delete
}
