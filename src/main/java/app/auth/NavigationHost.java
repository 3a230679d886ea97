package app.auth;

/**
 * The activity that hosts the sign-in screens; they cast it back to StartActivity.
 */
public interface NavigationHost {
}
