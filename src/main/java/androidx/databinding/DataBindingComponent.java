package androidx.databinding;

/**
 * The component that data binding generates for the app: it would hold the binding adapters that
 * need an instance; the app's have none.
 */
public interface DataBindingComponent {
}
