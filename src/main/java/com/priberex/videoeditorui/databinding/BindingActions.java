package com.priberex.videoeditorui.databinding;

/**
 * The binding helpers under the name the timeline editor calls them by; they live in
 * DataBindingAdapters.
 */
public class BindingActions extends DataBindingAdapters {
}
