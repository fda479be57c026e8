/*
 * Each lifecycle override logs its name and then defers to ListFragment; only onCreate does more,
 * reading the application from the hosting activity into veltedorApp.
 */
package io.veltedor.android.fragment;

import android.app.Activity;
import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.log.Log;

/**
 * The ListFragment counterpart of BaseFragment: the same lifecycle logging and veltedorApp, but no
 * isAlive flag.
 */
public class BaseListFragment extends ListFragment {

	/**
	 * Uses the runtime class's simple name, so each subclass logs under its own tag.
	 */
	protected final Log log = new Log(this.getClass().getSimpleName());
	protected VeltedorApplication veltedorApp;

	public BaseListFragment() {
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
		// veltedorApp stays null until onCreate runs, so subclasses must call super.onCreate first.
		veltedorApp = (VeltedorApplication) getActivity().getApplication();
	}
	

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		log.debug("onCreateView()");
		// ListFragment's default builds its standard list layout, so a subclass that does not
		// override this still gets a ListView.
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
		// Nothing is reset after destruction here, unlike BaseFragment.
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		log.debug("onDetach()");
		super.onDetach();
	}

}
