package unnamed;

import android.content.Context;

/**
 * Hosts fragments: gives them a context and its fragment manager.
 */
public class FragmentHost {
    public final Context context;
    public final FragmentManager fragmentManager = new FragmentManager();

    public FragmentHost(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
