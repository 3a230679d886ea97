package util;

/**
 * The RTP versions a packet's first byte can carry, numbered 1 to 3 as RtpReceiver walks them
 * (DigitUtils.firstValues(3)): 1 = V2, 2 = V1, 3 = V0.
 */
public final class Formatter {

    /** The top two bits of the first header byte for the given version number. */
    public static byte versionBits(int version) {
        // 0x80, 0x40 and 0x00 are 2, 1 and 0 in the byte's top two bits.
        switch (version) {
            case 1:
                return (byte) 0x80;
            case 2:
                return (byte) 0x40;
            case 3:
                return (byte) 0x00;
            default:
                throw new IllegalArgumentException("Unknown version " + version);
        }
    }

    /**
     * Reverses the numbering: 1 gives "V2" and 3 gives "V0".
     */
    public static String versionName(int version) {
        return "V" + (3 - version);
    }
}
