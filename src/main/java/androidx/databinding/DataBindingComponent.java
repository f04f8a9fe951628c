package androidx.databinding;

/**
 * The data-binding component interface. The data-binding compiler writes this class into every app
 * that uses data binding; this app has no binding adapters, so it declares no getters. Written by
 * hand because the app is built without the data-binding compiler.
 */
public interface DataBindingComponent {
}
