/*
 * Captures a ManagedFragment's class name, index, container, tag and flags as a Parcelable
 * snapshot, and rebuilds a fragment from it later. One constructor copies a live fragment and
 * writeToParcel serializes it. The Parcel constructor reads the fields back in the same order.
 * instantiate then creates the fragment once through a factory or ManagedFragment.instantiate,
 * caches it in mInstance, and reattaches the view model store and lifecycle holder on every call.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public final class FragmentState implements Parcelable {
    public final String mClassName;
    public final int mIndex;
    public final boolean mFromLayout;
    public final int mContainerId;
    public final int mTag;
    public final String mWho;
    public final boolean mHidden;
    public final boolean mRemoving;
    public final Bundle mArguments;
    public final boolean mRetained;
    /**
     * Not set by the fragment-copying constructor, so it stays null until assigned; it is written
     * last to the parcel and read back last.
     */
    public Bundle mSavedFragmentState;
    /**
     * Cache for the rebuilt fragment: once set, instantiate returns it without creating another.
     */
    public ManagedFragment mInstance;

    public FragmentState(ManagedFragment managedFragment) {
        // The runtime class name, not a declared type, so instantiate can recreate the exact
        // subclass by name.
        mClassName = managedFragment.getClass().getName();
        mIndex = managedFragment.mIndex;
        mFromLayout = managedFragment.mFromLayout;
        mContainerId = managedFragment.mContainerId;
        mTag = managedFragment.mTag;
        mWho = managedFragment.mWho;
        mHidden = managedFragment.mHidden;
        mRemoving = managedFragment.mRemoving;
        mArguments = managedFragment.mArguments;
        mRetained = managedFragment.mRetained;
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them; booleans come back from
     * ints, where any non-zero value means true. Reordering one side alone shifts every later
     * field.
     */
    public FragmentState(Parcel in) {
        mClassName = in.readString();
        mIndex = in.readInt();
        mFromLayout = in.readInt() != 0;
        mContainerId = in.readInt();
        mTag = in.readInt();
        mWho = in.readString();
        mHidden = in.readInt() != 0;
        mRemoving = in.readInt() != 0;
        mArguments = in.readBundle();
        mRetained = in.readInt() != 0;
        mSavedFragmentState = in.readBundle();
    }

    public ManagedFragment instantiate(FragmentHost host,
                                 FragmentFactory fragmentFactory,
                                 ManagedFragment parent,
                                 ViewModelStore viewModelStore,
                                 LifecycleOwnerHolder lifecycleOwnerHolder) {
        // Creation and field copying run only on the first call; later calls skip to reattaching
        // the store and holder.
        if (mInstance == null) {
            final Context context = host.getContext();
            if (mArguments != null) {
                // Bundle contents are unparcelled with the host context's class loader, so
                // app-defined classes inside the arguments can be resolved.
                mArguments.setClassLoader(context.getClassLoader());
            }

            // A supplied factory takes precedence; with a null factory the static
            // ManagedFragment.instantiate builds the fragment by class name.
            if (fragmentFactory != null) {
                mInstance = fragmentFactory.instantiate(context, mClassName, mArguments);
            }else {
                mInstance = ManagedFragment.instantiate(context, mClassName, mArguments);
            }

            if (mSavedFragmentState != null) {
                mSavedFragmentState.setClassLoader(context.getClassLoader());
                mInstance.mSavedFragmentState = mSavedFragmentState;
            }
            // The index is applied through setIndex together with the parent rather than assigned
            // directly like the other fields.
            mInstance.setIndex(mIndex, parent);
            mInstance.mFromLayout = mFromLayout;
            mInstance.mRestored = true;
            mInstance.mContainerId = mContainerId;
            mInstance.mTag = mTag;
            mInstance.mWho = mWho;
            mInstance.mHidden = mHidden;
            mInstance.mRemoving = mRemoving;
            mInstance.mRetained = mRetained;
            mInstance.fragmentManager = host.fragmentManager;
            if (FragmentManager.DEBUG) {
                Log.v("FragmentManager", "Instantiated fragment " + mInstance);
            }
        }
        // Assigned on every call, even for a cached instance, so the latest call's store and
        // holder replace earlier ones.
        mInstance.viewModelStore = viewModelStore;
        mInstance.lifecycleOwnerHolder = lifecycleOwnerHolder;
        return mInstance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mClassName);
        dest.writeInt(mIndex);
        // Booleans travel as 1 or 0 because they are written with writeInt; the Parcel constructor
        // decodes them with a non-zero test.
        dest.writeInt(mFromLayout ? 1 : 0);
        dest.writeInt(mContainerId);
        dest.writeInt(mTag);
        dest.writeString(mWho);
        dest.writeInt(mHidden ? 1 : 0);
        dest.writeInt(mRemoving ? 1 : 0);
        dest.writeBundle(mArguments);
        dest.writeInt(mRetained ? 1 : 0);
        dest.writeBundle(mSavedFragmentState);
    }

    public static final Parcelable.Creator<FragmentState> CREATOR
            = new Parcelable.Creator<FragmentState>() {
        public FragmentState createFromParcel(Parcel in) {
            return new FragmentState(in);
        }

        public FragmentState[] newArray(int size) {
            return new FragmentState[size];
        }
    };
}
