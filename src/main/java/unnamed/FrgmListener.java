package unnamed;

import com.quarato.frgm.FrgmBase;

public interface FrgmListener {

    void onFragmentAttach(FrgmBase fragment);

    void onFragmentDetach(FrgmBase fragment);

    void onFragmentVisibility(FrgmBase fragment,boolean visible);

    boolean isBusy();

    boolean isReady();
}
