// Stand-in for OkHttp's response type (obfuscated name r) that HttpCallback names: the HTTP
// status code and message only.
package okhttp3;

public class r {
    private final int code;
    private final String message;

    public r(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }
}
