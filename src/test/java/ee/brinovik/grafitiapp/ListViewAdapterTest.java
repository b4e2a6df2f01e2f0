package ee.brinovik.grafitiapp;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import ee.brinovik.grafitiapp.models.ListViewAdapter;
import ee.brinovik.grafitiapp.models.Model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListViewAdapterTest {

    @Test
    public void filterMatchesTitleOrPlaceInAnyCaseAndAnEmptyQueryRestores() {
        List<Model> shown = new ArrayList<>(Arrays.asList(
                new Model(1, "Vabadus", "Tallinn", ""),
                new Model(2, "Meri", "Pärnu", ""),
                new Model(3, "Armastus", "Tartu", "")));
        ListViewAdapter adapter = new ListViewAdapter(RuntimeEnvironment.getApplication(), shown);

        adapter.filter("TALL");
        assertEquals(1, adapter.getCount());
        assertEquals("Vabadus", ((Model) adapter.getItem(0)).getTitle());

        adapter.filter("mer");
        assertEquals(2, ((Model) adapter.getItem(0)).getId().intValue());

        adapter.filter("zzz");
        assertEquals(0, adapter.getCount());

        adapter.filter("");
        assertEquals(3, adapter.getCount());

        adapter.addListItemToAdapter(new ArrayList<>(Arrays.asList(new Model(4, "Lõvi", "Narva", ""))));
        adapter.filter("narva");
        assertEquals(4, ((Model) adapter.getItem(0)).getId().intValue());
        adapter.filter("");
        assertEquals(4, adapter.getCount());
    }
}
