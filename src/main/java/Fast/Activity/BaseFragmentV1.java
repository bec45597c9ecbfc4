/*
 * Keeps BaseFragmentV2's behaviour unchanged, only forwarding the layout ID.
 */
package Fast.Activity;

public abstract class BaseFragmentV1 extends BaseFragmentV2 {
    public BaseFragmentV1(int layout_id) {
        super(layout_id);
    }
}
