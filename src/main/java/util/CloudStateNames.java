package util;

/**
 * Names under which the cloud activity saves its screen in the "CloudState" preference.
 */
public final class CloudStateNames {
    /**
     * Index = screen - 1: 1 games, 2 library, 3 search, 4 speed test, 5 profile, 6 game details,
     * 7 filter, 8 sessions, 9 edit account.
     */
    private static final String[] NAMES = {"myGames", "library", "search", "speedTest", "profile",
            "gameDetails", "filter", "account", "preferences"};

    /**
     * The screen must be 1 to 9; any other value throws ArrayIndexOutOfBoundsException. For
     * example, nameOf(4) is "speedTest".
     */
    public static String nameOf(int screen) {
        return NAMES[screen - 1];
    }

    /**
     * Throws IllegalArgumentException for a name that is not saved by nameOf.
     */
    public static int fromName(String name) {
        // An exact, case-sensitive match, so fromName(nameOf(n)) == n; a null name matches nothing
        // and also throws.
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                return i + 1;
            }
        }
        throw new IllegalArgumentException(name);
    }
}
