package mm.core.slidedatetimepicker;

import java.util.Date;

/**
 * Receives the result of a SlideDateTimePicker.
 */
public abstract class SlideDateTimeListener {

    /**
     * Called with the picked date and time, seconds set to zero.
     */
    public abstract void onDateTimeSet(Date date);
}
