/*
 * A BlurDialogFragment subclass that adds nothing and inherits all of its behaviour.
 */
package com.dorvania.z13.fragment;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogFragment;

public class TranslationEffectDialogFragment extends BlurDialogFragment {

}
