package unnamed;

import com.iflytek.yd.util.log.Logging;

import java.io.IOException;

class AsyncOpener implements Runnable {
	final HttpRangeStream stream;

	AsyncOpener(HttpRangeStream stream) {
		this.stream = stream;
	}

	@Override
	public void run() {
		// Runs doOpen off the caller's thread. Any exception sets failed, which waitForConnection
		// polls, unless a later open or close replaced this opener. opened stays false in that case.
		Logging.d("WoMusic_HttpInputStream", "openAsync id=" + stream.streamId + " start=" + stream.rangeStart + " end=" + stream.rangeEnd );
		try {
			stream.doOpen();
		} catch (IOException ioe) {
			ioe.printStackTrace();
			Logging.d("WoMusic_HttpInputStream", "IOException" , ioe );
			if (!stream.isReplaced()) stream.failed = true;
			return;
		} catch (Exception ex) {
			Logging.d("WoMusic_HttpInputStream", "Exception" , ex );
			if (!stream.isReplaced()) stream.failed = true;
			return;
		}
		Logging.d("WoMusic_HttpInputStream", "openAsync OK id=" + stream.streamId );
	}
}
