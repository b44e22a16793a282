/*
 * Holds only public string constants, one per model name, with no methods or state. The values are
 * exact strings, with their case, spaces and punctuation, such as "Galaxy Nexus" and "ZTE-C R750".
 */
package com.iflytek.viafly.util.telephony.entities;

/**
 * Phone models (android.os.Build.MODEL values) for which the factories choose a model-specific
 * telephony, SMS or call helper.
 */
public class IflyTelMgrConstant
{
    public static final String MOTOXT800 = "XT800";

    /**
     * A separate value from "XT800", differing only by the trailing "+".
     */
    public static final String MOTOXT800PLUS = "XT800+";

    public static final String MOTOXT806 = "XT806";

    public static final String MOTOXT882 = "XT882";

    public static final String MOTOXT928 = "XT928";

    public static final String MOTOMB855 = "MB855";

    public static final String ME865 = "ME865";

    public static final String ZTE_R750 = "ZTE-C R750";

    public static final String SAMSUNGI909 = "SCH-i909";

    public static final String SAMSUNGW899 = "SCH-W899";

    public static final String SAMSUNGI9000 = "GT-I9000";

    public static final String SAMSUNI9100G = "GT-I9100G";

    public static final String GALAXY_NEXUS = "Galaxy Nexus";

    /**
     * Both the plain and the "CP"-prefixed forms of this model get their own constant.
     */
    public static final String KUPAI_5880 = "5880";

    public static final String KUPAI_CP5880 = "CP5880";

    /**
     * Like 5880, this model has plain and "CP"-prefixed constants.
     */
    public static final String KUPAI_5832 = "5832";

    public static final String KUPAI_CP5832 = "CP5832";

    public static final String KUPAI_9930 = "9930";

    public static final String KUPAI_N930 = "N930";

    public static final String KUPAI_D530 = "D530";

    public static final String A390E = "Lenovo A390e";

    public static final String HAIRE_N88W = "HAIER-N88W";

    public static final String LENOVO_3GC101 = "Lenovo 3GC101";

    public static final String MI_ONE_C1 = "MI-ONE C1";
}
