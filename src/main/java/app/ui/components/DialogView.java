package app.ui.components;

/**
 * The host that opens the confirm dialogs; its users cast it to the cloud activity.
 */
public interface DialogView {
}
