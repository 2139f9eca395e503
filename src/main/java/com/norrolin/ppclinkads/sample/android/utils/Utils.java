/*
 * Turns Google Mobile Ads native ads (app-install and content formats) into views and adds them to
 * a caller's container. Each public show method inflates a layout through a matching get helper,
 * hands it to a private populate method, then adds it to the container; the NewHome variants clear
 * the container first. Every populate method registers asset subviews with the ad view, copies
 * headline, body and call-to-action text, and applies typefaces from the AppDataManager singleton.
 * It then shows either a video MediaView sized from screen width and aspect ratio or a static
 * cover image, anchors the text below whichever is visible, and ends with setNativeAd.
 */
package com.norrolin.ppclinkads.sample.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.norrolin.ppclinkads.sample.android.R;
import com.norrolin.vdframework_android.utils.AppDataManager;

import java.util.List;

public class Utils {
    /**
     * Shared Universal Image Loader options: the same disabled-button colour appears for an empty
     * URI, a failed load and while loading, and images are cached on disk but not in memory.
     * RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, which halves bitmap memory but
     * drops alpha.
     */
    public static DisplayImageOptions optionsCoverEvent;

    static {
        // Runs once when the class is loaded, so every reader of optionsCoverEvent sees the same
        // built instance; the fade-in lasts 300 ms.
        optionsCoverEvent = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.color.disabled_btn_background)
                .showImageOnFail(R.color.disabled_btn_background)
                .showImageOnLoading(R.color.disabled_btn_background)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Inflating with a null root means the XML root's layout_* attributes are not applied; the
     * view gets default params when it is later added to a container. The cast requires
     * ad_app_install's root element to be a NativeAppInstallAdView, otherwise a ClassCastException
     * is thrown.
     */
    public static NativeAppInstallAdView getCurrentNativeAppInstallAdView(Context context) {
        LayoutInflater adLayout = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return (NativeAppInstallAdView) adLayout.inflate(R.layout.ad_app_install, null);
    }

    /**
     * Same as getCurrentNativeAppInstallAdView but inflates ad_app_install_newhome, whose child
     * ids populateAppInstallAdViewForNewHome expects.
     */
    public static NativeAppInstallAdView getCurrentNativeAppInstallAdViewForNewHome(Context context) {
        LayoutInflater adLayout = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return (NativeAppInstallAdView) adLayout.inflate(R.layout.ad_app_install_newhome, null);
    }

    /**
     * Inflates ad_content without a parent; its root must be a NativeContentAdView for the cast to
     * succeed.
     */
    public static NativeContentAdView getCurrentNativeContentAdView(Context context) {
        LayoutInflater adLayout = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return (NativeContentAdView) adLayout.inflate(R.layout.ad_content, null);
    }


    /**
     * Content-ad counterpart for the new-home layout, consumed by populateContentAdViewForNewHome.
     */
    public static NativeContentAdView getCurrentNativeContentAdViewForNewHome(Context context) {
        LayoutInflater adLayout = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return (NativeContentAdView) adLayout.inflate(R.layout.ad_content_newhome, null);
    }

