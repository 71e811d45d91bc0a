/*
 * Tests FragmentState, which records a ManagedFragment's fields, survives a Parcel round trip and
 * rebuilds the fragment. The first test checks that every field comes back, that the rebuilt
 * fragment is bound to the host's manager and the given ViewModelStore, and that a second
 * instantiate returns the same object with only the store and holder replaced. The second checks
 * that a supplied FragmentFactory is asked for the class once.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FragmentStateTest {
    /**
     * Public and static with an implicit public no-argument constructor, which building by class
     * name needs.
     */
    public static class SampleFragment extends ManagedFragment {
    }

    final Context app = RuntimeEnvironment.getApplication();
    final FragmentHost host = new FragmentHost(app);

    /** A state saved from a fragment with every field set, sent through a Parcel and read back. */
    static FragmentState parcelled() {
        SampleFragment fragment = new SampleFragment();
        // With no parent this also sets mWho to "android:fragment:4", which assertFields checks.
        fragment.setIndex(4, null);
        fragment.mFromLayout = true;
        fragment.mContainerId = 7;
        fragment.mTag = 9;
        fragment.mHidden = true;
        fragment.mRemoving = true;
        fragment.mRetained = true;
        fragment.mArguments = new Bundle();
        fragment.mArguments.putString("stream", "music");
        FragmentState state = new FragmentState(fragment);
        // The saved bundle is set on the state itself, not on the fragment, yet must reach the
        // rebuilt fragment.
        state.mSavedFragmentState = new Bundle();
        state.mSavedFragmentState.putInt("level", 3);

        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // Reading must start from position 0; after writing, the position is at the end of the
        // data.
        parcel.setDataPosition(0);
        FragmentState read = FragmentState.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return read;
    }

    static void assertFields(ManagedFragment f) {
        assertEquals(4, f.mIndex);
        assertTrue(f.mFromLayout && f.mHidden && f.mRemoving && f.mRetained);
        assertEquals(7, f.mContainerId);
        assertEquals(9, f.mTag);
        assertEquals("android:fragment:4", f.mWho);
        assertEquals("music", f.mArguments.getString("stream"));
        assertEquals(3, f.mSavedFragmentState.getInt("level"));
    }

    @Test
    public void parcelledStateRebuildsOnceWithEveryFieldAndRebinds() {
        FragmentState state = parcelled();
        ViewModelStore store = new ViewModelStore();
        // With no factory the state still builds a SampleFragment from the recorded class name.
        ManagedFragment fragment = state.instantiate(host, null, null, store, new LifecycleOwnerHolder());

        assertTrue(fragment instanceof SampleFragment);
        assertTrue(fragment.mRestored);
        assertFields(fragment);
        assertSame(host.fragmentManager, fragment.fragmentManager);
        assertSame(store, fragment.viewModelStore);

        ViewModelStore next = new ViewModelStore();
        LifecycleOwnerHolder holder = new LifecycleOwnerHolder();
        // A second instantiate returns the fragment already built instead of a new one, yet binds
        // the newly given store and holder.
        assertSame(fragment, state.instantiate(host, null, null, next, holder));
        assertSame(next, fragment.viewModelStore);
        assertSame(holder, fragment.lifecycleOwnerHolder);
    }

    @Test
    public void instantiateGoesThroughTheFactory() {
        final List<String> asked = new ArrayList<String>();
        FragmentFactory factory = new FragmentFactory() {
            @Override
            public ManagedFragment instantiate(Context context, String className, Bundle args) {
                asked.add(className);
                return super.instantiate(context, className, args);
            }
        };
        // A fresh parcelled state, so this is its first instantiate and the factory is asked
        // exactly once.
        ManagedFragment fragment = parcelled().instantiate(host, factory, null, null, null);

        assertEquals(1, asked.size());
        assertEquals(SampleFragment.class.getName(), asked.get(0));
        assertTrue(fragment instanceof SampleFragment);
        assertFields(fragment);
    }
}
