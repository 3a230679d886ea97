package androidx.constraintlayout.core.state;

/**
 * The app's own listener: the code picks what the callback does with the target.
 */
public final class a_2 {
    public final Object target;
    public final int code;

    public a_2(Object target, int code) {
        this.target = target;
        this.code = code;
    }
}
