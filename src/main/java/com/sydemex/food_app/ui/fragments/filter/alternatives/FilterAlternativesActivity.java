/*
 * Hosts the filter-alternatives screen by inflating a container layout and handing the launching
 * intent's extras, including the EXTRA_PARAMS parcel, to a new FilterAlternativesFragment. The
 * fragment is added only when the container has none yet. On resume it tints the cross drawable
 * with the stored toolbar element colour.
 */
package com.sydemex.food_app.ui.fragments.filter.alternatives;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toolbar;

import com.sydemex.food_app.R;
import com.sydemex.food_app.storage.Preferences;
import com.sydemex.food_app.ui.activity.BaseActivity;
import com.sydemex.food_app.utils.ExtensionsKt;

public class FilterAlternativesActivity extends BaseActivity {
    /**
     * Key under which callers put the FilterParam parcel; the fragment reads it back from its
     * arguments.
     */
    public final static String EXTRA_PARAMS = "params";

    ViewGroup mFragmentContainer;
    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_with_container);

        FilterAlternativesFragment frgFromAct = new FilterAlternativesFragment();
        // The extras are passed through unchanged, so whatever the caller put in the intent
        // becomes the fragment's arguments.
        frgFromAct.setArguments(getIntent().getExtras());

        mFragmentContainer = (ViewGroup) findViewById(com.ruchnayalepka.lepkaapp.R.id.fragmentContainer);
        mFragmentContainer.removeAllViews();
        // Skipping the add when the manager already holds a fragment for this container avoids
        // stacking a second copy after the activity is recreated.
        if (getSupportFragmentManager().findFragmentById(com.ruchnayalepka.lepkaapp.R.id.fragmentContainer) == null)
            getSupportFragmentManager().beginTransaction().add(com.ruchnayalepka.lepkaapp.R.id.fragmentContainer, frgFromAct).commit();
        mToolbar = (Toolbar) findViewById(com.ruchnayalepka.lepkaapp.R.id.fragmentToolbar);
    }

    @Override
    public void onResume() {
        super.onResume();
        Drawable drawable = getResources().getDrawable(R.drawable.cross, getTheme());
        ExtensionsKt.changeColor(drawable, Preferences.INSTANCE.getColors(FilterAlternativesActivity.this).getToolbarElColor());
    }
}
