package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background executors shared by the app. threadPromtExecutor runs prompt and ringtone work
 * (loading the ringtone list, preparing a preview) one task at a time, off the caller's thread.
 */
public class AppExecutors {

    public static final ExecutorService threadPromtExecutor = Executors.newSingleThreadExecutor();
}
