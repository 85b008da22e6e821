/*
 * Builds an AlertDialog around inflated date and time pickers, seeded from the Date stored in the
 * fragment arguments by newInstance. On OK it combines both pickers into one Calendar with zero
 * seconds and passes its Date to the listener. The listener is a plain field set after
 * construction, so a recreated fragment has none and OK then does nothing.
 */
package mm.core.slidedatetimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

import mm.core.R;

/**
 * The dialog behind SlideDateTimePicker: a date picker above a 24-hour time picker, with OK and
 * cancel; only OK calls the listener. The listener is not kept when the system recreates the
 * dialog.
 */
public class SlideDateTimeDialogFragment extends DialogFragment {

    /**
     * Argument key under which newInstance stores the starting date.
     */
    private static final String ARG_INITIAL_DATE = "initialDate";

    /**
     * Kept outside the arguments Bundle, so it is lost when the fragment is recreated.
     */
    private SlideDateTimeListener listener;

    /**
     * The date travels in the arguments, so it survives recreation while the listener does not.
     */
    static SlideDateTimeDialogFragment newInstance(Date initialDate) {
        SlideDateTimeDialogFragment fragment = new SlideDateTimeDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_INITIAL_DATE, initialDate);
        fragment.setArguments(args);
        return fragment;
    }

    void setListener(SlideDateTimeListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        // Reads back the date stored by newInstance to seed both pickers.
        calendar.setTime((Date) getArguments().getSerializable(ARG_INITIAL_DATE));

        View view = View.inflate(getActivity(), R.layout.layout_core_date_time_picker, null);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.core_date_picker);
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.core_time_picker);
        // Calendar.MONTH is zero-based, which is the form DatePicker.updateDate expects.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // Without the 24-hour view, the picker would show afternoon hours as 1 to 12.
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton(R.string.core_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Commits a value still being typed into one of the spinners.
                        datePicker.clearFocus();
                        timePicker.clearFocus();
                        Calendar picked = Calendar.getInstance();
                        // clear zeroes every field, including milliseconds, which set does not
                        // touch.
                        picked.clear();
                        picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
                        // Null after recreation, in which case OK just closes the dialog.
                        if (listener != null) {
                            listener.onDateTimeSet(picked.getTime());
                        }
                    }
                })
                .setNegativeButton(R.string.core_cancel, null)
                .create();
    }
}
