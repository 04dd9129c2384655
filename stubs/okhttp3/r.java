// Stand-in for OkHttp's response type (obfuscated name r) that HttpCallback names: nothing reads
// it, so it keeps neither the HTTP status code nor the message it is made with.
package okhttp3;

public class r {
    public r(int code, String message) {
    }
}