    /**
     * Registering each asset view with the ad view tells the SDK which child shows which asset.
     * The later text casts assume tv_title, tv_content and tv_install exist in the layout and are
     * TextViews; a missing id makes the getter return null and the setText call fail.
     */
    private static void populateAppInstallAdView(Context context, NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        VideoController vc = nativeAppInstallAd.getVideoController();
        adView.setHeadlineView(adView.findViewById(R.id.tv_title));
        adView.setImageView(adView.findViewById(R.id.img_cover));
        adView.setBodyView(adView.findViewById(R.id.tv_content));
        adView.setCallToActionView(adView.findViewById(R.id.tv_install));
        adView.setIconView(adView.findViewById(R.id.img_avatar));
        adView.setMediaView((MediaView) adView.findViewById(R.id.appinstall_media));

        // tv_author is not registered as an asset view; it only receives the header typeface, and
        // only when the singleton has loaded one.
        if (AppDataManager.getInstance().tfHeader != null) {
            ((TextView) adView.findViewById(R.id.tv_author))
                    .setTypeface(AppDataManager.getInstance().tfHeader);
        }
        // An empty or null headline, body or call to action leaves whatever text the layout XML
        // declares instead of blanking it.
        if (!TextUtils.isEmpty(nativeAppInstallAd.getHeadline())) {
            ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        }
        if (!TextUtils.isEmpty(nativeAppInstallAd.getBody())) {
            ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        }
        if (!TextUtils.isEmpty(nativeAppInstallAd.getCallToAction())) {
            ((TextView) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        }
        // Only the icon's drawable is null-checked; getIcon() itself is dereferenced directly.
        if (nativeAppInstallAd.getIcon().getDrawable() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
        }

        FrameLayout mainImage = adView.getMediaView();
        ImageView imageView = (ImageView) adView.getImageView();
        // Video ads use the MediaView and hide the static image; otherwise the reverse, so exactly
        // one of the two is visible.
        if (vc.hasVideoContent()) {
            mainImage.setVisibility(View.VISIBLE);
            // The cast requires the media view's parent to be a RelativeLayout, since only then
            // are its params RelativeLayout.LayoutParams.
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mainImage.getLayoutParams();
            // Width is screen width minus 68 dp and height follows the video's aspect ratio.
            // Example: a 1080 px screen at density 3 gives 1080 − 204 = 876 px; a 16:9 ratio
            // (about 1.778) gives 876 / 1.778 = 492.75, truncated to 492 px. An aspect ratio of 0
            // makes the float quotient infinite, which the int cast turns into Integer.MAX_VALUE.
            rl.width = AppDataManager.getInstance().screenWidth - com.norrolin.vdframework_android.utils.Utils.convertDpToPixel(68, context);
            rl.height = (int) (rl.width / vc.getAspectRatio());
            mainImage.setLayoutParams(rl);
            // GONE rather than INVISIBLE, so the unused cover image takes no space in the
            // RelativeLayout.
            imageView.setVisibility(View.GONE);

            View bodyView = adView.getBodyView();
            if (bodyView != null) {
                RelativeLayout.LayoutParams bodyRl = (RelativeLayout.LayoutParams) bodyView.getLayoutParams();
                // addRule(BELOW, …) replaces any earlier BELOW anchor, so repopulating the same
                // view moves the body under the media view. The 22 dp left margin is applied only
                // in the video case.
                bodyRl.addRule(RelativeLayout.BELOW, R.id.appinstall_media);
                bodyRl.leftMargin = com.norrolin.vdframework_android.utils.Utils.convertDpToPixel(22, context);
                bodyView.setLayoutParams(bodyRl);
            }

        } else {
            // Static-image path: the body is re-anchored below img_cover instead of the media
            // view.
            mainImage.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);

            View bodyView = adView.getBodyView();
            if (bodyView != null) {
                RelativeLayout.LayoutParams bodyRl = (RelativeLayout.LayoutParams) bodyView.getLayoutParams();
                bodyRl.addRule(RelativeLayout.BELOW, R.id.img_cover);
                bodyView.setLayoutParams(bodyRl);
            }

            List<NativeAd.Image> images = nativeAppInstallAd.getImages();
            // Only the first image is shown. The size check covers an empty list; getImages() is
            // expected to return a list and not null.
            if (images.size() > 0 && adView.getImageView() != null && images.get(0).getDrawable() != null) {
                imageView.setImageDrawable(images.get(0).getDrawable());

            }

        }


        // Called after every asset view has been registered and filled, so the SDK binds the ad to
        // the finished view.
        adView.setNativeAd(nativeAppInstallAd);
    }


