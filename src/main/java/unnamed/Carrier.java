package unnamed;

/**
 * Enumerates possible cellular carriers.
 */
public enum Carrier {
  China_Mobile,
  China_Unicom,
  China_Telecom,
  /**
   * What OperatorInfo.getCarrier returns when the MNC matches no other constant.
   */
  Unknown
}
