/*
 * Sets up the main screen: a three-page ViewPager kept in step with its tabs, then builds the
 * shared card image map and starts the ads SDK and the first interstitial load.
 * SectionsPagerAdapter creates one fragment per page position.
 */
package com.mivanix.texasholdemassistant;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;

public class MainActivity extends AppCompatActivity {

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        // Set up the pager tabs with the viewer pager
        TabLayout tabLayout = findViewById(R.id.tabs);
        // Both listeners are needed: the first moves the tab indicator when the user swipes, the
        // second moves the pager when a tab is tapped.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

        // Called only for its side effect of building the image map now, before any fragment looks
        // up a card.
        ImageResources.getImageResources();

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        // The application context keeps the static ad object from holding on to this activity.
        BannerPublicidad.inicializaInstancia(getApplicationContext());

    }


    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Positions 0 to 2 give the showdown, odds and poker-hands pages; any other position
         * returns null, so getCount must stay at 3 unless a case is added.
         */
        private Fragment instanciaFragmento(int indiceSeccion) {
            switch (indiceSeccion) {
                case 0:
                    return new ShowdownWinnerFragment();
                case 1:
                    return new OddsFragment();
                case 2:
                    return new PokerHandsFragment();
                default:
                    return null;
            }
        }

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        //Se llama cuando se quiere obtener un fragmento. Se instancia y se devuelve una instancia de la clase de fragmento deseado.
        @Override
        public Fragment getItem(int position) {

            return instanciaFragmento(position);
        }

        @Override
        public int getCount() {
            return 3;
        }
    }



}
