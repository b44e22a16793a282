/*
 * Mutable holder for four int settings, VAD end time, VAD front time and two timeouts. Each getter
 * returns what its setter last stored; every value starts at 0, and no range is checked.
 */
package unnamed;

public class FourIntHolder {
	 private int vadEndTime;
	 private int vadFrontTime;
	 private int mscTimeout;
	 private int localTimeout;
	 public int getVadEndTime()
	 {
		 return vadEndTime;
	 }
	 public void setVadEndTime(int vadEndTime)
	 {
		 this.vadEndTime = vadEndTime;
	 }
	 public int getVadFrontTime()
	 {
		 return vadFrontTime;
	 }
	 public void setVadFrontTime(int vadFrontTime)
	 {
		 this.vadFrontTime = vadFrontTime;
	 }
	 public int getMscTimeout()
	 {
		 return mscTimeout;
	 }
	 public void setMscTimeout(int mscTimeout)
	 {
		 this.mscTimeout = mscTimeout;
	 }
	 public int getLocalTimeout()
	 {
		 return localTimeout;
	 }
	 public void setLocalTimeout(int localTimeout)
	 {
		 this.localTimeout = localTimeout;
	 }
}
