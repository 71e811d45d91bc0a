package unnamed;

/**
 * Handed on to a rebuilt fragment by FragmentState.
 */
public class ViewModelStore {
}
