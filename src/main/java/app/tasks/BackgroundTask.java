/*
 * A Runnable whose job is picked by kind: kind 0 slides a virtual controller's layout up or down
 * through its StreamActivity, and kind 1 tops up a GameListLoader's gateway list with placeholder
 * gateways for names that have none. The flag picks the direction for kind 0 and the primary or
 * secondary lists for kind 1. Any other kind returns without work. target must be the type its
 * kind expects, or the cast throws.
 */
package app.tasks;

import com.elsaro.streaming.R;
import com.elsaro.streaming.UI.StreamActivity;
import com.elsaro.streaming.input.VirtualController.VirtualController;

import app.holders.GameListLoader;
import app.gateway.Gateway;

import java.util.Iterator;
import java.util.List;

/**
 * Runs one of several small jobs, chosen by {@code kind}, on a target object with a flag.
 */
public final class BackgroundTask implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean flag;

    public BackgroundTask(int kind, Object target, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        List<Gateway> gateways;
        boolean found = false;
        switch (this.kind) {
            case 0:
                VirtualController virtualController = (VirtualController) this.target;
                // true means slide_up, and the same flag goes to animateView as its third
                // argument.
                int animation = flag ? R.anim.slide_up : R.anim.slide_down;
                ((StreamActivity) virtualController.context).animateView(virtualController.layout, animation, flag);
                return;
            case 1:
                GameListLoader gameListLoader = (GameListLoader) this.target;
                // A cancelled loader is left alone; otherwise loading is set before the lists are
                // touched.
                if (!gameListLoader.cancelled.get()) {
                    gameListLoader.loading.set(true);
                    List<String> names = flag ? gameListLoader.primaryNames : gameListLoader.secondaryNames;
                    gateways = flag ? gameListLoader.primaryGateways : gameListLoader.secondaryGateways;
                    // The scan runs only when there are more names than gateways; for example 3
                    // names and 3 gateways return here without a notify.
                    if (names.size() <= gateways.size()) {
                        return;
                    }
                    // add a placeholder gateway for every name that has none yet
                    for (String name : names) {
                        // A fresh iterator per name checks it against the whole list, including
                        // placeholders added for earlier names, so a repeated name gets only one
                        // placeholder.
                        Iterator<Gateway> it = gateways.iterator();
                        // Name matching ignores case and skips null gateways and null names; found
                        // records whether any gateway already carries this name.
                        while (true) {
                            if (it.hasNext()) {
                                Gateway gateway = it.next();
                                if (gateway != null && gateway.getName() != null && gateway.getName().equalsIgnoreCase(name)) {
                                    found = true;
                                    break;
                                }
                            } else {
                                found = false;
                                break;
                            }
                        }
                        if (!found) {
                            gateways.add(new Gateway(-1L, name, flag));
                        }
                    }
                    // Notifies once after all additions, even when every name already had a
                    // gateway.
                    gameListLoader.notifyChanged();
                    return;
                }
                return;
        }
    }
}
