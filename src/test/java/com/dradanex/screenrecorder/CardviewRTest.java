/*
 * Reads every public field of the hand-kept androidx.cardview.R classes for four resource types by
 * reflection and asserts the app's R has the same name with the same value, then compares the
 * CardView styleable arrays element by element.
 */
package com.dradanex.screenrecorder;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** CardView reads its attributes through the hand-kept androidx.cardview.R: its ids must be the resource table's. */
@RunWith(RobolectricTestRunner.class)
public class CardviewRTest {

    @Test
    public void handKeptCardviewRMatchesTheResourceTable() throws Exception {
        int checked = 0;
        for (String type : new String[] {"attr", "color", "dimen", "style"}) {
            Class<?> hand = Class.forName("androidx.cardview.R$" + type);
            Class<?> app = Class.forName("com.dradanex.screenrecorder.R$" + type);
            for (Field f : hand.getFields()) {
                // getField throws when the app's R lacks the name, which also fails the test.
                assertEquals(type + "/" + f.getName(), f.getInt(null), app.getField(f.getName()).getInt(null));
                checked++;
            }
        }
        // The four hand-kept classes hold 23 fields together, so this count changes whenever one
        // is added or removed.
        assertEquals(23, checked);
        // Comparing lengths first keeps the loop from reading past the app's array.
        assertEquals(R.styleable.CardView.length, androidx.cardview.R.styleable.CardView.length);
        for (int i = 0; i < androidx.cardview.R.styleable.CardView.length; i++) {
            assertEquals(R.styleable.CardView[i], androidx.cardview.R.styleable.CardView[i]);
        }
    }
}
