/*
 * Collects a FragmentManager, listener and initial date through Builder, then show creates the
 * dialog fragment from them. The date goes into the fragment's arguments and the listener is
 * handed over directly.
 */
package mm.core.slidedatetimepicker;

import android.support.v4.app.FragmentManager;

import java.util.Date;

/**
 * A dialog to pick a date and a time of day, shown with Builder(...).build().show().
 */
public class SlideDateTimePicker {

    /**
     * Fragment tag under which the dialog is added.
     */
    private static final String TAG = "SlideDateTimePicker";

    private final FragmentManager fragmentManager;
    private SlideDateTimeListener listener;
    /**
     * Passed to newInstance, which stores it in the fragment arguments.
     */
    private Date initialDate;

    private SlideDateTimePicker(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Each call creates and shows a new fragment with the current settings.
     */
    public void show() {
        SlideDateTimeDialogFragment fragment = SlideDateTimeDialogFragment.newInstance(initialDate);
        fragment.setListener(listener);
        fragment.show(fragmentManager, TAG);
    }

    public static class Builder {

        /**
         * The builder writes straight into this instance instead of copying its values at build
         * time.
         */
        private final SlideDateTimePicker picker;

        public Builder(FragmentManager fragmentManager) {
            picker = new SlideDateTimePicker(fragmentManager);
        }

        public Builder setListener(SlideDateTimeListener listener) {
            picker.listener = listener;
            return this;
        }

        public Builder setInitialDate(Date initialDate) {
            picker.initialDate = initialDate;
            return this;
        }

        /**
         * Returns the same object the builder keeps, so setters called after build still change
         * it.
         */
        public SlideDateTimePicker build() {
            return picker;
        }
    }
}
