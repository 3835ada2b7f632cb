// Stand-in for the data binding runtime's DataBindingComponent: only the members this app calls.
package android.databinding;

public interface DataBindingComponent {
}
