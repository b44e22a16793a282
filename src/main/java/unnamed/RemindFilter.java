package unnamed;

/**
 * Query modes for getRemindList: unfinished, finished, or overdue and still open.
 */
public enum RemindFilter {

    avaliable,
    complete,
    dated
}
