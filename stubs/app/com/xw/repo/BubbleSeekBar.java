// Stand-in for BubbleSeekBar (com.xw.repo), which no registry serves: a plain android.widget.SeekBar
// with a float min/max/progress range split into sections; no bubble, no section labels drawn.
package com.xw.repo;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.SeekBar;

/**
 * Unlike the library's BubbleSeekBar, which extends View, this stub extends SeekBar, so SeekBar
 * methods such as setMax and setProgress can be called on it here although the library class does
 * not offer them.
 */
public class BubbleSeekBar extends SeekBar {

    /** Integer steps per section when the thumb moves freely between sections. */
    private static final int STEPS_PER_SECTION = 100;

    private float min = 0f;
    private float max = 100f;
    private int sectionCount = 10;
    private boolean seekStepSection = false;
    private OnProgressChangedListener listener;
    /** Holds back the SeekBar's own callbacks while build() changes max and progress. */
    private boolean applyingConfig = false;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMax(stepCount());
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int steps, boolean fromUser) {
                if (!applyingConfig) {
                    notifyProgressChanged(fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.getProgressOnActionUp(BubbleSeekBar.this, progressInt(), progressFloat());
                    listener.getProgressOnFinally(BubbleSeekBar.this, progressInt(), progressFloat(), true);
                }
            }
        });
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    /** Section labels are not drawn by the stand-in, so the customizer is not called. */
    public void setCustomSectionTextArray(CustomSectionTextArray customSectionTextArray) {
    }

    public ConfigBuilder getConfigBuilder() {
        return new ConfigBuilder();
    }

    private void notifyProgressChanged(boolean fromUser) {
        if (listener != null) {
            listener.onProgressChanged(this, progressInt(), progressFloat(), fromUser);
            if (!fromUser) {
                listener.getProgressOnFinally(this, progressInt(), progressFloat(), false);
            }
        }
    }

    /** With seekStepSection each SeekBar step is one whole section, so section values are exact. */
    private int stepCount() {
        return seekStepSection ? sectionCount : sectionCount * STEPS_PER_SECTION;
    }

    private float progressFloat() {
        return min + (max - min) * getProgress() / getMax();
    }

    private int progressInt() {
        return Math.round(progressFloat());
    }

    public interface OnProgressChangedListener {

        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    public interface CustomSectionTextArray {
        SparseArray<String> onCustomize(int sectionCount, SparseArray<String> array);
    }

    /**
     * Starts from the bar's current settings; build() applies them. Bubble and section-label
     * settings are accepted and ignored, as there is no bubble or label to style.
     */
    public class ConfigBuilder {

        private float min = BubbleSeekBar.this.min;
        private float max = BubbleSeekBar.this.max;
        private float progress = progressFloat();
        private int sectionCount = BubbleSeekBar.this.sectionCount;
        private boolean seekStepSection = BubbleSeekBar.this.seekStepSection;
        private Integer trackColor;
        private Integer secondTrackColor;
        private Integer thumbColor;

        public ConfigBuilder min(float min) {
            this.min = min;
            return this;
        }

        public ConfigBuilder max(float max) {
            this.max = max;
            return this;
        }

        public ConfigBuilder progress(float progress) {
            this.progress = progress;
            return this;
        }

        public ConfigBuilder sectionCount(int sectionCount) {
            this.sectionCount = Math.max(1, sectionCount);
            return this;
        }

        public ConfigBuilder seekStepSection() {
            this.seekStepSection = true;
            return this;
        }

        public ConfigBuilder trackColor(int color) {
            this.trackColor = color;
            return this;
        }

        public ConfigBuilder secondTrackColor(int color) {
            this.secondTrackColor = color;
            return this;
        }

        public ConfigBuilder thumbColor(int color) {
            this.thumbColor = color;
            return this;
        }

        public ConfigBuilder bubbleColor(int color) {
            return this;
        }

        public ConfigBuilder bubbleTextColor(int color) {
            return this;
        }

        public ConfigBuilder bubbleTextSize(int sizeSp) {
            return this;
        }

        public ConfigBuilder sectionTextColor(int color) {
            return this;
        }

        public ConfigBuilder sectionTextSize(int sizeSp) {
            return this;
        }

        public ConfigBuilder showSectionMark() {
            return this;
        }

        /** A plain SeekBar always seeks on touch. */
        public ConfigBuilder touchToSeek() {
            return this;
        }

        /** The listener is told the resulting progress once, as a change not made by the user. */
        public void build() {
            BubbleSeekBar bar = BubbleSeekBar.this;
            bar.min = min;
            bar.max = max > min ? max : min + 1;
            bar.sectionCount = sectionCount;
            bar.seekStepSection = seekStepSection;
            if (trackColor != null) {
                bar.setProgressBackgroundTintList(ColorStateList.valueOf(trackColor));
            }
            if (secondTrackColor != null) {
                bar.setProgressTintList(ColorStateList.valueOf(secondTrackColor));
            }
            if (thumbColor != null) {
                bar.setThumbTintList(ColorStateList.valueOf(thumbColor));
            }
            float clamped = Math.max(bar.min, Math.min(bar.max, progress));
            bar.applyingConfig = true;
            bar.setMax(bar.stepCount());
            bar.setProgress(Math.round((clamped - bar.min) / (bar.max - bar.min) * bar.getMax()));
            bar.applyingConfig = false;
            bar.notifyProgressChanged(false);
        }
    }
}
