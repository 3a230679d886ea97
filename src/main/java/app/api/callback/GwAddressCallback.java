/*
 * Handles the reply listing gateway addresses. On a 200 it resets the shared StreamMetrics gateway
 * index and list, then starts a GatewayProbe over the returned addresses on a new thread. The
 * probe listener adds each reported Gateway to StreamMetrics. When the report indexed at the last
 * position arrives, it sorts the list and starts a BandwidthTester on the first gateway's URL,
 * with progress handed to a ProgressForwarder built from the GatewayCallback. Empty lists, missing
 * bodies, error statuses, transport failures and exceptions end in the listener's onFailure; a 302
 * only goes to maintenanceListener.
 */
package app.api.callback;

import app.callbacks.CommandRunner;
import app.gateway.Gateway;
import app.gateway.GatewayProbe;
import app.network.MaintenanceHandler;
import app.metrics.StreamMetrics;
import app.speedtest.BandwidthTester;
import app.ui.GatewayCallback;
import app.ui.ProgressForwarder;

import com.elsaro.streaming.network.api.model.CommonListResponse;
import com.elsaro.streaming.network.api.model.GwAddress;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class GwAddressCallback implements Callback<CommonListResponse<GwAddress>> {

    public interface GwAddressListener {
        void onFailure(String errorMessage);
    }

    /**
     * Must hold a GatewayCallback. Every path casts it, including the probe callbacks that run
     * after onResponse has returned.
     */
    public GwAddressCallback.GwAddressListener listener;
    public MaintenanceHandler maintenanceListener;

    @Override
    public void onFailure(Call<CommonListResponse<GwAddress>> call, Throwable t) {
        // Transport failures are reported as code 2 with the throwable's message.
        String errorMessage = "{error_code:2,error_message:'" + t.getLocalizedMessage() + "'}";
        ((GatewayCallback) listener).onFailure(errorMessage);
    }

    @Override
    public void onResponse(Call<CommonListResponse<GwAddress>> call, Response<CommonListResponse<GwAddress>> response) {
        // This default is used when an error status has a null or empty body.
        String errorMessage = "{error_code:1,error_message:'Oops\u2026 something went wrong!'}";
        try {
            okhttp3.Response raw = response.raw();
            int responseCode = raw.code();
            if (responseCode == 200) {
                // A fresh counter and an emptied list keep gateways from an earlier request out of
                // this round. Both must be reset before the probe starts adding.
                StreamMetrics.gatewayIndex = new AtomicInteger();
                final CopyOnWriteArrayList<Gateway> gatewayList = StreamMetrics.gateways;
                if (gatewayList != null) {
                    gatewayList.clear();
                }
                CommonListResponse<GwAddress> listResponse = response.body();
                // A 200 with no body is reported as the generic failure.
                if (listResponse == null) {
                    errorMessage = "{error_code:1,error_message:'Oops\u2026 something went wrong!'}";
                    ((GatewayCallback) listener).onFailure(errorMessage);
                    return;
                }
                List<GwAddress> gwAddresses = listResponse.getData();
                int addressCount = gwAddresses.isEmpty() ? 0 : gwAddresses.size();
                if (addressCount > 0) {
                    // The probe listener compares each report's index with this count to detect
                    // the last one.
                    final int expectedCount = addressCount;
                    GatewayProbe gatewayProbe = new GatewayProbe(gwAddresses, new GatewayProbe.ProbeListener() {
                        // The probe's failure report carries no detail, so the listener gets the
                        // generic code 1 text.
                        @Override
                        public final void onFailure() {
                            ((GatewayCallback) GwAddressCallback.this.listener).onFailure("{error_code:1,error_message:'Oops\u2026 something went wrong!'}");
                        }

                        @Override
                        public final void onResult(Gateway gateway, int index) {
                            // Gateways are added in the order reported. Sorting waits until the
                            // last index arrives.
                            StreamMetrics.getGateways().add(gateway);
                            // Once the last gateway has reported, connect to the first one after sorting
                            if (expectedCount == index + 1) {
                                // For example, with three addresses, reports indexed 0 and 1 only
                                // add their gateway, and the one indexed 2 sorts the list and
                                // starts the test.
                                GatewayCallback callback = (GatewayCallback) GwAddressCallback.this.listener;
                                CopyOnWriteArrayList<Gateway> gatewayList1 = StreamMetrics.getGateways();
                                String genericError = "{error_code:1,error_message:'Oops\u2026 something went wrong!'}";
                                // If getGateways returns null, no test starts and the listener
                                // gets the generic failure.
                                if (gatewayList1 == null) {
                                    callback.onFailure(genericError);
                                    return;
                                }
                                CopyOnWriteArrayList<Gateway> gateways = StreamMetrics.getGateways();
                                // Collections.sort uses Gateway's natural ordering, so get(0) is
                                // the smallest gateway by that ordering.
                                Collections.sort(gateways);
                                BandwidthTester bandwidthTester =
                                        new BandwidthTester((gateways.get(0)).getUrl());
                                ProgressForwarder progressForwarder = new ProgressForwarder(callback);
                                bandwidthTester.listener = progressForwarder;
                                bandwidthTester.start();
                            }
                        }
                    });
                    // The running flag stops the same probe from launching a second thread.
                    if (!gatewayProbe.running) {
                        gatewayProbe.running = true;
                        (gatewayProbe.thread = new Thread(new CommandRunner(gatewayProbe, 7))).start();
                    }
                    // onResponse returns at once. Results arrive later through the probe listener
                    // above.
                    return;
                }
                // A 200 with an empty address list is treated as a failure.
                errorMessage = "{error_code:1,error_message:'Oops\u2026 something went wrong!'}";
                ((GatewayCallback) listener).onFailure(errorMessage);
                return;
            }
            if (responseCode == 302) {
                // A redirect to the maintenance page means the service is under maintenance
                if (maintenanceListener != null && raw.headers().get("Location") != null) {
                    if (response.raw().headers().get("Location").contains("maintenance")) {
                        maintenanceListener.onMaintenance();
                    }
                }
                // Every 302 ends here, whether or not it was a maintenance redirect.
                return;
            }
            // A null error body keeps the default message. An empty one is replaced below.
            ResponseBody errorBody = response.errorBody();
            if (errorBody != null) {
                errorMessage = errorBody.string();
            }

            if (errorMessage.length() <= 0) {
                errorMessage = "{error_code:1,error_message:'Oops\u2026 something went wrong!'}";
            }
            ((GatewayCallback) listener).onFailure(errorMessage);
        } catch (Exception e) {
            ((GatewayCallback) listener).onFailure("{error_code:1,error_message:'Oops\u2026 something went wrong!'}");
        }
    }
}
