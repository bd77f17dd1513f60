/*
 * Gives other tests a blocking GET over the app's own HttpUtils, and checks that a school search
 * reply parses into SchoolsModel's static list.
 */
package com.welvavia.program.utils;

import static org.junit.Assert.assertEquals;

import com.welvavia.program.model.SchoolsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    /** the body of a GET through the app's HttpUtils, against the stand-in server */
    public static String get(String url) throws Exception {
        // The future turns the OkHttp callback into a blocking call. A failure completes it
        // exceptionally, so get() throws an ExecutionException around the IOException; a response
        // completes it with the body text.
        final CompletableFuture<String> body = new CompletableFuture<>();
        HttpUtils.Get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                body.completeExceptionally(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                body.complete(response.body().string());
            }
        });
        // Waits at most 20 seconds, and a reply that never comes throws a TimeoutException.
        return body.get(20, TimeUnit.SECONDS);
    }

    @Test
    public void schoolListFromTheServerParses() throws Exception {
        // The list is static, so it is cleared first so that the size check counts only this
        // reply.
        SchoolsModel.shoolsL.clear();
        SchoolsModel.parseShools(get("http://api.example/ios05/School/GetSchools?name=星火"));
        assertEquals(1, SchoolsModel.shoolsL.size());
        assertEquals("官渡区星火小学", SchoolsModel.shoolsL.get(0).getName());
    }
}
