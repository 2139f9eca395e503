/*
 * Builds a MoreAdapter over two More items and renders the second row. It checks the item count,
 * the row's name text and that the row's icon holds a drawable.
 */
package com.synerex.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.somestudio.ccmonline.R;
import com.synerex.data.More;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The More tab's rows: each item of the list shows its name from the app's own row layout. */
@RunWith(RobolectricTestRunner.class)
public class MoreAdapterTest {

    @Test
    public void rowShowsTheItemNameAndIcon() {
        Context context = ApplicationProvider.getApplicationContext();
        ArrayList<More> items = new ArrayList<>();
        items.add(new More(R.drawable.more_help, "Help", null));
        items.add(new More(R.drawable.more_about_us, "About", null));
        MoreAdapter adapter = new MoreAdapter(context, items, 480, 60);

        // With no recycled view and no parent, the adapter must build a fresh row for index 1, so
        // its text has to be the second item's "About", not "Help".
        android.view.View row = adapter.getView(1, null, null);

        assertEquals(2, adapter.getCount());
        assertEquals("About", ((TextView) row.findViewById(R.id.tvNameMore)).getText().toString());
        assertEquals(true, ((ImageView) row.findViewById(R.id.imgMoreIcon)).getDrawable() != null);
    }
}
