/*
 * Checks how an Odd fills in its URL templates and which Odd an OddsGroup offers, under
 * Robolectric. The first test reads every URL getter of an odd from the odd helper and expects
 * each #LNG# key to become "en" and #TIMESTAMP# to become the current time in Unix seconds. The
 * second builds groups of odds and expects getOdd to return only the odd for the device's country
 * ("US") whose share is above zero, or null when there is none.
 */
package com.belderex.data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** An odd's bookmaker URLs with their keys filled in, and the odd offered for the device's country. */
@RunWith(RobolectricTestRunner.class)
public class OddTest {

    @Test
    public void urlKeysBecomeTheLanguageAndTheCurrentTimestamp() {
        Odd odd = odd("US", 100);
        // The two readings bracket the call in whole seconds, so the check still holds if a second
        // boundary falls between them: a call running from 1000.9 s to 1001.1 s gives before 1000
        // and after 1001, and either value passes.
        long before = System.currentTimeMillis() / 1000;
        String home = odd.getHomeUrl();
        long after = System.currentTimeMillis() / 1000;
        // The template holds #LNG# twice, so "again=en" shows that every occurrence is replaced,
        // not only the first.
        assertTrue(home, home.matches("https://b\\.example/home\\?lng=en&t=\\d+&again=en"));
        // Keeps only the digits after "t=", which the match above has already shown to be present.
        long timestamp = Long.parseLong(home.replaceAll(".*t=(\\d+).*", "$1"));
        assertTrue(timestamp >= before && timestamp <= after);
        assertEquals("https://b.example/draw?lng=en", odd.getDrawUrl());
        assertEquals("https://b.example/away?lng=en", odd.getAwayUrl());
        assertEquals("https://b.example/?lng=en", odd.getDefaultUrl());
        assertEquals("https://t.example/in?lng=en", odd.getTrackingUrlInternal());
        assertEquals("https://t.example/out?lng=en", odd.getTrackingUrlExternal());
    }

    @Test
    public void onlyAnOddForTheDevicesCountryWithAShareIsOffered() {
        Odd us = odd("US", 100);
        OddsGroup group = new OddsGroup(Arrays.asList(odd("DE", 100), odd("US", 0), us));
        // Asking twenty times means a pick that changed between calls would fail; the DE odd and
        // the US odd with share 0 must never be returned.
        for (int i = 0; i < 20; i++) {
            assertSame(us, group.getOdd());
        }
        assertTrue(group.hasValidOdd());
        // With no odd for the device's country, the group returns null and reports no valid odd.
        OddsGroup german = new OddsGroup(Collections.singletonList(odd("DE", 100)));
        assertNull(german.getOdd());
        assertFalse(german.hasValidOdd());
    }

    /**
     * Country and share are the only inputs that vary; the URL templates carry the #LNG# and
     * #TIMESTAMP# keys that the first test expects to be filled in.
     */
    private static Odd odd(String country, int share) {
        return new Odd("P", "", "#000000", "#FFFFFF", "#000000", country, share, "https://t.example/in?lng=#LNG#",
                "https://t.example/out?lng=#LNG#", 2.5, "https://b.example/home?lng=#LNG#&t=#TIMESTAMP#&again=#LNG#",
                3.0, "https://b.example/draw?lng=#LNG#", 3.5, "https://b.example/away?lng=#LNG#", "https://b.example/?lng=#LNG#");
    }
}