    /**
     * New-home layout differs: body is tv_description, call to action is tv_share, no icon view is
     * registered, and the headline is uppercased.
     */
    private static void populateAppInstallAdViewForNewHome(Context context, NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView, ViewGroup nativeHomeLayout) {
        VideoController vc = nativeAppInstallAd.getVideoController();
        adView.setHeadlineView(adView.findViewById(R.id.tv_title));
        adView.setImageView(adView.findViewById(R.id.img_cover));
        adView.setBodyView(adView.findViewById(R.id.tv_description));
        adView.setCallToActionView(adView.findViewById(R.id.tv_share));
        adView.setMediaView((MediaView) adView.findViewById(R.id.appinstall_media));

        // The headline gets the medium typeface, while the call-to-action button and the sponsored
        // label get the header typeface. Each is applied only if both the view and the typeface
        // are non-null.
        TextView adHeadlingView = (TextView) adView.getHeadlineView();
        if (adHeadlingView != null) {
            if (AppDataManager.getInstance().tfMedium != null) {
                adHeadlingView.setTypeface(AppDataManager.getInstance().tfMedium);
            }
        }

        TextView btnInstall = (TextView) adView.getCallToActionView();
        if (btnInstall != null) {
            if (AppDataManager.getInstance().tfHeader != null) {
                btnInstall.setTypeface(AppDataManager.getInstance().tfHeader);
            }
        }

        TextView tvSponsored = (TextView) adView.findViewById(R.id.tv_sponsored);
        if (tvSponsored != null) {
            if (AppDataManager.getInstance().tfHeader != null) {
                tvSponsored.setTypeface(AppDataManager.getInstance().tfHeader);
            }
        }

        // toUpperCase() uses the default locale, so "Get the app" becomes "GET THE APP" here,
        // though results can differ in locales with special casing rules.
        if (!TextUtils.isEmpty(nativeAppInstallAd.getHeadline())) {
            ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline().toString().toUpperCase());
        }
        if (!TextUtils.isEmpty(nativeAppInstallAd.getBody())) {
            ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        }
        if (!TextUtils.isEmpty(nativeAppInstallAd.getCallToAction())) {
            ((TextView) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        }

        FrameLayout mainImage = adView.getMediaView();
        ImageView imageView = (ImageView) adView.getImageView();
        // Video path for the new-home layout: the margin is 20 dp instead of 68 dp. At density 3
        // on a 1080 px screen that is 1080 − 60 = 1020 px wide; with 16:9 the height is 573 px
        // after truncation.
        if (vc.hasVideoContent()) {
            mainImage.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mainImage.getLayoutParams();
            rl.width = AppDataManager.getInstance().screenWidth - com.norrolin.vdframework_android.utils.Utils.convertDpToPixel(20, context);
            rl.height = (int) (rl.width / vc.getAspectRatio());
            mainImage.setLayoutParams(rl);
            imageView.setVisibility(View.GONE);

            // Here the headline, not the body, is anchored under the media view, using the media
            // view's runtime id.
            View headlineView = adView.getHeadlineView();
            if (headlineView != null) {
                RelativeLayout.LayoutParams bodyRl = (RelativeLayout.LayoutParams) headlineView.getLayoutParams();
                bodyRl.addRule(RelativeLayout.BELOW, mainImage.getId());
                headlineView.setLayoutParams(bodyRl);
            }

        } else {
            mainImage.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);

            // In the static path the whole top-title row is placed below the cover image. The
            // row's params must be RelativeLayout params for the cast.
            LinearLayout topLayout = (LinearLayout) adView.findViewById(R.id.id_layout_toptitle);

            if (topLayout != null) {
                RelativeLayout.LayoutParams bodyRl = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
                bodyRl.addRule(RelativeLayout.BELOW, R.id.img_cover);
                topLayout.setLayoutParams(bodyRl);
            }

            List<NativeAd.Image> images = nativeAppInstallAd.getImages();
            if (images.size() > 0 && adView.getImageView() != null && images.get(0).getDrawable() != null) {
                imageView.setImageDrawable(images.get(0).getDrawable());
            }

        }
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Content ads register a logo view instead of an icon view. Unlike the app-install version,
     * both the media view and the image view are null-checked before use, so layouts lacking
     * either still populate.
     */
    private static void populateContentAdView(Context context, NativeContentAd nativeContentAd,
                                              NativeContentAdView adView) {

        VideoController vc = nativeContentAd.getVideoController();
        adView.setHeadlineView(adView.findViewById(R.id.tv_title));
        adView.setImageView(adView.findViewById(R.id.img_cover));
        adView.setBodyView(adView.findViewById(R.id.tv_content));
        adView.setCallToActionView(adView.findViewById(R.id.tv_install));
        adView.setLogoView(adView.findViewById(R.id.img_avatar));
        adView.setMediaView((MediaView) adView.findViewById(R.id.appinstall_media));

        if (AppDataManager.getInstance().tfHeader != null) {
            ((TextView) adView.findViewById(R.id.tv_author))
                    .setTypeface(AppDataManager.getInstance().tfHeader);
        }

        if (!TextUtils.isEmpty(nativeContentAd.getHeadline())) {
            ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());

        }

        if (!TextUtils.isEmpty(nativeContentAd.getBody())) {
            ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        }

        if (!TextUtils.isEmpty(nativeContentAd.getCallToAction())) {
            ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        }

        FrameLayout mainImage = adView.getMediaView();
        ImageView imageView = (ImageView) adView.getImageView();

