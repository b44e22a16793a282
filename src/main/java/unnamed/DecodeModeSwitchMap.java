package unnamed;

/**
 * Maps three PlayMode constants, by ordinal, to case numbers 1 to 3 so code can switch on them. A
 * constant that is absent is skipped and its slot stays 0.
 */
public class DecodeModeSwitchMap {
    public static final int[] $SwitchMap$unnamed$DecodeMode = new int[PlayMode.values().length];

    static {
        try {
            $SwitchMap$unnamed$DecodeMode[PlayMode.WAIT_FINISH.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$DecodeMode[PlayMode.COVER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$DecodeMode[PlayMode.SYNC_DECODER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
