// Replacement for the unserved library com.gyf.barlibrary (ImmersionBar 2.x): a Fragment that
// sets up its status bar through initImmersionBar once its view exists.
package com.gyf.barlibrary;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class ImmersionFragment extends Fragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initImmersionBar();
    }

    protected abstract void initImmersionBar();
}
