/*
 * Reads the SIM operator code through one process-wide, lazily created wrapper around
 * TelephonyManager. It splits the code into the country code, which is the first three characters,
 * and the network code, which is the next two. getCarrier maps a few network codes to a Carrier.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * OperatorInfo provides cellular operator related information.
 */
public class OperatorInfo {
  private static OperatorInfo instance = null;

  private String mcc = null;
  private String mnc = null;

  private TelephonyManager telephonyManager;

  private OperatorInfo(Context context) {
    this.telephonyManager =
        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
  }

  /**
   * Not synchronized. The context passed on the first call is the one kept, and contexts passed
   * later are ignored.
   */
  public static OperatorInfo getInstance(Context context) {
    if (instance == null) {
      instance = new OperatorInfo(context);
    }
    return instance;
  }

  public String getSimOperator() {
    return telephonyManager.getSimOperator();
  }

  public String getMcc() {
    String simOperator = getSimOperator();

    // Codes shorter than five characters give null. For "46002" the country code is "460" and the
    // network code is "02".
    if(simOperator != null && simOperator.length() >= 5) {
      mcc = simOperator.substring(0, 3);
      return mcc;
    }
    else {
      return null;
    }
  }

  public String getMnc() {
    String simOperator = getSimOperator();

    if(simOperator != null && simOperator.length() >= 5) {
      mnc = simOperator.substring(3, 5);
      return mnc;
    }
    else {
      return null;
    }
  }

  public Carrier getCarrier() {
    String mnc = getMnc();
    // Only the two-digit network code is compared and the country code plays no part. A null or
    // unlisted code gives Unknown.
    if (mnc != null) {
      if (mnc.equals("00") || mnc.equals("02")) {
        return Carrier.China_Mobile;
      } else if (mnc.equals("01")) {
        return Carrier.China_Unicom;
      } else if (mnc.equals("03") || mnc.equals("05")) {
        return Carrier.China_Telecom;
      }
    }
    return Carrier.Unknown;
  }
}
