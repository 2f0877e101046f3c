package unnamed;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

/**
 * Hands out ViewModels from a store, creating one through the factory only when the store holds no
 * instance of the requested class under the key.
 */
public class ViewModelProvider {
    private final Factory mFactory;
    private final ViewModelStore mViewModelStore;

    public ViewModelProvider(@NonNull ViewModelStore store,
                             @NonNull Factory factory) {
        mFactory = factory;
        this.mViewModelStore = store;
    }

    /**
     * Returns an existing ViewModel or creates a new one, stored under the default key
     * for the given class.
     *
     * @param modelClass The class of the ViewModel to create an instance of it if it is not present.
     * @param <T>        The type parameter for the ViewModel.
     * @return A ViewModel that is an instance of the given type <T>.
     * @throws IllegalArgumentException if the given modelClass is a local or anonymous class.
     */
    @MainThread
    @NonNull
    public <T extends ViewModel> T get(@NonNull Class<T> modelClass) {
        String canonicalName = modelClass.getCanonicalName();
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be"
                    + " ViewModels");
        }
        // The fixed prefix plus the canonical name gives one shared instance per class per store.
        // Local and anonymous classes have no canonical name, hence the check above.
        return get("android.arch.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName, modelClass);
    }

    /**
     * Returns an existing ViewModel or creates a new one, stored under the given key.
     *
     * @param key        The key to use to identify the ViewModel.
     * @param modelClass The class of the ViewModel to create an instance of it if it is not present.
     * @param <T>        The type parameter for the ViewModel.
     * @return A ViewModel that is an instance of the given type <T>.
     */
    @MainThread
    @NonNull
    public <T extends ViewModel> T get(@NonNull String key, @NonNull Class<T> modelClass) {
        ViewModel viewModel = mViewModelStore.get(key);

        // isInstance is false for null, so both a missing key and a key holding another class fall
        // through to creation.
        if (modelClass.isInstance(viewModel)) {
            //noinspection unchecked
            return (T) viewModel;
        } else {
            viewModel = mFactory.create(modelClass);
            // Putting over an entry of another class makes the store call onCleared on the
            // displaced one.
            mViewModelStore.put(key, viewModel);
            //noinspection unchecked
            return (T) viewModel;
        }
    }
}
