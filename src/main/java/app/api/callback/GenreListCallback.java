/*
 * Passes a genre-list reply to a GenreListListener. A 200's data goes to showGenres. A 302 whose
 * Location mentions maintenance goes to maintenanceListener. Every other outcome calls the
 * argument-free showError. No error text reaches the listener, so what it displays is up to the
 * listener.
 */
package app.api.callback;

import app.network.MaintenanceHandler;

import com.elsaro.streaming.network.api.model.CommonListResponse;
import com.elsaro.streaming.network.api.model.Genre;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class GenreListCallback implements Callback<CommonListResponse<Genre>> {

    public interface GenreListListener {
        void showError();

        void showGenres(List<Genre> list);
    }

    public GenreListListener listener;
    public MaintenanceHandler maintenanceListener;

    @Override
    public final void onFailure(Call<CommonListResponse<Genre>> call, Throwable t) {
        // Transport failures carry no detail to the listener.
        this.listener.showError();
    }

    @Override
    public final void onResponse(Call<CommonListResponse<Genre>> call, Response<CommonListResponse<Genre>> response) {
        String message;
        try {
            okhttp3.Response raw = response.raw();
            int responseCode = raw.code();
            if (responseCode == 200) {
                // A null body throws here, and the catch calls showError.
                this.listener.showGenres(response.body().getData());
            } else if (responseCode == 302) {
                // A redirect to the maintenance page means the service is under maintenance
                if (this.maintenanceListener != null && raw.headers().get("Location") != null) {
                    if (response.raw().headers().get("Location").contains("maintenance")) {
                        this.maintenanceListener.onMaintenance();
                        return;
                    }
                }
                // A 302 without a maintenance Location, or with no maintenanceListener, ends here
                // with no listener call.
                return;
            } else {
                // showError takes no argument, so the text read here does not reach the listener.
                // A null error body throws into the catch.
                message = response.errorBody().string();
                message.length();
                this.listener.showError();
            }
        } catch (Exception e) {
            this.listener.showError();
        }
    }
}
