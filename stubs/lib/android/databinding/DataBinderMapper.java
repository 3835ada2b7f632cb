// Stand-in for the data binding runtime's DataBinderMapper: only the members this app calls.
package android.databinding;

import android.view.View;

public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);
}
