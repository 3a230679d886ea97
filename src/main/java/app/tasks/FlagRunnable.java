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

    public BackgroundTask(int i, Object obj, boolean z) {
        this.kind = i;
        this.target = obj;
        this.flag = z;
    }

    @Override
    public final void run() {
        List<Gateway> list;
        boolean z = false;
        switch (this.kind) {
            case 0:
                VirtualController virtualController = (VirtualController) this.target;
                boolean z2 = this.flag;
                // The flag picks both the animation and the visibility passed on: true slides up,
                // false slides down.
                int i2 = z2 ? R.anim.slide_up : R.anim.slide_down;
                ((StreamActivity) virtualController.context).animateView(virtualController.layout, i2, z2);
                return;
            case 1:
                GameListLoader gameListLoader = (GameListLoader) this.target;
                boolean z3 = this.flag;
                // A cancelled loader is left untouched: nothing is marked loading and no listener
                // is notified.
                if (!gameListLoader.cancelled.get()) {
                    gameListLoader.loading.set(true);
                    List<String> list2 = z3 ? gameListLoader.primaryNames : gameListLoader.secondaryNames;
                    list = z3 ? gameListLoader.primaryGateways : gameListLoader.secondaryGateways;
                    // Returns early when the gateway list already has at least as many entries as
                    // there are names, so the matching scan below only runs when some name can be
                    // missing.
                    if (list2.size() <= list.size()) {
                        return;
                    }
                    // add a placeholder gateway for every name that has none yet
                    for (String next : list2) {
                        Iterator<Gateway> it = list.iterator();
                        // Name matching ignores case and skips null gateways and null names; z
                        // records whether any gateway already carries this name.
                        while (true) {
                            if (it.hasNext()) {
                                Gateway next2 = it.next();
                                if (next2 != null && next2.getName() != null && next2.getName().equalsIgnoreCase(next)) {
                                    z = true;
                                    break;
                                }
                            } else {
                                z = false;
                                break;
                            }
                        }
                        if (!z) {
                            // The placeholder gets id -1 and the same flag used to pick the lists,
                            // so it lands in the matching list.
                            list.add(new Gateway(-1L, next, z3));
                        }
                    }
                    // Listeners are notified only when the scan ran, whether or not anything was
                    // added.
                    gameListLoader.notifyChanged();
                    return;
                }
                return;
        }
    }
}
