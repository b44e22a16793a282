package unnamed;

final class DelayedSpeakTask implements Runnable {
    final private String speechText;
    final private String[] params;
    final private PlayCallback listener;
    final private ContentType2 contentType;
    final ResultDisplayController owner;

    public DelayedSpeakTask(final ResultDisplayController context,final String speechText, final String[] params,
                            final PlayCallback listener, final ContentType2 contentType) {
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
