/*
 * Tracks whether a fragment's enter or exit animation is running. onCreateAnimation uses the
 * superclass animation when there is one, and otherwise loads the nextAnim resource. It then
 * attaches a listener that sets the animating flag at the start and clears it at the end. onDetach
 * clears the support Fragment's private mAnimationInfo by reflection and resets the flag.
 */
package talravia.god.father.bibleesv.fragments;

import android.support.v4.app.Fragment;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.lang.reflect.Field;

public class AnimatingFragment extends Fragment {
    public String label;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = super.onCreateAnimation(transit, enter, nextAnim);
        // A nextAnim of 0 means there is no animation resource, so when the superclass also gives
        // none, the method returns null and no listener is set.
        if (animation == null && nextAnim != 0) {
            animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        }
        if (animation == null) {
            return null;
        }

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        return animation;
    }

    /**
     * Read through isAnimating, and written only by the animation listener and by onDetach.
     */
    private boolean animating = false;
    public boolean isAnimating() {
        return animating;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clear the Fragment's animation info (next animation and its state) by reflection
            Field nextAnimField = Fragment.class.getDeclaredField("mAnimationInfo");//Here must exactly match the field inside class
            nextAnimField.setAccessible(true);
            nextAnimField.set(this, null);

            animating = false;
        }
        catch(NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
        catch(IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
