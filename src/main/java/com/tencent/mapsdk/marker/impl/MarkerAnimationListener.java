/*
 * Waits for an info window's hide animation to end, then posts an InfoWindowRemoveTask for the
 * owning marker; start and repeat events are ignored.
 */
package com.tencent.mapsdk.marker.impl;

import android.os.Handler;
import android.view.animation.Animation;

final class MarkerAnimationListener implements Animation.AnimationListener {

    final MarkerImpl markerImpl;

    MarkerAnimationListener(final MarkerImpl markerImpl) {
        this.markerImpl = markerImpl;
    }

    /**
     * The no-argument Handler binds to this thread's looper, so the removal runs as a later
     * message rather than inside the animation callback.
     */
    @Override
    public void onAnimationEnd(final Animation animation) {
        // 动画结束后再移除信息窗
        new Handler().post(new InfoWindowRemoveTask(this));
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {

    }

    @Override
    public void onAnimationStart(final Animation animation) {

    }

}
