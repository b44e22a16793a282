package unnamed;

/**
 * Mutable holder for four ints. Each stays 0 until set, and no value is checked.
 */
public class FourIntHolder {
	 private int vadEndTime;
	 private int vadFrontTime;
	 private int mscTimeout;
	 private int localTimeout;
	 public int getVadEndTime()
	 {
		 return vadEndTime;
	 }
	 public void setVadEndTime(int param)
	 {
		 vadEndTime = param;
	 }
	 public int getVadFrontTime()
	 {
		 return vadFrontTime;
	 }
	 public void setVadFrontTime(int param)
	 {
		 vadFrontTime = param;
	 }
	 public int getMscTimeout()
	 {
		 return mscTimeout;
	 }
	 public void setMscTimeout(int param)
	 {
		 mscTimeout = param;
	 }
	 public int getLocalTimeout()
	 {
		 return localTimeout;
	 }
	 public void setLocalTimeout(int param)
	 {
		 localTimeout = param;
	 }
}
