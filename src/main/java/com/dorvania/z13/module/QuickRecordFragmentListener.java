/*
 * Declares callbacks for picking a template or an effect (each answers with a boolean), for moving
 * to the next step, and for choosing MP4 or GIF output.
 */
package com.dorvania.z13.module;

import com.dorvania.z13.fragment.QuickRecordEffectFragment;
import com.dorvania.z13.fragment.QuickRecordTemplateFragment;

public interface QuickRecordFragmentListener {
    public boolean onTempleteSelected(QuickRecordTemplateFragment.Template template);
    public boolean onEffectSelected(QuickRecordEffectFragment.Effect effect);
    public void onNextStep();
    public void onSelectMP4Format();
    public void onSelectGIFFormat();
}
