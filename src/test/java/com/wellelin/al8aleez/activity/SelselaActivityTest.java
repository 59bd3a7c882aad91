/*
 * Opens the series list as the home screen's lessons button does, then checks its four rows and
 * the intent that a tap on a row starts. Its openSeriesList and row helpers are also what the
 * lessons tests use to reach a series.
 */
package com.wellelin.al8aleez.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellelin.al8aleez.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelselaActivityTest {

    /** Opens the series list as the home screen's lessons button does. */
    static Activity openSeriesList() throws Exception {
        // Robolectric records the start without performing it, so the list is built from the
        // intent that the click recorded.
        Activity list = Robolectric.buildActivity(SelselaActivity.class, MainActivityTest.click(R.id.lessonsBtn)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    static TextView row(Activity list, int position) {
        RecyclerView rv = list.findViewById(R.id.selselaRV);
        // Each row is a plain TextView; nothing scrolls here, so the row must already be laid out,
        // or findViewHolderForAdapterPosition returns null.
        return (TextView) rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsTheFourSeries() throws Exception {
        Activity list = openSeriesList();
        String[] names = {"في الطريق", "قصة إبراهيم", "أيام الحب", "تخيل"};
        assertEquals(4, ((RecyclerView) list.findViewById(R.id.selselaRV)).getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], row(list, i).getText().toString());
        }
    }

    @Test
    public void tappingASeriesOpensItsLessons() throws Exception {
        Activity list = openSeriesList();
        row(list, 2).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(LessonsActivity.class.getName(), intent.getComponent().getClassName());
        // The series travels by name under SELSELA_NAME, the same extra the lessons test sets to
        // start a series that does not exist.
        assertEquals("أيام الحب", intent.getStringExtra("SELSELA_NAME"));
    }
}
