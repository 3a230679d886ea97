/*
 * Unchecked exception that adds nothing to RuntimeException.
 */
package app.async;

public final class TaskException extends RuntimeException {
}
