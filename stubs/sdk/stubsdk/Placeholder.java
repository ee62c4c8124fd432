package stubsdk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Part of the ad-network stand-ins under stubs/sdk (not a real SDK): what they share. An id fills
 * when it is non-empty and does not start with "nofill"; an ad is a solid placeholder block,
 * shown full-screen in a dialog.
 */
public final class Placeholder {
    private Placeholder() { }

    public static boolean fills(final String id) {
        return id != null && !id.isEmpty() && !id.startsWith("nofill");
    }

    /** The placeholder creative: a solid dark block with the given text. */
    public static TextView view(final Context context, final String text) {
        final TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.DKGRAY);
        view.setTextColor(Color.WHITE);
        return view;
    }

    /** Shows the content full-screen in a dialog; onDismiss runs when the dialog is dismissed. */
    public static Dialog show(final Context context, final View content, final Runnable onDismiss) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(content);
        dialog.setOnDismissListener(d -> onDismiss.run());
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }
}
