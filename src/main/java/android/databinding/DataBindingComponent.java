/*
 * What the data-binding compiler generates for this app: the component interface. No layout of the
 * app binds through instance adapters, so it declares nothing.
 */
package android.databinding;

public interface DataBindingComponent {
}
