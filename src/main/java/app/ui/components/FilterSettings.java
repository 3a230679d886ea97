package app.ui.components;

/**
 * The filter and sort the user picked; -1 means "off" for each.
 */
public final class FilterSettings {
    /**
     * Platform id, sent as the list's platform query.
     */
    public int platform = -1;
    /**
     * Genre id, sent as the genre query.
     */
    public int genre = -1;
    /**
     * 0 or more: free games only.
     */
    public int type = -1;
    /**
     * 0 rating, 1 popular, 2 new, 3 recent, 4 A-Z, 5 Z-A.
     */
    public int sort = -1;
}
