package app.tasks;

import android.view.View;

import com.elsaro.streaming.R;
import com.elsaro.streaming.UI.StreamActivity;
import com.elsaro.streaming.input.VirtualController;
import com.google.android.material.internal.ViewUtils;

import core.AppInfo;

import gateways.GameListLoader;
import gateways.Gateway;

import installations.InstallationException;
import installations.InstallationTask;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import locking.LockHandle;

import tokens.TokenResult;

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
                VirtualController.Panel virtualController = (VirtualController.Panel) this.target;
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
            case 2:
                ViewUtils.a((View) this.target, this.flag);
                return;
            default:
                InstallationTask installationTask = (InstallationTask) this.target;
                boolean z4 = this.flag;
                Object obj = InstallationTask.lock;
                TokenResult readResult;
                // The stored result is read under both the shared class lock and a handle acquired
                // for the app context; the handle is released in finally even if the read throws.
                synchronized (InstallationTask.lock) {
                    AppInfo appInfo = installationTask.app;
                    appInfo.checkValid();
                    LockHandle lockHandle = LockHandle.acquire(appInfo.context);
                    try {
                        readResult = installationTask.store.readResult();
                    } finally {
                        if (lockHandle != null) {
                            lockHandle.release();
                        }
                    }
                }
                // the network work happens outside the lock
                TokenResult updated;
                try {
                    // States 5 and 3 force a new registration; any other state refreshes the auth
                    // token, and unless the flag forces it, only when the validator rejects the
                    // current result.
                    if (readResult.getState() == 5 || readResult.getState() == 3) {
                        updated = installationTask.registerInstallation(readResult);
                    } else {
                        if (!z4 && !installationTask.validator.isValid(readResult)) {
                            return;
                        }
                        updated = installationTask.generateAuthToken(readResult);
                    }
                } catch (InstallationException e) {
                    // On failure nothing is saved and the store is left as read.
                    installationTask.onError(e);
                    return;
                }
                installationTask.saveResult(updated);
                // The result is saved before listeners hear of it, so callbacks see the new state.
                installationTask.updateStore(readResult, updated);
                if (updated.getState() == 4) {
                    installationTask.onAuthToken(updated.authToken);
                }
                if (updated.getState() == 5) {
                    installationTask.onError(new InstallationException());
                } else {
                    int i3 = updated.responseCode;
                    // Response codes 1 and 2 are reported as an error even though the result was
                    // already saved.
                    if (i3 == 2 || i3 == 1) {
                        z = true;
                    }
                    if (z) {
                        installationTask.onError(new IOException("Installation ID could not be validated with the Firebase servers (maybe it was deleted). Firebase Installations will need to create a new Installation ID and auth token. Please retry your last request."));
                    } else {
                        installationTask.onSuccess(updated);
                    }
                }
                return;
        }
    }
}
