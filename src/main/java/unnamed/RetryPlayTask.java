/*
 * Delayed play retry: it increments the client's shared counter and calls play again only while
 * the count is at most five.
 */
package unnamed;

class RetryPlayTask implements Runnable {

	final PlayerClient client;
	final String url;
	RetryPlayTask(PlayerClient client, String url){
		super();
		this.client = client;
		this.url = url;
	}
	
	@Override
	public void run() {
		client.retryCount += 1;
		if(client.retryCount <= 5){
			client.play(url);
		}
	}

}
