/*
 * Retrofit interface with two calls: one lists presets by category and page query parameters, and
 * one fetches a raw image body by name under /SmartImages.
 */
package com.quavilio.wallpapers.smart.http;

import com.quavilio.wallpapers.smart.model.Preset;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PresetDBService {

    @GET("/smart_wallpapers.php")
    Call<List<Preset>> getPresetList(@Query("cat") String category, @Query("p") String page);

    @GET("/SmartImages/{imageUrl}")
    Call<ResponseBody> getImage(@Path("imageUrl") String imageUrl);
}
