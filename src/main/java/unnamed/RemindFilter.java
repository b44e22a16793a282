package unnamed;

/**
 * Query modes for getRemindList2: unfinished, finished, or overdue and still open.
 */
public enum RemindFilter {

    avaliable,
    complete,
    dated
}
