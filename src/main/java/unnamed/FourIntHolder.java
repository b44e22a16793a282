package unnamed;

/**
 * Mutable holder for four ints. Each stays 0 until set, and no value is checked.
 */
public class FourIntHolder {
	 private int valueA;
	 private int valueB;
	 private int valueC;
	 private int valueD;
	 public int getValueA()
	 {
		 return valueA;
	 }
	 public void setValueA(int param)
	 {
		 valueA = param;
	 }
	 public int getValueB()
	 {
		 return valueB;
	 }
	 public void setValueB(int param)
	 {
		 valueB = param;
	 }
	 public int getValueC()
	 {
		 return valueC;
	 }
	 public void setValueC(int param)
	 {
		 valueC = param;
	 }
	 public int getValueD()
	 {
		 return valueD;
	 }
	 public void setValueD(int param)
	 {
		 valueD = param;
	 }
}
