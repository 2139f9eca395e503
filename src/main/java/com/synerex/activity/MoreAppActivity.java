/*
 * Shows the server-provided "more apps" notifications as swipeable pages and opens at the page
 * matching the More object passed in the intent. onCreate reads that extra, loads the list from
 * ServerConfig, works out the start index, and then builds the pager. The index has to be computed
 * before initViewPage, because that method reads itemSelected.
 */
package com.synerex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.synerex.activity.base.BaseAppActivity;
import com.synerex.adapter.ViewPageAdapter;
import com.synerex.data.More;
import com.norrolin.vdframework_android.data.ServerConfig;
import com.norrolin.vdframework_android.notification.Notification;
import com.somestudio.ccmonline.R;

import java.util.ArrayList;
import java.util.List;

public class MoreAppActivity extends BaseAppActivity {

    private String TAG = MoreAppActivity.class.getSimpleName();
    private ImageView imgDismiss;
    private ViewPager viewPager;
    private More more;
    private ViewPageAdapter viewPageAdapter;
    private List<Notification> listApp = new ArrayList<>();
    private int itemSelected = 0;


    /**
     * With clipToPadding off, the horizontal padding lets the neighbouring pages show at the edges
     * of the current one.
     */
    private void    initViewPage(List<Notification> listApp){
        imgDismiss = (ImageView) findViewById(R.id.imvClose);
        viewPager = (ViewPager) findViewById(R.id.vpListApp);
        viewPageAdapter = new ViewPageAdapter(this, listApp);
        // The 30 dp margin is converted with densityDpi; at densityDpi 320 this gives 60
        // px.
        float margin = 30f;
        viewPager.setClipToPadding(false);
        float densityDpi = getResources().getDisplayMetrics().densityDpi;
        int pxval = Math.round(margin*densityDpi/160f);
        viewPager.setPadding(pxval, 0, pxval, 0);
        viewPager.setAdapter(viewPageAdapter);
        // Jumps to the page chosen by getCurrentPosition in onCreate.
        viewPager.setCurrentItem(itemSelected);
        viewPageAdapter.notifyDataSetChanged();

        imgDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Returns the index of the first notification whose id matches, or 0 for a null More, an empty
     * list or no match. For example, with ids [5, 9, 12] and a More id of 9, it returns 1.
     */
    private int getCurrentPosition(More more) {
        int pos = 0;
        if (more != null && listApp != null && listApp.size() > 0) {
            for (int i = 0; i < listApp.size(); i++) {
                Notification item = listApp.get(i);
                if (more.getNotificationId() == item.getNotificationId()) {
                    pos = i;
                    break;
                }
            }
        }

        return pos;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_app);
        more = (More) getIntent().getSerializableExtra("more");

        listApp = ServerConfig.getInstance().getListMoreApp();
        itemSelected = getCurrentPosition(more);
        initViewPage(listApp);
    }

    public void getListAdsNotifications() {
    }
}
