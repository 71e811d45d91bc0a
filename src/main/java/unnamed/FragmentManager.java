package unnamed;

public class FragmentManager {
    /**
     * When set, FragmentState logs each fragment it instantiates.
     */
    public static boolean DEBUG = false;
}
