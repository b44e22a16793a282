package unnamed;

/**
 * Who SpeechLogManager reports its log uploads to (set with setCallback). It declares nothing:
 * no upload event is handed on yet.
 */
public interface LogEventListener {
}
