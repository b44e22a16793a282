/*
 * Holds the arguments of one deferred speech request built by speakDelayed and forwards them to
 * the controller's speak when the handler runs it. speak reads the cancel reason only at that
 * moment, so a cancellation during the delay can still suppress the speech.
 */
package unnamed;

final class DelayedSpeakTask implements Runnable {
    final private String speechText;
    final private String[] params;
    final private PlayCallback listener;
    final private SpeechContentType contentType;
    final ResultDisplayController owner;

    public DelayedSpeakTask(final ResultDisplayController context,final String speechText, final String[] params,
                            final PlayCallback listener, final SpeechContentType contentType) {
        this.owner=context;
        this.speechText = speechText;
        this.params = params;
        this.listener = listener;
        this.contentType = contentType;
    }

    @Override
    public void run() {
        owner.speak(speechText, params, listener, contentType);
    }
}
