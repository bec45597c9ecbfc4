/*
 * Loads an animation resource by ID, using AnimationUtils with the given context.
 */
package Fast.Helper;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class EffectsHelper {
	static public Animation getAnimation(Context context, int aniID) {
		return AnimationUtils.loadAnimation(context, aniID);
	}

}
