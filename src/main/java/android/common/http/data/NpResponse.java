package android.common.http.data;

/**
 * Envelope of every server reply: {"success":..., "reCode":..., "context":...}. context holds
 * the payload (a message, or JSON text when the reply nests an object or array there).
 */
public class NpResponse {
    /**
     * Stays false until set.
     */
    private boolean success;
    private String reCode;
    /**
     * Kept as text, so nested JSON must be parsed again by its reader.
     */
    private String context;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getReCode() {
        return reCode;
    }

    public void setReCode(String reCode) {
        this.reCode = reCode;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
