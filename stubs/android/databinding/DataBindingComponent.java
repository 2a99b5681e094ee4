// Stand-in for the Android data binding library runtime (android.databinding): the component
// that generated binders are handed; it carries no binding adapters here.
package android.databinding;

public interface DataBindingComponent {
}