        // Branch choice and sizing mirror populateAppInstallAdView: screen width minus 68 dp,
        // height = width / aspect ratio.
        if (vc.hasVideoContent()) {

            if (mainImage != null) {
                mainImage.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mainImage.getLayoutParams();
                rl.width = AppDataManager.getInstance().screenWidth - com.norrolin.vdframework_android.utils.Utils.convertDpToPixel(68, context);
                rl.height = (int) (rl.width / vc.getAspectRatio());
                mainImage.setLayoutParams(rl);
            }

            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }

            // The body follows the media view in the video case. No extra left margin is added
            // here, unlike the app-install video layout.
            View bodyView = adView.getBodyView();
            if (bodyView != null) {
                RelativeLayout.LayoutParams bodyRl = (RelativeLayout.LayoutParams) bodyView.getLayoutParams();
                bodyRl.addRule(RelativeLayout.BELOW, R.id.appinstall_media);
                bodyView.setLayoutParams(bodyRl);
            }

        } else {

            if (mainImage != null) {
                mainImage.setVisibility(View.GONE);
            }

            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
            }

            View bodyView = adView.getBodyView();
            if (bodyView != null) {
                RelativeLayout.LayoutParams bodyRl = (RelativeLayout.LayoutParams) bodyView.getLayoutParams();
                bodyRl.addRule(RelativeLayout.BELOW, R.id.img_cover);
                bodyView.setLayoutParams(bodyRl);
            }

            // As elsewhere, only the first image is used, and only when it has a drawable.
            List<NativeAd.Image> images = nativeContentAd.getImages();
            if (images.size() > 0 && adView.getImageView() != null && images.get(0).getDrawable() != null) {
                ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
            }

        }

        // A missing logo makes the logo view INVISIBLE, which keeps its space so surrounding views
        // do not shift. With a logo present, the drawable is set and the view made visible again,
        // which undoes an earlier INVISIBLE on a reused view.
        NativeAd.Image logoImage = nativeContentAd.getLogo();

        if (adView.getLogoView() != null) {
            if (logoImage == null) {
                adView.getLogoView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) adView.getLogoView()).setImageDrawable(
                        logoImage.getDrawable());
                adView.getLogoView().setVisibility(View.VISIBLE);
            }
        }

        adView.setNativeAd(nativeContentAd);

    }

    /**
     * Combines the new-home text setup (uppercased headline, tv_description, tv_share, typefaces)
     * with the content ad's logo handling and null-checked media and image views.
     */
    private static void populateContentAdViewForNewHome(Context context, NativeContentAd nativeContentAd,
                                                        NativeContentAdView adView, ViewGroup nativeHomeLayout) {
        VideoController vc = nativeContentAd.getVideoController();
        adView.setHeadlineView(adView.findViewById(R.id.tv_title));
        adView.setImageView(adView.findViewById(R.id.img_cover));
        adView.setBodyView(adView.findViewById(R.id.tv_description));
        adView.setCallToActionView(adView.findViewById(R.id.tv_share));
        adView.setMediaView((MediaView) adView.findViewById(R.id.appinstall_media));

        if (!TextUtils.isEmpty(nativeContentAd.getHeadline())) {
            ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline().toString().toUpperCase());
        }
        if (!TextUtils.isEmpty(nativeContentAd.getBody())) {
            ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        }
        if (!TextUtils.isEmpty(nativeContentAd.getCallToAction())) {
            ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        }
        // Same logo rule as populateContentAdView: INVISIBLE when absent, otherwise filled and
        // shown.
        NativeAd.Image logoImage = nativeContentAd.getLogo();
        if (adView.getLogoView() != null) {
            if (logoImage == null) {
                adView.getLogoView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
                adView.getLogoView().setVisibility(View.VISIBLE);
            }
        }


        TextView adHeadlingView = (TextView) adView.getHeadlineView();
        if (adHeadlingView != null) {
            if (AppDataManager.getInstance().tfMedium != null) {
                adHeadlingView.setTypeface(AppDataManager.getInstance().tfMedium);
            }
        }

        TextView btnInstall = (TextView) adView.getCallToActionView();
        if (btnInstall != null) {
            if (AppDataManager.getInstance().tfHeader != null) {
                btnInstall.setTypeface(AppDataManager.getInstance().tfHeader);
            }
        }

        TextView tvSponsored = (TextView) adView.findViewById(R.id.tv_sponsored);
        if (tvSponsored != null) {
            if (AppDataManager.getInstance().tfHeader != null) {
                tvSponsored.setTypeface(AppDataManager.getInstance().tfHeader);
            }
        }


        FrameLayout mainImage = adView.getMediaView();
        ImageView imageView = (ImageView) adView.getImageView();
        // Video path uses the 20 dp new-home margin; the body, not the headline, is anchored under
        // the media view here.
        if (vc.hasVideoContent()) {

            if (mainImage != null) {
                mainImage.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mainImage.getLayoutParams();
                rl.width = AppDataManager.getInstance().screenWidth - com.norrolin.vdframework_android.utils.Utils.convertDpToPixel(20, context);
                rl.height = (int) (rl.width / vc.getAspectRatio());
                mainImage.setLayoutParams(rl);
            }

            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }

            View bodyView = adView.getBodyView();
            if (bodyView != null) {
                RelativeLayout.LayoutParams bodyRl = (RelativeLayout.LayoutParams) bodyView.getLayoutParams();
                bodyRl.addRule(RelativeLayout.BELOW, R.id.appinstall_media);
                bodyView.setLayoutParams(bodyRl);
            }


        } else {

            if (mainImage != null) {
                mainImage.setVisibility(View.GONE);
            }

            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
            }

            // Static path: the top-title row moves under the cover, and the cover then gets
            // rounded corners.
            LinearLayout topLayout = (LinearLayout) adView.findViewById(R.id.id_layout_toptitle);

            if (topLayout != null) {
                RelativeLayout.LayoutParams bodyRl = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
                bodyRl.addRule(RelativeLayout.BELOW, R.id.img_cover);
                topLayout.setLayoutParams(bodyRl);
            }


            // img_cover must be a RoundedImageView in this layout for the cast. No null check is
            // made here, unlike the imageView checks above.
            RoundedImageView imgCover = (RoundedImageView) adView.findViewById(R.id.img_cover);

            // round only the top corners of the cover image
            float radius = com.norrolin.vdframework_android.utils.Utils.convertDpToPixel(5, context);
            // At density 3, 5 dp gives a 15 px radius on the two top corners.
            imgCover.setCornerRadius(radius, radius, 0, 0);


            List<NativeAd.Image> images = nativeContentAd.getImages();
            if (images.size() > 0 && adView.getImageView() != null && images.get(0).getDrawable() != null) {
                ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
            }
        }

        // Binds the ad to the view after all assets are set, matching the other populate methods.
        adView.setNativeAd(nativeContentAd);
    }

    /**
     * Appends without clearing, so repeated calls on the same container stack several ad views.
     */
    public static void showContentAd(Context context, NativeContentAd nativeContentAd, ViewGroup viewGroupContainer) {
        NativeContentAdView adView = getCurrentNativeContentAdView(context);
        populateContentAdView(context, nativeContentAd, adView);
        viewGroupContainer.addView(adView);
    }

    /**
     * The ad view is fully populated before the container is emptied, so the container ends up
     * holding only this ad.
     */
    public static void showContentAdForNewHome(Context context, NativeContentAd nativeContentAd, ViewGroup viewGroupContainer) {
        NativeContentAdView adView = getCurrentNativeContentAdViewForNewHome(context);
        populateContentAdViewForNewHome(context, nativeContentAd, adView, viewGroupContainer);
        viewGroupContainer.removeAllViews();
        viewGroupContainer.addView(adView);
    }

    /**
     * Install-ad counterpart of showContentAd; it also appends without removing existing children.
     */
    public static void showInstallAd(Context context, NativeAppInstallAd nativeAppInstallAd, ViewGroup viewGroupContainer) {
        NativeAppInstallAdView adView = getCurrentNativeAppInstallAdView(context);
        populateAppInstallAdView(context, nativeAppInstallAd, adView);
        viewGroupContainer.addView(adView);
    }

    /**
     * Replaces any existing children of the container with the new-home install ad view after
     * populating it.
     */
    public static void showInstallAdForNewHome(Context context, NativeAppInstallAd nativeAppInstallAd, ViewGroup viewGroupContainer) {

        NativeAppInstallAdView adView = getCurrentNativeAppInstallAdViewForNewHome(context);
        populateAppInstallAdViewForNewHome(context, nativeAppInstallAd, adView, viewGroupContainer);
        viewGroupContainer.removeAllViews();
        viewGroupContainer.addView(adView);
    }
}
