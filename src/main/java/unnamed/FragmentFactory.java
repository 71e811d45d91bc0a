package unnamed;

import android.content.Context;
import android.os.Bundle;

/**
 * Makes fragments by class name; subclasses may build them another way.
 */
public class FragmentFactory {
    public ManagedFragment instantiate(Context context, String className, Bundle args) {
        return ManagedFragment.instantiate(context, className, args);
    }
}
