/*
 * Hosts a PickSampleFragment set to mode 6 in the content holder and sets the activity result to
 * canceled by default.
 */
package com.melvatia.drumpadmachine;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

public class PickSampleActivity extends FragmentActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_sample);
        // Only on first creation; after recreation the fragment manager restores the fragment
        // already added.
        if (savedInstanceState == null)
        {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().a();
            PickSampleFragment fragment = new PickSampleFragment();
            fragment.setMode((byte) 6);
            fragmentTransaction.a(R.id.content_holder, fragment);
            fragmentTransaction.c();
        }
        // Default result if nothing else sets one before the activity finishes.
        setResult(RESULT_CANCELED);
    }
}
