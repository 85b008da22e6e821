package mm.sharesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorvizo.R;

/**
 * Shares the authorisation code given in the "AuthCode" extra as text through the system share
 * sheet, then closes.
 */
public class ShareActivity extends Activity {

    private static final String EXTRA_AUTH_CODE = "AuthCode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String authCode = getIntent().getStringExtra(EXTRA_AUTH_CODE);

        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, getString(R.string.core_share_auth_code, authCode));
        // The chooser is shown every time, even if the user has set a default sharing app.
        startActivity(Intent.createChooser(send, getString(R.string.core_share_title)));
        // Finishing at once is fine because the chooser runs as its own activity and stays open.
        finish();
    }
}
