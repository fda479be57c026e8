package app.conversation;

import io.veltedor.android.R;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.injection.InjectionHelper;

/**
 * The first sign-in screen: one button per way in. Each tap goes to the hosting activity, which
 * must implement ButtonsListener.
 */
public class ButtonsFragment extends BaseFragment {

    public interface ButtonsListener {
        void onSignInWithPasswordClicked();

        /** The create-account button. */
        void onCancel();

        /** The sign-in-with-Google button. */
        void onSignUp();

        void onSignInWithMsButton();
    }

    /** The activity opened once signed in; set through ActivityTargetSetter. */
    Class<? extends Activity> targetActivity;

    private ButtonsListener getListener() {
        return (ButtonsListener) getActivity();
    }

    @Override
    public void onAttach(Context context) {
        InjectionHelper.injectSupportFragment(this);
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buttons, container, false);
        view.findViewById(R.id.button_sign_in_password).setOnClickListener(v -> getListener().onSignInWithPasswordClicked());
        view.findViewById(R.id.button_create_account).setOnClickListener(v -> getListener().onCancel());
        view.findViewById(R.id.button_google).setOnClickListener(v -> getListener().onSignUp());
        view.findViewById(R.id.button_microsoft).setOnClickListener(v -> getListener().onSignInWithMsButton());
        return view;
    }
}
