package mm.sharesdk;

/**
 * Entry point of the sharing module, called once when the application starts.
 */
public class ShareApp {

    /**
     * Sharing goes through the system share sheet (see ShareActivity), which needs no setup, so
     * there is nothing to prepare here.
     */
    public static void init() {
    }
}
