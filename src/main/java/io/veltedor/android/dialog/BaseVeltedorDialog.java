/*
 * Base for the app's dialog fragments. It logs every lifecycle callback under the subclass's
 * simple name. In onCreate it marks the fragment as retained and caches the application object for
 * subclasses. Because the instance is retained, listeners and data that subclasses keep in fields
 * survive activity recreation. onDestroyView clears the dismiss message so the shown dialog stays
 * open when its view is torn down.
 */
package io.veltedor.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.log.Log;

public class BaseVeltedorDialog extends DialogFragment {
    /**
     * Set in onCreate, so it is null before that callback runs.
     */
    protected VeltedorApplication veltedorApp;
    /**
     * getClass() returns the runtime subclass, so each dialog logs under its own name, such as
     * "ChangePasswordDialog".
     */
    protected Log log= new Log(this.getClass().getSimpleName());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            log.debug("onCreate() first time");
        } else {
            log.debug("onCreate() repeating");
        }
        // Keeps this fragment instance across configuration changes, so subclass fields such as
        // listeners set before show() are not lost.
        setRetainInstance(true);
        // Assumes the host application class is VeltedorApplication; any other class throws
        // ClassCastException here.
        veltedorApp = (VeltedorApplication) getActivity().getApplication();
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        log.debug("onActivityCreated()");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        log.debug("onAttach()");
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        log.debug("onCancel()");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        log.debug("onCreateDialog()");
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log.debug("onCreateView()");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        log.debug("onDestroy()");
    }

    @Override
    public void onDestroyView() {
        // keep a retained dialog from being dismissed when its view is destroyed
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        // The dismiss message must be cleared before super runs, because super is where the
        // dialog's view is torn down.
        super.onDestroyView();
        log.debug("onDestroyView()");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        log.debug("onDetach()");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        log.debug("onDismiss()");
    }

    @Override
    public void onPause() {
        super.onPause();
        log.debug("onPause()");
    }

    @Override
    public void onResume() {
        super.onResume();
        log.debug("onResume()");
    }

    @Override
    public void onStart() {
        super.onStart();
        log.debug("onStart()");
    }


    @Override
    public void onStop() {
        super.onStop();
        log.debug("onStop()");
    }
}
