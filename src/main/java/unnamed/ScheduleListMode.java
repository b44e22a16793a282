/*
 * Display modes of the schedule list; delete mode turns the row logos into checkboxes.
 */
package unnamed;

public enum ScheduleListMode
{
    view_todo, view_compelte, delete
}
