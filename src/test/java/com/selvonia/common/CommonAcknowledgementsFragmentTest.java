/*
 * Hosts the acknowledgements fragment in a bare AppCompatActivity and checks its list against the
 * ack_preference XML resource. Each Preference tag, in document order, must show at the matching
 * adapter position with the same title and summary, and the list must hold exactly as many rows as
 * there are such tags.
 */
package com.selvonia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selvonia.rotate3d.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

/**
 * The 2000dp-tall screen from the qualifiers lets every row be laid out at once, because
 * findViewHolderForAdapterPosition returns null for a row that has no bound view holder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class CommonAcknowledgementsFragmentTest {
    /**
     * The android namespace URI, so getAttributeValue reads android:title and android:summary
     * rather than unprefixed attributes.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    @Test
    public void showsEveryEntryWithItsTitleAndSummary() throws Exception {
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        CommonAcknowledgementsFragment fragment = new CommonAcknowledgementsFragment();
        // commitNow builds the fragment's view before returning, and the idle that follows runs
        // the work posted to the main looper, so rows are bound before they are read.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = fragment.getListView();

        int position = 0;
        // Expected entries come from the raw XML, so adding or removing an acknowledgement in the
        // resource needs no change here.
        XmlResourceParser entries = host.getResources().getXml(R.xml.ack_preference);
        for (int event = entries.next(); event != XmlPullParser.END_DOCUMENT; event = entries.next()) {
            // Any tag other than Preference leaves position unchanged, so rows and tags pair up in
            // order.
            if (event == XmlPullParser.START_TAG && entries.getName().equals("Preference")) {
                View row = list.findViewHolderForAdapterPosition(position++).itemView;
                assertEquals(entries.getAttributeValue(ANDROID, "title"), ((TextView) row.findViewById(android.R.id.title)).getText().toString());
                assertEquals(entries.getAttributeValue(ANDROID, "summary"), ((TextView) row.findViewById(android.R.id.summary)).getText().toString());
            }
        }
        // A positive count stops an empty resource from passing with no checks, and the item count
        // rules out extra rows beyond the XML entries.
        assertTrue(position > 0);
        assertEquals(position, list.getAdapter().getItemCount());
    }
}
