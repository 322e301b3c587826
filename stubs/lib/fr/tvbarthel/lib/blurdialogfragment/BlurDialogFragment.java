/*
 * Stand-in for fr.tvbarthel.blurdialogfragment's BlurDialogFragment (library not served): a plain
 * framework DialogFragment. The real one blurs the screen behind the dialog; this one only shows
 * the dialog, with the members the app calls.
 */
package fr.tvbarthel.lib.blurdialogfragment;

import android.app.DialogFragment;

public class BlurDialogFragment extends DialogFragment {
}
