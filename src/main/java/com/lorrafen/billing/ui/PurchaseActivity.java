/*
 * Hosts a single purchase screen fragment, which PurchaseFragmentFactory builds from the launching
 * intent's extras. The fragment replaces whatever sits in the fragment container.
 */
package com.lorrafen.billing.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lorrafen.billing.R;

import java.util.Objects;

/**
 * Generic purchase activity.
 */
public class PurchaseActivity extends AppCompatActivity {
    private void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragmentContainer, fragment);
        fragmentTransaction.commit();
    }

    /**
     * The body is empty and super is not called, so Back never finishes this activity.
     */
    @Override
    public void onBackPressed() { }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);

        //Show purchase screen fragment
        final Bundle extras = getIntent().getExtras();
        // Fails fast with NullPointerException when the activity is launched without extras.
        Objects.requireNonNull(extras);

        final Fragment fragment = PurchaseFragmentFactory.createFragment(extras);
        showFragment(fragment);
    }

}
