package unnamed;

import android.support.annotation.RestrictTo;

/**
 * Marker interface.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface VersionedParcelable {
}
