package mm.core.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import mm.core.R;

/**
 * Ready-made dialogs.
 */
public class DialogUtility {

    /**
     * Shows the items as a list; a tap calls the listener, which dismisses the returned dialog.
     */
    public static Dialog showChooseDialog(Activity activity, String[] items,
                                          AdapterView.OnItemClickListener listener) {
        // The listener's position argument is the index into items.
        ListView listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
        // A tap does not close the dialog. The listener has to dismiss the returned dialog.
        listView.setOnItemClickListener(listener);
        Dialog dialog = new AlertDialog.Builder(activity).setView(listView).create();
        // The dialog is shown before it is returned, so the caller can dismiss it at any time.
        dialog.show();
        return dialog;
    }

    /**
     * Shows the message with OK and cancel buttons; only OK calls the listener.
     */
    public static void showAlertDialog(Activity activity, String message,
                                       DialogInterface.OnClickListener onOk) {
        // With no negative listener, cancel just closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.core_ok, onOk)
                .setNegativeButton(R.string.core_cancel, null)
                .show();
    }
}
