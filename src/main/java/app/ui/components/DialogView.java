package app.ui.components;

/**
 * The host that opens the confirm dialog (CloudActivity). Screens keep it in a field and cast it
 * back to CloudActivity to call openConfirmDialog(dialogType): 0 log out, 1 close all sessions,
 * 2 delete the account.
 */
public interface DialogView {
}
