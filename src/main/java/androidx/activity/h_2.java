package androidx.activity;

/**
 * The app's own deferred task: the code picks what runs on the target when it is posted.
 */
public final class h_2 implements Runnable {
    public final Object target;
    public final int code;

    public h_2(Object target, int code) {
        this.target = target;
        this.code = code;
    }

    @Override
    public void run() {
        switch (code) {
            default:
                break;
        }
    }
}
