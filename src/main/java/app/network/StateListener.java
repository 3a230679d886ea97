/*
 * Single-method callback interface with no arguments and no result, so an implementation can be
 * given as a lambda.
 */
package app.network;

public interface StateListener {
	void onStateChanged();
}
