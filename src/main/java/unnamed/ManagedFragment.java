/*
 * Holds the fields a saved fragment state carries, derives the fragment's name from its index, and
 * builds fragments reflectively from a class name, attaching the given arguments.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

/**
 * The fragment that FragmentState saves and rebuilds.
 */
public class ManagedFragment {
    public int mIndex = -1;
    public boolean mFromLayout;
    public int mContainerId;
    public int mTag;
    public String mWho;
    public boolean mHidden;
    public boolean mRemoving;
    public Bundle mArguments;
    public boolean mRetained;
    public Bundle mSavedFragmentState;
    public boolean mRestored;
    public FragmentManager fragmentManager;
    public ViewModelStore viewModelStore;
    public LifecycleOwnerHolder lifecycleOwnerHolder;

    /**
     * The name follows the index: nested under the parent's name, or at the top level.
     */
    public final void setIndex(int index, ManagedFragment parent) {
        mIndex = index;
        // With no parent, index 4 gives "android:fragment:4"; with a parent named
        // "android:fragment:1" it gives "android:fragment:1:4", so each nesting level adds one
        // segment.
        mWho = (parent != null ? parent.mWho + ":" : "android:fragment:") + mIndex;
    }

    public static ManagedFragment instantiate(Context context, String className, Bundle args) {
        try {
            Class<?> clazz = context.getClassLoader().loadClass(className);
            // The class needs a public no-argument constructor; a failed lookup or construction is
            // rethrown as a RuntimeException naming the class.
            ManagedFragment fragment = (ManagedFragment) clazz.getConstructor().newInstance();
            fragment.mArguments = args;
            return fragment;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Unable to instantiate fragment " + className, e);
        }
    }
}
