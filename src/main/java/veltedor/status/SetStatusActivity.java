package veltedor.status;

import io.veltedor.android.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.status.StatusFragment;

/**
 * Hosts StatusFragment, where the account sets its status; the fragment has its own toolbar and
 * closes this screen when done.
 */
public class SetStatusActivity extends AppCompatActivity {

    private static final String TAG_FRAGMENT = "veltedor.status.SetStatusActivity.TAG_FRAGMENT";

    /**
     * The account id goes in the extra that the fragment's injection reads.
     */
    public static void start(Context context, String accountId) {
        context.startActivity(new Intent(context, SetStatusActivity.class)
                .putExtra("veltedor.di.ACCOUNT_ID", accountId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContainer, new StatusFragment(), TAG_FRAGMENT)
                    .commit();
        }
    }
}
