/*
 * Helpers bound to one context: blurring a view group's current drawing into its background,
 * checking an email, converting dp to px, hiding the soft keyboard, and showing snackbars. Both
 * show paths give the snackbar a 60 dp centred single line with white text, red for errors and
 * grey for info, and store it in shown. dismiss closes only that stored snackbar, and dismissAll
 * also walks the window's view tree and removes every SnackbarLayout it finds.
 */
package app.ui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.R;
import com.google.android.material.snackbar.Snackbar;

public final class UiHelper {
    public final Context context;
    /**
     * The last snackbar this helper showed.
     */
    private Snackbar shown;

    public UiHelper(Context context) {
        this.context = context;
    }

    public void blurBackground(ViewGroup viewGroup) {
        // Render the view group into a bitmap
        Bitmap bitmap = Bitmap.createBitmap(viewGroup.getWidth(), viewGroup.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The group must already be laid out, since a zero width or height makes createBitmap
        // throw. The snapshot is drawn once, so later changes to the children do not update the
        // blurred background.
        viewGroup.draw(canvas);

        // Apply blur
        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, bitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, bitmap);
        blurScript.setInput(tmpIn);
        // 25 is the largest radius ScriptIntrinsicBlur accepts.
        blurScript.setRadius(25f);
        blurScript.forEach(tmpOut);
        // The result goes back into the same bitmap, which then becomes the background drawable.
        tmpOut.copyTo(bitmap);
        rs.destroy();

        // Set blurred bitmap as background
        BitmapDrawable background = new BitmapDrawable(context.getResources(), bitmap);
        viewGroup.setBackground(background);
    }

    public static boolean isValidEmail(String email) {
        // Null or empty input returns false before the platform email pattern is tried.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public int dpToPx(int dp) {
        // Adding 0.5 before the cast rounds non-negative results to the nearest pixel: 60 dp at
        // density 2.625 is 157.5, which becomes 158.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void hideKeyboard(ViewGroup root) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when there is no input method service or no root.
        if (imm != null && root != null) {
            imm.hideSoftInputFromWindow(root.getWindowToken(), 0);
        }
    }

    public void applyErrorStyle(Snackbar snackbar) {
        TextView textView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        // The text view is found by the Material library's id; if it is missing, only the colors
        // and the animation are set.
        if (textView != null) {
            textView.setHeight(dpToPx(60));
            textView.setGravity(Gravity.CENTER);
            textView.setMaxLines(1);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        snackbar.setTextColor(ResourcesCompat.getColor(context.getResources(),
                com.elsaro.streaming.R.color.white, null));
        snackbar.setBackgroundTint(ResourcesCompat.getColor(context.getResources(),
                com.elsaro.streaming.R.color.colorRed, null));
        snackbar.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE);
        snackbar.show();
        // Stored after show so that dismiss can close it later; a newer snackbar replaces the
        // reference.
        shown = snackbar;
    }

    public void showSnackbar(int textId, ViewGroup viewGroup) {
        Snackbar snackbar = Snackbar.make(viewGroup, textId, Snackbar.LENGTH_SHORT);
        applyErrorStyle(snackbar);
    }

    public void showSnackbarSafely(ViewGroup viewGroup, String text) {
        try {
            // Snackbar.make throws when it finds no suitable parent for the view; that failure, or
            // any failure while styling, is swallowed here.
            Snackbar snackbar = Snackbar.make(viewGroup, text, Snackbar.LENGTH_SHORT);
            applyErrorStyle(snackbar);
        } catch (Exception e) {
            // the message is not shown if the snackbar cannot be created
        }
    }

    public void showInfoSnackbar(ViewGroup viewGroup, String text) {
        Snackbar snackbar = Snackbar.make(viewGroup, text, Snackbar.LENGTH_SHORT);
        // Same layout as the error style, but with a grey background.
        TextView textView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        if (textView != null) {
            textView.setHeight(dpToPx(60));
            textView.setGravity(Gravity.CENTER);
            textView.setMaxLines(1);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        snackbar.setTextColor(ResourcesCompat.getColor(context.getResources(),
                com.elsaro.streaming.R.color.white, null));
        snackbar.setBackgroundTint(ResourcesCompat.getColor(context.getResources(),
                com.elsaro.streaming.R.color.grey_element, null));
        snackbar.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE);
        snackbar.show();
        shown = snackbar;
    }

    /**
     * Dismisses the last snackbar this helper showed (the view is the screen's container).
     */
    public void dismiss(View view) {
        if (shown != null) {
            shown.dismiss();
            // Cleared so that a later call does nothing until another snackbar is shown.
            shown = null;
        }
    }

    /**
     * Removes every snackbar in the view's window, also those other helpers showed.
     */
    public void dismissAll(View view) {
        dismiss(view);
        // Starts from the root view so the walk covers the whole window hierarchy.
        removeSnackbars(view.getRootView());
    }

    private static void removeSnackbars(View view) {
        if (view instanceof Snackbar.SnackbarLayout) {
            ((ViewGroup) view.getParent()).removeView(view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Walks the children from last to first, because removing a snackbar from this group
            // shifts the indices of the children after it.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                removeSnackbars(group.getChildAt(i));
            }
        }
    }
}
