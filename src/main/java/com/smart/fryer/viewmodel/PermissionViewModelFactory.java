/*
 * Lets ViewModelProvider build a PermissionViewModel that holds the Activity, which the default
 * factory cannot pass because it only calls no-argument constructors.
 */
package com.smart.fryer.viewmodel;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/** Creates the PermissionViewModel of an activity, which needs the activity itself. */
public class PermissionViewModelFactory implements ViewModelProvider.Factory {
    private final Activity activity;

    public PermissionViewModelFactory(Activity activity) {
        this.activity = activity;
    }

    /**
     * modelClass is never read: every call returns a new PermissionViewModel around the stored
     * activity.
     */
    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new PermissionViewModel(activity);
    }
}
