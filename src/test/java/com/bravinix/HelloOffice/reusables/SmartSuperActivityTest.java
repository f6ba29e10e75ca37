/*
 * Checks SmartSuperActivity's static conversions between local and UTC times and its email check.
 * Each test sets the JVM default time zone itself, and the zone is restored after every test.
 */
package com.bravinix.HelloOffice.reusables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SmartSuperActivityTest {

    /**
     * Captured when the test instance is built, before any test has changed the zone.
     */
    private final TimeZone saved = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void timesConvertBetweenLocalAndUtcAcrossMidnight() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
        // The zone is nine hours ahead of UTC with no daylight saving: 08:00 local minus nine
        // hours wraps back past midnight to 23:00.
        assertEquals("23:00", SmartSuperActivity.convert24LocalTo24UTC("08:00"));
        // 20:30 UTC plus nine hours wraps forward past midnight to 05:30.
        assertEquals("05:30", SmartSuperActivity.convert24UTCToLocal24("20:30"));
        assertEquals("08:00", SmartSuperActivity.convertTimeCardUTCToLocal("23:00"));
        // A value that is not a time, such as "Absence", passes through unchanged.
        assertEquals("Absence", SmartSuperActivity.convertTimeCardUTCToLocal("Absence"));
    }

    @Test
    public void checkEmailTellsGoodFromBad() {
        assertTrue(SmartSuperActivity.checkEmail("ceo@acme.com"));
        assertFalse(SmartSuperActivity.checkEmail("ceo@acme"));
        assertFalse(SmartSuperActivity.checkEmail("ceo.acme.com"));
        assertFalse(SmartSuperActivity.checkEmail(""));
    }
}
