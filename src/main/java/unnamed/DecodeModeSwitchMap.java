package unnamed;

public class DecodeModeSwitchMap {
    public static final int[] $SwitchMap$unnamed$DecodeMode = new int[DecodeMode.values().length];

    static {
        try {
            $SwitchMap$unnamed$DecodeMode[DecodeMode.WAIT_FINISH.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$DecodeMode[DecodeMode.COVER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$DecodeMode[DecodeMode.SYNC_DECODER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
