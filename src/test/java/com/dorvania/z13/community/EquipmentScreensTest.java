package com.dorvania.z13.community;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorvania.z13.community.model.EquipmentModel;
import com.xiaomi.xy.sportscamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** A club's equipment list and an item's page against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class EquipmentScreensTest extends CommunityTestBase {

    @Test
    public void clubEquipmentListLoads() throws Exception { // J39
        EquipmentListActivity list = Robolectric.buildActivity(EquipmentListActivity.class,
                new Intent().putExtra("clubId", 1006)).setup().get();
        RecyclerView view = list.findViewById(R.id.list_view);
        waitFor(() -> view.getAdapter() != null && view.getAdapter().getItemCount() > 0);
    }

    @Test
    public void equipmentPageShowsTheServersItem() throws Exception { // J40
        EquipmentModel model = new EquipmentModel();
        model.id = 1008;
        model.clubId = 1006;
        EquipmentDetailActivity page = Robolectric.buildActivity(EquipmentDetailActivity.class,
                new Intent().putExtra("model", model)).setup().get();
        TextView name = page.findViewById(R.id.equipment_name);
        waitFor(() -> "Board leash".equals(name.getText().toString()));
    }
}
