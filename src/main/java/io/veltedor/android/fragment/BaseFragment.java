/*
 * Base for fragments: logs every lifecycle callback under the subclass's name, stores the
 * application object in veltedorApp during onCreate, and records in isAlive whether the fragment
 * is between onCreate and onDestroy.
 */
package io.veltedor.android.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.log.Log;

public class BaseFragment extends Fragment {

	/**
	 * Uses the runtime class's simple name, so a subclass logs under its own tag, e.g.
	 * "AddMembersFragment".
	 */
	protected final Log log = new Log(this.getClass().getSimpleName());
	protected VeltedorApplication veltedorApp;
	/**
	 * True from the end of onCreate until onDestroy has called super; false before and after.
	 */
	protected boolean isAlive = false;

	public BaseFragment() {
		super();
	}


	@Override
	public void onAttach(Activity activity) {
		log.debug("onAttach()");
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		log.debug("onCreate()");
		super.onCreate(savedInstanceState);
		// veltedorApp stays null until this runs, so subclasses must call super.onCreate before using
		// it.
		veltedorApp = (VeltedorApplication) getActivity().getApplication();
		isAlive = true;
	}
	

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		log.debug("onCreateView()");
		// The framework default returns null for a plain Fragment, so a subclass with a layout
		// must override this.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		log.debug("onActivityCreated()");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		log.debug("onStart()");
		super.onStart();
	}

	@Override
	public void onResume() {
		log.debug("onResume()");
		super.onResume();
	}

	@Override
	public void onPause() {
		log.debug("onPause()");
		super.onPause();
	}

	@Override
	public void onStop() {
		log.debug("onStop()");
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		log.debug("onDestroyView()");
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		log.debug("onDestroy()");
		super.onDestroy();
		// Cleared only after super.onDestroy has returned.
		isAlive = false;
	}

	@Override
	public void onDetach() {
		log.debug("onDetach()");
		super.onDetach();
	}

}
