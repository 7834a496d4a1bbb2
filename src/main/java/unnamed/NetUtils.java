/*
 * Builds the Retrofit client lazily and rebuilds it whenever the repost.server property names a
 * different base url, so a changed property takes effect on the next call. cleanUrl is a pure
 * string step applied before links are matched.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's one Retrofit client for the post server, and the clean-up of a pasted link.
 */
public class NetUtils {
    /**
     * The post server's address. The system property repost.server points runs and tests at
     * another one, such as the stand-in in stubs/.
     */
    public static final String SERVER = "https://api.repost.example/";
    private static Retrofit client;

    /**
     * Callbacks are delivered on the main looper, since they touch the screens.
     */
    public static Retrofit getClient() {
        String server = System.getProperty("repost.server", SERVER);
        // Comparing with the built client's own base url means that clearing the property switches
        // back to SERVER. The url must end in "/", since Retrofit rejects a base url without it.
        if (client == null || !client.baseUrl().toString().equals(server)) {
            client = new Retrofit.Builder()
                    .baseUrl(server)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return client;
    }

    /**
     * Trims the link and drops its query, its fragment and a trailing "/".
     */
    public static String cleanUrl(String url) {
        // For example, " .../p/ABC123/?igshid=x#top " becomes .../p/ABC123: the query and fragment
        // go first, then the trailing slash they exposed. Only one slash is removed.
        return url.trim().replaceFirst("[?#].*", "").replaceFirst("/$", "");
    }
}
