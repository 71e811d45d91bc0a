package unnamed;

/**
 * The contract that VolumeHelperBase extends.
 */
public interface StateListener {
}
