package net.renvidor.android.view.msgchat.MessageFactory.ChatComponent;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.github.lzyzsd.circleprogress.DonutProgress;

/**
 * Progress ring helpers for the download holders.
 */
public class Mi3ImageDownloadProgressComponent {

    /**
     * Moves a DonutProgress from one value to another over the animation's duration, e.g. from 40
     * to 100 it shows 70 halfway through.
     */
    public static class ProgressBarAnimation extends Animation {
        private DonutProgress progressBar;
        private float from;
        private float to;

        public ProgressBarAnimation(DonutProgress progressBar, float from, float to) {
            super();
            this.progressBar = progressBar;
            this.from = from;
            this.to = to;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            float value = from + (to - from) * interpolatedTime;
            progressBar.setProgress((int) value);
        }
    }
}
