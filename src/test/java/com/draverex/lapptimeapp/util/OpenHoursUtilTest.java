/*
 * Checks the OpenHoursUtil countdowns against fixed clock times of today, with hours given as
 * start and stop strings such as "9:30". It also checks the default closing time when there are no
 * hours. A last test checks that ImageUtils leaves a file it can't decode as it was.
 */
package com.draverex.lapptimeapp.util;

import com.draverex.lapptimeapp.model.OpenHours;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class OpenHoursUtilTest {

    /**
     * One minute in milliseconds, the unit of the expected countdowns.
     */
    private static final long MINUTE = 60000L;

    private static OpenHours hours(String start, String stop) {
        OpenHours openHours = new OpenHours();
        openHours.start = start;
        openHours.stop = stop;
        return openHours;
    }

    /**
     * Seconds and milliseconds are zeroed so each expected difference is a whole number of
     * minutes.
     */
    private static Date today(int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    @Test
    public void whileOpenCountsDownToClosingAndNotToOpening() {
        OpenHours openHours = hours("9:30", "22:00");
        // Open from 9:30 to 22:00: at 20:30 closing is 90 minutes away (90 × 60000 = 5,400,000
        // ms), and opening counts 0 while open.
        assertEquals(90 * MINUTE, OpenHoursUtil.getMillisUntilClosing(today(20, 30), openHours));
        assertEquals(0, OpenHoursUtil.getMillisUntilOpening(today(20, 30), openHours));
    }

    @Test
    public void beforeOpeningCountsToTodaysOpeningAfterClosingToTomorrows() {
        OpenHours openHours = hours("9:30", "22:00");
        assertEquals(0, OpenHoursUtil.getMillisUntilClosing(today(8, 0), openHours));
        assertEquals(90 * MINUTE, OpenHoursUtil.getMillisUntilOpening(today(8, 0), openHours));
        // At 22:30, after closing, the next opening is 9:30 tomorrow: 1.5 hours to midnight plus
        // 9.5 after it, 11 hours in all.
        assertEquals(11 * 60 * MINUTE, OpenHoursUtil.getMillisUntilOpening(today(22, 30), openHours));
    }

    @Test
    public void withoutHoursTheDayRunsFromEightToTen() {
        // With null hours closing is at 22:00, so at 21:00 one hour remains.
        assertEquals(60 * MINUTE, OpenHoursUtil.getMillisUntilClosing(today(21, 0), null));
        assertEquals("22:00", OpenHoursUtil.getClosingTime(null));
    }

    /**
     * NATIVE graphics mode makes Robolectric decode images with real bitmap code, so the failure
     * comes from the bytes themselves.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFileThatIsNoImageIsNotResizedAndKept() throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), "no image".getBytes());
        // Source and target are the same path, so a failed decode must return false and leave the
        // file's bytes untouched.
        assertFalse(ImageUtils.resizeAndSaveJpeg(file.getPath(), file.getPath(), 1100, 1100));
        assertEquals("no image", new String(Files.readAllBytes(file.toPath())));
    }
}
