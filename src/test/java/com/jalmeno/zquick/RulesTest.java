/*
 * Checks pure helpers with no server involved: DateUtil's time strings, ages and date conversion,
 * and a Run's round trip through a Parcel.
 */
package com.jalmeno.zquick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.jalmeno.zquick.model.Run;
import com.jalmeno.zquick.model.TipoCarrera;
import com.jalmeno.zquick.utils.DateUtil;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;

/** The rules that uploads, the profile and the finish screen's restore rest on. */
public class RulesTest extends ZquickTestBase {

    @Test
    public void timesAreHoursMinutesSecondsAndAgesWaitForTheBirthday() {
        // 3725000 ms is 1 h 2 min 5 s; 90000000 ms is 25 h, and the hours do not wrap at 24.
        assertEquals("01:02:05", DateUtil.getMillisAsTimeString(3725000));
        assertEquals("25:00:00", DateUtil.getMillisAsTimeString(90000000));

        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -20);
        assertEquals(20, DateUtil.getAge(birth.getTime()));
        // One day later, the 20th birthday falls tomorrow, so the age is still 19.
        birth.add(Calendar.DATE, 1);
        assertEquals(19, DateUtil.getAge(birth.getTime()));

        assertEquals("2026-03-05", DateUtil.getDateFromFormat("05/03/2026", DateUtil.DATE_FORMAT, DateUtil.SIMPLE_DATE_FORMAT));
        // Input that is not in the source format gives null.
        assertNull(DateUtil.getDateFromFormat("2026-03-05", DateUtil.DATE_FORMAT, DateUtil.SIMPLE_DATE_FORMAT));
    }

    @Test
    public void aRunKeepsItsFieldsAndResolvedLevelThroughAParcel() {
        Run run = new Run();
        run.date = "05/03/2026 10:15:00";
        run.time = 1500000;
        run.minSpeed = 9.5f;
        run.maxSpeed = 14.25f;
        run.pace = "00:05:00";
        run.speedsList = Arrays.asList(10f, 12f);
        run.type = new TipoCarrera(TipoCarrera.getTextFromKms(5), 5000);

        Parcel parcel = Parcel.obtain();
        run.writeToParcel(parcel, 0);
        // The position must go back to 0 before reading, or createFromParcel would start reading
        // at the end of the written data.
        parcel.setDataPosition(0);
        Run restored = Run.CREATOR.createFromParcel(parcel);

        assertEquals(run.date, restored.date);
        assertEquals(run.time, restored.time);
        assertEquals(run.getMinSpeed(), restored.getMinSpeed());
        assertEquals(run.getMaxSpeed(), restored.getMaxSpeed());
        // Through getPace the pace comes back as "05:00min/km", not the raw "00:05:00" that was
        // set.
        assertEquals("05:00min/km", restored.getPace());
        assertEquals(run.speedsList, restored.speedsList);
        // The level comes from the 5 km race type.
        assertEquals(5, restored.getLevel());
    }
}
