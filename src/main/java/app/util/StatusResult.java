/*
 * Immutable outcome of an operation: a success flag, an optional message and an optional cause. It
 * has one shared SUCCESS instance and factories for failures with or without an exception.
 */
package app.util;

import androidx.annotation.NonNull;

public class StatusResult {
	public static final StatusResult SUCCESS = new StatusResult(true, null, null);
	public final boolean success;
	public final String message;
	public final Throwable cause;
	
	/**
	 * The cause parameter is an Exception, though the field stores it as a Throwable.
	 */
	public StatusResult(boolean success, String message, Exception cause) {
		this.success = success;
		this.message = message;
		this.cause = cause;
	}
	
	public static StatusResult failure(@NonNull String message) {
		return new StatusResult(false, message, null);
	}
	
	public static StatusResult failure(@NonNull String message, @NonNull Exception cause) {
		return new StatusResult(false, message, cause);
	}
	
	public String getMessage() {
		return message;
	}
	
}
