/*
 * Cubic easing curves. Here end is the change added to start, not the final value, so time equal
 * to duration yields start + end.
 */
package asia.qxpress.smartship.gallery.uCrop.util;

public final class CubicEasing {

    public static float easeOut(float time, float start, float end, float duration) {
        return end * ((time = time / duration - 1.f) * time * time + 1.f) + start;
    }

    public static float easeIn(float time, float start, float end, float duration) {
        return end * (time /= duration) * time * time + start;
    }

    public static float easeInOut(float time, float start, float end, float duration) {
        // time is rescaled to run from 0 to 2: below 1 the value accelerates, and after that it
        // decelerates.
        if ((time /= duration / 2.f) < 1.f)
            return end / 2.f * time * time * time + start;
        return end / 2.f * ((time -= 2.f) * time * time + 2.f) + start;
    }

}
