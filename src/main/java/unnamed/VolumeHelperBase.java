/*
 * Declares a type that adds no members to StateListener.
 */
package unnamed;

public interface VolumeHelperBase extends StateListener {
}
