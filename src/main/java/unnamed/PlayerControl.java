package unnamed;

/**
 * 控制音乐播放的接口。
 */
public interface PlayerControl {

	void start2();

	void pause();

	void stopPlayback();


	void seek(int pos);

	void reset();
	
	void onPlayComplete();
	
	void release();

	/**
	 * Volume is an int level whose range is left to the implementation.
	 */
	void setVolume(int vol);

	void resume();
}
