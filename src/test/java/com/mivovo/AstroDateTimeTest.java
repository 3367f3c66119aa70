package com.mivovo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Checks the calendar and sidereal-time rules against the textbook examples in
 * shared/reference.md.
 */
class AstroDateTimeTest
{
    private static final double ONE_SECOND_IN_HOURS = 1 / 3600.0;

    @Test
    void julianDateBothWaysAcrossCalendarChangeAndNegativeYears()
    {
        // year, month, day (with fraction), Julian date
        double[][] examples = {
            {2000, 1, 1.5, 2451545.0},
            {1957, 10, 4.81, 2436116.31},
            {1582, 10, 15.0, 2299160.5},
            {1582, 10, 4.0, 2299159.5},
            {837, 4, 10.3, 2026871.8},
            {-1000, 2, 29.0, 1355866.5},
            {-4712, 1, 1.5, 0.0},
        };
        for (double[] example : examples)
        {
            double julianDate = example[3];
            assertEquals(julianDate,
                    AstroDateTime.convertDateToJulianDate(example[0], example[1], example[2]), 1e-6);
            assertEquals(example[0], AstroDateTime.getJulianDateYear(julianDate));
            assertEquals(example[1], AstroDateTime.getJulianDateMonth(julianDate));
            assertEquals(example[2], AstroDateTime.getJulianDateDay(julianDate), 1e-6);
        }
    }

    @Test
    void localTimeToUniversalTimeAndBackAcrossYearEnd()
    {
        // Whole hours come out to the second, not a second short.
        // 00:30 on New Year's Day at GMT+1 with DST is 22:30 UT on 31 December.
        AstroDateTime ut = new AstroDateTime(2027, 1, 1, 0, 30, 0, 1, true).convertToUT();
        MivoVoTest.assertAt(ut, 2026, 12, 31, 22, 30, 0);
        MivoVoTest.assertAt(ut.convertToLocal(1, true), 2027, 1, 1, 0, 30, 0);

        // 20:00 on 31 December at GMT-5 is 01:00 UT on New Year's Day.
        ut = new AstroDateTime(2026, 12, 31, 20, 0, 0, -5, false).convertToUT();
        MivoVoTest.assertAt(ut, 2027, 1, 1, 1, 0, 0);
        MivoVoTest.assertAt(ut.convertToLocal(-5, false), 2026, 12, 31, 20, 0, 0);
    }

    @Test
    void siderealTimeToUniversalTime()
    {
        AstroDateTime date = new AstroDateTime(1980, 4, 22, 0, 0, 0, 0, false);
        double gst = AstroDateTime.convertHMStoDecimalHour(4, 40, 5) + 0.23 / 3600;
        assertEquals(AstroDateTime.convertHMStoDecimalHour(14, 36, 51) + 0.67 / 3600,
                AstroDateTime.convertGSTtoUT(gst, date), ONE_SECOND_IN_HOURS);

        // Greenwich mean sidereal time 5h42m33s is 0h UT on 2026-12-17.
        AstroDateTime today = new AstroDateTime(2026, 12, 17, 0, 0, 0, 0, false);
        assertEquals(0, AstroDateTime.convertGSTtoUT(
                AstroDateTime.convertHMStoDecimalHour(5, 42, 33), today), ONE_SECOND_IN_HOURS);

        double lst = AstroDateTime.convertHMStoDecimalHour(0, 24, 5) + 0.23 / 3600;
        assertEquals(gst, AstroDateTime.convertLSTtoGST(lst, -64), 1e-9);
    }

    @Test
    void printedOffsetIncludesDaylightSaving()
    {
        assertEquals("21.06.2026 12:00:00 GMT+2",
                new AstroDateTime(2026, 6, 21, 12, 0, 0, 1, true).toString());
    }
}
