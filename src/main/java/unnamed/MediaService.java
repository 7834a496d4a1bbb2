/*
 * Retrofit builds the implementation of this interface. The shortcode goes into the path, so
 * ABC123 requests media/ABC123 under the base url.
 */
package unnamed;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The post server's media request: a post's media by its shortcode, 404 for a post it lacks.
 */
public interface MediaService {
    @GET("media/{shortcode}")
    Call<MediaResponse> getMedia(@Path("shortcode") String shortcode);
}
