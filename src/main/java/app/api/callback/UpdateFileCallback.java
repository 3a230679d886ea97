/*
 * Decides whether to offer an app update by looking at the first element of the update file reply.
 * The listener is cast to UpdateChecker, which receives either update(versionName, forceUpdate) or
 * skip(). Every path except the newer-version one ends in skip(): a 401, a null body, an empty
 * list, an exception or a transport failure.
 */
package app.api.callback;

import com.elsaro.streaming.network.api.model.ElementsItem;
import com.elsaro.streaming.network.api.model.UpdateFileResponse;

import app.callbacks.UpdateChecker;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class UpdateFileCallback implements Callback<UpdateFileResponse> {
    /**
     * Must be an UpdateChecker; every path casts it.
     */
    public UpdateFileListener listener;

    @Override
    public final void onResponse(Call<UpdateFileResponse> call, Response<UpdateFileResponse> response) {
        try {
            // Only 401 is singled out. Other error codes still call body(), which returns null for
            // them, so they skip as well.
            if (response.raw().code() != 401) {
                UpdateFileResponse updateFileResponse = response.body();

                if (updateFileResponse != null) {
                    List<ElementsItem> items = updateFileResponse.getElements();
                    if (items != null && !items.isEmpty()) {
                        // Only the first element is examined; later ones are ignored.
                        String newVersion = items.get(0).getVersionName();

                        // The version code must be strictly above 10409: 10410 calls update, 10409
                        // calls skip.
                        if (items.get(0).getVersionCode() > 10409) {
                            ((UpdateChecker) listener).update(newVersion, items.get(0).isForceUpdate());
                        } else {
                            // Current app version is up-to-date
                            ((UpdateChecker) listener).skip();
                        }
                    } else {
                        // No items returned – treat as up-to-date
                        ((UpdateChecker) listener).skip();
                    }
                } else {
                    // Null body response – assume app is up-to-date
                    ((UpdateChecker) listener).skip();
                }
            } else {
                // Unauthorized response
                ((UpdateChecker) listener).skip();
            }
        } catch (Exception e) {
            ((UpdateChecker) listener).skip();
        }
    }

    /**
     * A transport failure also leads to skip(), so the check never stops at an error.
     */
    @Override
    public final void onFailure(Call<UpdateFileResponse> call, Throwable t) {
        new Exception(t.getLocalizedMessage());
        ((UpdateChecker) listener).skip();
    }

    /**
     * Has no methods; the callback casts it to UpdateChecker.
     */
    public interface UpdateFileListener {
    }
}
