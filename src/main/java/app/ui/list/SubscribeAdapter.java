package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elsaro.streaming.R;
import com.elsaro.streaming.network.api.model.SubscribeResponse;

import java.util.List;

/**
 * The profile's subscriptions. A row with subscription id -1 is the free plan that
 * SubscribeCallback puts in when there is no subscription; its amount holds the free time left
 * ("HH:MM:SS"), or nothing when none is left. Other rows show the billing plan and its price.
 */
public final class SubscribeAdapter extends RecyclerView.Adapter {
    public final List<SubscribeResponse> subscriptions;

    public SubscribeAdapter(List<SubscribeResponse> subscriptions) {
        // The list is kept as given. Later changes to it show only once the adapter is notified.
        this.subscriptions = subscriptions;
    }

    @Override
    public final int getItemCount() {
        return this.subscriptions.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        SubscribeViewHolder holder = (SubscribeViewHolder) viewHolder;
        SubscribeResponse subscription = this.subscriptions.get(position);
        // The -1 free-plan row takes its title from a string resource instead of a billing plan.
        if (subscription.getSubscriptionId() == -1) {
            holder.titleView.setText(R.string.free);
            // A null amount (no free time left) shows as an empty line. The text is set either
            // way, so a recycled row never keeps old text.
            holder.descView.setText(subscription.getAmount() != null ? subscription.getAmount() : "");
        } else {
            holder.titleView.setText(subscription.getBillingPlan().getTitle());
            // e.g. "9.99 USD, active"
            holder.descView.setText(String.format("%s %s, %s", subscription.getAmount(),
                    subscription.getAmountCurrency(), subscription.getStatus()));
        }
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is passed
        // only for its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscribe_item, parent, false);
        return new SubscribeViewHolder(view);
    }

    public static final class SubscribeViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView descView;

        public SubscribeViewHolder(@NonNull View view) {
            super(view);
            this.titleView = view.findViewById(R.id.tv_subscribe_title);
            this.descView = view.findViewById(R.id.tv_subscribe_desc);
        }
    }
}
