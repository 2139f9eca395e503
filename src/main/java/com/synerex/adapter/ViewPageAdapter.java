/*
 * Pages through a list of Notification entries that each promote another app. instantiateItem
 * inflates one page, loads its two images with Glide and fills the title and description. It also
 * sets a button that opens the app if it is installed or its store page if not. The page view
 * itself is the key object handed to the pager, which isViewFromObject and destroyItem rely on.
 */
package com.synerex.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.norrolin.vdframework_android.notification.Notification;
import com.norrolin.vdframework_android.utils.Utils;
import com.somestudio.ccmonline.R;

import java.util.List;

public class ViewPageAdapter extends PagerAdapter {

  private Context context;
  private List<Notification> listApp;
  private LayoutInflater inflater;

  public ViewPageAdapter(Context context, List<Notification> listApp) {
    this.listApp = listApp;
    inflater = LayoutInflater.from(context);
    this.context = context;

  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  @Override
  public int getCount() {
    // A null or empty list gives zero pages.
    if (listApp != null && listApp.size() > 0) {
      return listApp.size();
    } else {
      return 0;
    }
  }

  @Override
  public Object instantiateItem(ViewGroup container, final int position) {
    View view = inflater.inflate(R.layout.custom_dialog_list_app,
        container, false);

    ImageView imgNen = (ImageView) view.findViewById(R.id.imgNen);
    ImageView imgAvaMore = (ImageView) view.findViewById(R.id.imgAvaMore);
    TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
    TextView tvContentApp = (TextView) view.findViewById(R.id.tvContentApp);
    Button btTaiApp = (Button) view.findViewById(R.id.btTaiApp);

    Glide.with(context).load(CommonUtils.getImageNotification(listApp.get(position).getAdRectangle()))
        .into(imgNen);
    Glide.with(context).load(CommonUtils.getImageNotification(listApp.get(position).getAdIconMoreApps()))
        .into(imgAvaMore);
    tvTitle.setText(listApp.get(position).getTitle());
    tvContentApp.setText(listApp.get(position).getDescription());

    // The button label key depends on whether the app id is installed when the page is built. It
    // is not updated if that changes while the page exists.
    btTaiApp.setText(LanguageController.getValue(Utils.appInstalledOrNot(context, listApp.get(position).getAppId()) ? "_T_OPEN_APP"
        : "_T_DOWNLOAD"));
    btTaiApp.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        try {
          // The package manager returns null when the package has no launch entry, and the click
          // then falls through to the store.
          Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(
              listApp.get(position).getAppId());
          if (launchIntent != null) {
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(launchIntent);
          } else {
            if (Utils.checkInternetConnection(context)) {
              try {
                // The market scheme is tried first. If no app handles it,
                // ActivityNotFoundException sends the user to the same page on the web instead.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                    + listApp.get(position).getAppId())));
              } catch (ActivityNotFoundException anfe) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                    + listApp.get(position).getAppId())));
              }
            } else {
              Toast.makeText(context, "Check network connection!", Toast.LENGTH_SHORT).show();
            }
          }
        } catch (Exception e) {
          // Any other failure to start an activity is printed, and the click does nothing further.
          e.printStackTrace();
        }

      }
    });
    // The pager expects the page to be added to the container here and removed in destroyItem.
    container.addView(view);

    return view;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view.equals(object);
  }

}
