/*
 * Queues short or long toasts from any caller onto a handler built from the global UI handler,
 * with a Toaster instance as its callback. Each public method first resolves its text from a
 * resource, a formatted resource, a format string or a plain sequence. It then calls sendMessage,
 * which packs the text into the message object and the Toast duration constant into the message's
 * what field. handleMessage unpacks both and shows the toast with the global context.
 */
package android.common.xutlis.toastor;

import android.common.xutlis.Global;
import android.common.xutlis.ThreadUtils;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Posts toasts to the UI thread.
 */
public final class Toaster implements Handler.Callback {

	private Toaster() {
	}

	/**
	 * Created once when the class loads and shared by every static call, so the Toaster instance
	 * only serves as the message callback.
	 */
	private static final Handler sHandler = ThreadUtils.newHandler(Global
			.getUiHandler(), new Toaster());

	@Override
	public boolean handleMessage(Message msg) {
		// msg.what carries LENGTH_SHORT or LENGTH_LONG exactly as sendMessage put it there, so it
		// can be passed straight through as the duration.
		Toast.makeText(Global.getContext(), (CharSequence) msg.obj, msg.what)
				.show();
		return true;
	}

	private static void sendMessage(CharSequence text, int duration) {
		Message.obtain(sHandler, duration, text).sendToTarget();
	}

	public static void toast(int resId) {
		sendMessage(Global.getContext().getText(resId), Toast.LENGTH_SHORT);
	}

	public static void toastLong(int resId) {
		sendMessage(Global.getContext().getText(resId), Toast.LENGTH_LONG);
	}

	public static void toast(int resId, Object... args) {
		sendMessage(Global.getContext().getString(resId, args),
				Toast.LENGTH_SHORT);
	}

	public static void toastLong(int resId, Object... args) {
		sendMessage(Global.getContext().getString(resId, args),
				Toast.LENGTH_LONG);
	}

	public static void toast(CharSequence message) {
		sendMessage(message, Toast.LENGTH_SHORT);
	}

	public static void toastLong(CharSequence message) {
		sendMessage(message, Toast.LENGTH_LONG);
	}

	/**
	 * A String with no extra arguments binds to toast(CharSequence) instead, because Java tries
	 * overloads without varargs first; String.format is then skipped and a literal '%' is shown as
	 * is.
	 */
	public static void toast(String format, Object... args) {
		sendMessage(String.format(format, args), Toast.LENGTH_SHORT);
	}

	public static void toastLong(String format, Object... args) {
		sendMessage(String.format(format, args), Toast.LENGTH_LONG);
	}
}
