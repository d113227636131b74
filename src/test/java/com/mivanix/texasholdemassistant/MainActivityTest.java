/*
 * Opens MainActivity under Robolectric and checks that its three tabs and its pager follow each
 * other both ways, and that the Poker hands page lists the ten hands from best to worst. JUnit
 * makes a new instance for each test, so the fields build a fresh activity each time.
 */
package com.mivanix.texasholdemassistant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final MainActivity actividad = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final TabLayout tabs = actividad.findViewById(R.id.tabs);
    private final ViewPager pager = actividad.findViewById(R.id.container);

    @Test
    public void abreConTresPestanyasQueMuevenElPagerYAlReves() {
        assertEquals(3, tabs.getTabCount());
        assertEquals("Showdown winner", tabs.getTabAt(0).getText().toString());
        assertEquals("Odds", tabs.getTabAt(1).getText().toString());
        assertEquals("Poker hands", tabs.getTabAt(2).getText().toString());
        assertEquals(0, pager.getCurrentItem());

        // The selection reaches the pager through the main looper, so the looper must idle before
        // the check.
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());

        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, tabs.getSelectedTabPosition());
    }

    @Test
    public void laPaginaDeManosMuestraElRankingDeMejorAPeor() {
        // The list is found among the attached fragments, so the pager must first move to page 2
        // and idle; if no PokerHandsFragment is found, lista stays null and the count throws.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        ListView lista = null;
        for (Fragment fragmento : actividad.getSupportFragmentManager().getFragments())
            if (fragmento instanceof PokerHandsFragment) lista = (ListView) fragmento.getView();
        assertEquals(10, lista.getCount());
        assertEquals("1. Royal flush: A K Q J 10 of one suit", lista.getItemAtPosition(0));
        assertEquals("10. High card: none of the above", lista.getItemAtPosition(9));
    }
}
