/*
 * Builds a screen that shows the signed-in user's profile (coin and point totals, a star level,
 * name, email, birthday, gender, address and avatar) and lets the user edit and save it or log
 * out. onCreateView reads the user and secret from SessionLogin. setupUI then inflates the layout,
 * builds the toolbar in code, fills the form through setTextToForm and wires the listeners.
 * getInfoUser fetches fresh data from the server, stores it in the session and refills this form
 * and the home and store screens. Saving writes the fields through Global.editor under per-user
 * keys and sends them through updateName, which refetches and closes the screen when the server
 * answers with status 1. The user, the form strings and one shared dialog builder are fields these
 * methods overwrite in turn, so setupUI must have created the views before any fetch result or
 * click touches them.
 */
package com.synerex.app.views.fragment.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.synerex.adapter.AccountAdapter;
import com.synerex.app.base.fragment.MyBaseBackFragment;
import com.synerex.app.views.fragment.HomeFragment;
import com.synerex.app.views.fragment.StoresFragment;
import com.synerex.data.Global;
import com.synerex.data.More;
import com.synerex.delegate.IChessHeader;
import com.synerex.online.data.model.DataChess;
import com.synerex.online.playonline.ServiceLogOut;
import com.synerex.online.data.model.DataInfo;
import com.synerex.online.data.model.DataUserAcount;
import com.synerex.online.data.model.User;
import com.synerex.online.data.remote.AppUtils;
import com.synerex.session.SessionLogin;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.somestudio.ccmonline.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every view is built in code around one inflated layout, and the fragment exposes itself through
 * the static instance so other code can call it, for example setAvatar.
 */
public class AccountFragment extends MyBaseBackFragment {
    public static final int	PICK_PHOTO_FOR_AVATAR		= 111;
    private String			TAG							= AccountFragment.class
            .getSimpleName();
    private RelativeLayout parentView, layoutToolBar;
    private Button			btHoanTat, btLogOut, btBackTK, btnBack;
    private ImageView		imgStar1TK, imgStar2TK,
            imgStar3TK, imgStar4TK, imgStar5TK, imgRibbon,
            imgAvatarTK;
    private TextView		tvMoneyTK, tvEloTK, tvNameTK, tvGender,
            tvTitleTK, tvLevel;
    private EditText		edName, edEmail, edAddress;
    private TextView		tvBirthday;
    private ArrayList<More>	acountArrList				= new ArrayList<>();
    private RelativeLayout	rltHoTen, rltEmail, rltBirthday,
            rltGender, bgrBanner, rltAddress;
    private NestedScrollView			lvAcount;
    private AccountAdapter	acountAdapter;
    private AlertDialog.Builder	  builder;
    /**
     * Form values: setTextToForm fills them from the user, the pickers and setAvatar change them,
     * and the save button rereads them from the views; birthday is held as yyyy-MM-dd.
     */
    private String			name, email, gender, birthday, avatar,
            address;
    /**
     * Set in onCreateView, so it points at the fragment whose view was created most recently.
     */
    public static AccountFragment				  instance;
    private Activity				acount;
    private Context				 context;
    private LinearLayout			lnEdit;
    private LayoutInflater			inflater;
    private int					   textSize;
    /**
     * Date the birthday picker opens on; month is held 1-based here and reduced by one when handed
     * to DatePickerDialog.
     */
    public int		 year, month, day;
    private DatePickerDialog.OnDateSetListener dateSetListener;
    private IChessHeader delegate;
    private User  user;
    /**
     * Holds whichever dialog was built last from builder; each no-internet or logout prompt
     * overwrites it.
     */
    private Dialog dialog;
    /**
     * api_secret is read once in onCreateView and used by updateName and the logout service; it
     * stays null if SessionLogin.getInstance returns null.
     */
    private String api_secret, fb_id;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the host activity does not implement IChessHeader the cast fails, delegate stays
        // null, and the avatar click listener then does nothing.
        try {
            delegate = (IChessHeader) getActivity();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * The argument bundle is empty, and nothing in this class reads arguments.
     */
    public static AccountFragment newInstance() {
        Bundle         bundle   = new Bundle();
        AccountFragment fragment = new AccountFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns null until some instance has run onCreateView.
     */
    public static AccountFragment getInstance() {
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        acount = getActivity();
        instance = this;
        parentView = new RelativeLayout(context);
        parentView.setBackgroundResource(R.drawable.bg);
        parentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parentView.removeAllViews();
        builder = new AlertDialog.Builder(context);
        // getInfoUser and setupUI dereference user with no check, so they depend on this branch
        // having found a stored session.
        if (SessionLogin.getInstance(context) != null) {
            user = SessionLogin.getInstance(context).getUserInfo().getUser();
            api_secret = SessionLogin.getInstance(context).getApiSecret();
        }
        // First fetch; its callback arrives after onCreateView has returned, by which time setupUI
        // has created the views the callback writes to.
        getInfoUser();
        setupUI();
        return parentView;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // Adds nothing to the base class behaviour.
        super.onLazyInitView(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces a new layout and redraw of the code-built tree each time the screen comes back to
        // the foreground.
        parentView.invalidate();
        parentView.requestLayout();
    }

    private void clearDataLogout() {
        // Only clears the locally stored login; the server side is handled by ServiceLogOut in the
        // logout dialog.
        SessionLogin.getInstance(context).logoutUser();
    }

    /**
     * Without a connection it only shows a prompt; otherwise it requests the user's info and, on
     * status 1, pushes it into the session, this form and the home and store screens.
     */
    private void getInfoUser() {
        if (!Utils.checkInternetConnection(context)) {
            // The builder is shared with the save and logout prompts, and each use sets the title,
            // icon, message and both buttons again so no text from an earlier prompt remains.
            builder.setTitle(LanguageController.getValue("_T_ONLINE_NOINTERNET") + "!");
            builder.setIcon(R.drawable.ic_launcher);
            builder.setMessage(LanguageController.getValue("_T_ONLINE_TURNONWIFI"));
            builder.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Starting the Wi‑Fi settings screen can fail, for example when no activity
                    // handles the intent; the exception is only printed and the dialog closes.
                    try {
                        context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog = builder.create();
            dialog.show();
        } else {
            // The secret is read again from the session here instead of from api_secret, and the
            // user id string is turned into a number with CommonUtils.stringToLong.
            String key = SessionLogin.getInstance(context).getApiSecret();
            AppUtils.postSoService().getinfo(key, CommonUtils.stringToLong(user.getId())).enqueue(new Callback<DataInfo>() {
                @Override
                public void onResponse(Call<DataInfo> call, Response<DataInfo> response) {
                    // Only an HTTP success whose body carries status 1 changes anything; other
                    // statuses, error codes and onFailure leave the session and the form as they
                    // were.
                    if (response.isSuccessful()) {
                        if (response.body().getStatus() == 1) {

                            // Coin and point arrive as strings; a non-numeric value makes
                            // Long.parseLong throw, which ends the callback before the session is
                            // updated.
                            long coin = Long.parseLong(response.body().getData().getCoin());
                            long point = Long.parseLong(response.body().getData().getPoint());
                            tvMoneyTK.setText(coin + "");
                            tvEloTK.setText(point + "");
                            // Server values replace avatar, name, email, coin and point on the
                            // session user, and updateUser stores the result so other screens read
                            // the same data.
                            user.setAvatar(response.body().getData().getAvatar());
                            user.setFullname(response.body().getData().getFullname());
                            user.setEmail(response.body().getData().getEmail());
                            user.setCoin((int) coin);
                            user.setPoint((int) point);
                            SessionLogin.getInstance(context).updateUser(user);
                            // Refills every field from the updated user, replacing anything typed
                            // into the form before the response arrived.
                            setTextToForm();
                            // The home and store screens are refreshed only when their static
                            // instances exist, that is once their views have been created.
                            if (HomeFragment.getInstance() != null) {
                                HomeFragment.getInstance().updateUsername();
                                HomeFragment.getInstance().updateAvatar(user.getAvatar());
                            }
                            if (StoresFragment.getInstance() != null) {
                                StoresFragment.getInstance().updateUsername();
                                StoresFragment.getInstance().updateAvatar(user.getAvatar());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<DataInfo> call, Throwable t) {
                }
            });
        }
    }

    /**
     * Stores the avatar string that the save button later compares by length with the user's
     * stored avatar to decide whether to send it.
     */
    public void setAvatar(String ava) {
        this.avatar = ava;
    }

    /**
     * Copies the user into the form fields and views and sets the star row and level text from the
     * point total; it is called from setupUI and after each successful fetch.
     */
    private void setTextToForm() {
        birthday = user.getBirthday();
        if (!TextUtils.isEmpty(birthday)) {
            // The server birthday has no separator between date and time, for example
            // "1990-05-0700:00:00", which is reparsed and shortened to "1990-05-07".
            SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
            try {
                Date newDate = spf.parse(birthday);
                spf = new SimpleDateFormat("yyyy-MM-dd");
                birthday = spf.format(newDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        name = user.getFullname();
        email = user.getEmail();
        // This local shadows the gender field, so the field is not changed here; the save step
        // recomputes the code from the displayed text anyway.
        String gender = user.getGender();
        if (!TextUtils.isEmpty(gender)) {
            // "0" shows the girl label and "1" the boy label; any other non-empty value is shown
            // unchanged.
            if (gender.equals("0")) {
                gender = LanguageController.getValue("_T_GIRL");
            } else if (gender.equals("1")) {
                gender = LanguageController.getValue("_T_BOY");
            }
        }
        address = user.getAddress();
        // Hints come from LanguageController except the email hint, which is fixed text.
        edName.setHint(LanguageController.getValue("_T_NAME"));
        edEmail.setHint("Email");
        tvBirthday.setHint(LanguageController.getValue("_T_BIRTHDAY"));
        tvGender.setHint(LanguageController.getValue("_T_GENDER"));
        edAddress.setHint(LanguageController.getValue("_T_ADDRESS"));
        tvNameTK.setText(name);
        edName.setText(name);
        edEmail.setText(email);
        tvBirthday.setText(birthday);
        tvGender.setText(gender);
        edAddress.setText(address);
        // Points choose the number of lit stars and the level text: below 1000 one star, 1000 to
        // 2499 two, 2500 to 6499 three, 6500 to 13999 four, and 14000 or more five; 3000 points,
        // for example, lights three stars and shows _T_LEVEL_3.
        long elo = user.getPoint();
        // Negative totals also land here, so they show one star like any total under 1000.
        if (elo < 1000) {
            imgStar1TK.setImageResource(R.drawable.ic_star_focus);
            imgStar2TK.setImageResource(R.drawable.ic_star);
            imgStar3TK.setImageResource(R.drawable.ic_star);
            imgStar4TK.setImageResource(R.drawable.ic_star);
            imgStar5TK.setImageResource(R.drawable.ic_star);
            tvLevel.setText(LanguageController.getValue("_T_LEVEL_1"));
        } else if (elo >= 1000 && elo < 2500) {
            imgStar1TK.setImageResource(R.drawable.ic_star_focus);
            imgStar2TK.setImageResource(R.drawable.ic_star_focus);
            imgStar3TK.setImageResource(R.drawable.ic_star);
            imgStar4TK.setImageResource(R.drawable.ic_star);
            imgStar5TK.setImageResource(R.drawable.ic_star);
            tvLevel.setText(LanguageController.getValue("_T_LEVEL_2"));
        } else if (elo >= 2500 && elo < 6500) {
            imgStar1TK.setImageResource(R.drawable.ic_star_focus);
            imgStar2TK.setImageResource(R.drawable.ic_star_focus);
            imgStar3TK.setImageResource(R.drawable.ic_star_focus);
            imgStar4TK.setImageResource(R.drawable.ic_star);
            imgStar5TK.setImageResource(R.drawable.ic_star);
            tvLevel.setText(LanguageController.getValue("_T_LEVEL_3"));
        } else if (elo >= 6500 && elo < 14000) {
            imgStar1TK.setImageResource(R.drawable.ic_star_focus);
            imgStar2TK.setImageResource(R.drawable.ic_star_focus);
            imgStar3TK.setImageResource(R.drawable.ic_star_focus);
            imgStar4TK.setImageResource(R.drawable.ic_star_focus);
            imgStar5TK.setImageResource(R.drawable.ic_star);
            tvLevel.setText(LanguageController.getValue("_T_LEVEL_4"));
        } else {
            imgStar1TK.setImageResource(R.drawable.ic_star_focus);
            imgStar2TK.setImageResource(R.drawable.ic_star_focus);
            imgStar3TK.setImageResource(R.drawable.ic_star_focus);
            imgStar4TK.setImageResource(R.drawable.ic_star_focus);
            imgStar5TK.setImageResource(R.drawable.ic_star_focus);
            tvLevel.setText(LanguageController.getValue("_T_LEVEL_5"));
        }
    }

    /**
     * Inflates the account layout, adds a code-built toolbar, looks up the views, fills them and
     * attaches all click handlers; the layout is attached to parentView only at the end.
     */
    private void setupUI() {
        // Inflated with no parent, so it gets its size only when addView places it in parentView
        // at the end of this method.
        View v = getLayoutInflater().inflate(R.layout.layout_tai_khoan, null);
        layoutToolBar = (RelativeLayout) v
                .findViewById(R.id.layoutToolbar);
        // Sizes scale with screen width relative to 480: on a 960-pixel-wide screen the toolbar is
        // twice TOOLBAR_HEIGHT tall, and on a 480-pixel screen exactly TOOLBAR_HEIGHT.
        RelativeLayout.LayoutParams layoutToolBarLP = new RelativeLayout.LayoutParams(
                Global.screenWidth, CommonUtils.Const.TOOLBAR_HEIGHT * Global.screenWidth / 480);
        layoutToolBar.setLayoutParams(layoutToolBarLP);
        // Masking keeps only the size bits of screenLayout so they can be matched against the size
        // constants.
        final int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        avatar = user.getAvatar();
        // Normal screens get 24, large 35 and small 20; any other size class, such as extra large
        // or undefined, falls to 15.
        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                textSize = 24;
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                textSize = 35;
                break;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                textSize = 20;
                break;
            default:
                textSize = 15;
                break;
        }

        /**
         * BUTTON BACK
         * */
        btBackTK = new Button(context);
        btBackTK.setBackgroundDrawable(Utils.getStateButton(context, R.drawable.btn_back_active, R.drawable.btn_back, 0));
        RelativeLayout.LayoutParams btBackTKLP = new RelativeLayout.LayoutParams(
                CommonUtils.Const.TOOLBAR_BACK_WIDTH * Global.screenWidth / 480, CommonUtils.Const.TOOLBAR_BACK_HEIGHT * Global.screenWidth / 480);
        // The left margin is the screen width divided by TOOLBAR_BACK_MARGIN_LEFT, minus one
        // fortieth of the width.
        btBackTKLP.leftMargin = Global.screenWidth / CommonUtils.Const.TOOLBAR_BACK_MARGIN_LEFT - Global.screenWidth / 40;
        btBackTKLP.addRule(RelativeLayout.CENTER_VERTICAL);
        btBackTK.setLayoutParams(btBackTKLP);

        /**
         * TEXT TITLE
         * */
        tvTitleTK = CommonUtils.getTextViewToolbar(context, Global.screenWidth);
        RelativeLayout.LayoutParams tvTitleTKLP = new RelativeLayout.LayoutParams(
                Global.screenWidth / 2, CommonUtils.Const.TOOLBAR_HEIGHT * Global.screenWidth / 480);
        // With a width of half the screen and a left margin of one quarter, the title sits
        // horizontally centred.
        tvTitleTKLP.leftMargin = Global.screenWidth / 4;
        tvTitleTKLP.addRule(RelativeLayout.CENTER_VERTICAL);
        tvTitleTK.setText(LanguageController.getValue("_T_ACCOUNT"));
        tvTitleTK.setLayoutParams(tvTitleTKLP);
        layoutToolBar.addView(btBackTK, btBackTKLP);
        layoutToolBar.addView(tvTitleTK, tvTitleTKLP);
        btHoanTat = (Button) v.findViewById(R.id.btHoanTat);
        btLogOut = (Button) v.findViewById(R.id.btLogOut);

        tvMoneyTK = (TextView) v.findViewById(R.id.tvMoneyTK);
        tvEloTK = (TextView) v.findViewById(R.id.tvEloTK);
        tvNameTK = (TextView) v.findViewById(R.id.tvNameTK);
        tvBirthday = (TextView) v.findViewById(R.id.edBirthdayTK);
        tvGender = (TextView) v.findViewById(R.id.edGenderTK);
        edName = (EditText) v.findViewById(R.id.edNameTK);
        edEmail = (EditText) v.findViewById(R.id.edEmailTK);
        edAddress = (EditText) v.findViewById(R.id.edAddressTK);
        rltHoTen = (RelativeLayout) v.findViewById(R.id.rltHotenTK);
        rltEmail = (RelativeLayout) v.findViewById(R.id.rltEmailTK);
        rltBirthday = (RelativeLayout) v.findViewById(R.id.rltBirthdayTK);
        rltGender = (RelativeLayout) v.findViewById(R.id.rltGenderTK);
        rltAddress = (RelativeLayout) v.findViewById(R.id.rltAddress);
        imgStar1TK = (ImageView) v.findViewById(R.id.imgStar1TK);
        imgStar2TK = (ImageView) v.findViewById(R.id.imgStar2TK);
        imgStar3TK = (ImageView) v.findViewById(R.id.imgStar3TK);
        imgStar4TK = (ImageView) v.findViewById(R.id.imgStar4TK);
        imgStar5TK = (ImageView) v.findViewById(R.id.imgStar5TK);
        imgRibbon = (ImageView) v.findViewById(R.id.imgRibbonTK);
        tvLevel = (TextView) v.findViewById(R.id.tvLevel);
        imgAvatarTK = (ImageView) v.findViewById(R.id.imgAvatarTK);
        lvAcount = (NestedScrollView) v.findViewById(R.id.lvTK);
        btHoanTat.setText(LanguageController.getValue("_T_FINISH"));
        btLogOut.setText(LanguageController.getValue("_T_ONLINE_LOGOUT"));
        // The avatar image starts from the user's stored avatar, not from the avatar field.
        CommonUtils.showAccountAvatar(context, user.getAvatar(), imgAvatarTK);
        // Avatar taps are handed to the host activity through delegate; the choice of a new
        // picture is made there, not in this class.
        imgAvatarTK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onClickImageAvatar(imgAvatarTK);
                }
            }
        });

        // First fill uses the session user; the fetch at the end of this method later overwrites
        // it with server data.
        setTextToForm();

        tvBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keyboards for the three text fields are hidden so they don't cover the date
                // picker.
                Utils.hideKeyboard(context, edAddress);
                Utils.hideKeyboard(context, edName);
                Utils.hideKeyboard(context, edEmail);
                Calendar calendar = Calendar.getInstance();

                // A stored birthday must be in yyyy-MM-dd form: for "1990-05-07" the substrings
                // give year 1990, month 5 and day 7.
                if (birthday != null && !birthday.equals("")) {
                    year = Integer.parseInt(birthday.substring(0, 4));
                    month = Integer.parseInt(birthday.substring(5, 7));
                    day = Integer.parseInt(birthday.substring(8, 10));
                } else {
                    // With no birthday the picker opens on today; Calendar.MONTH is 0-based, so
                    // one is added to keep month 1-based.
                    day = calendar.get(Calendar.DATE);
                    month = calendar.get(Calendar.MONTH) + 1;
                    year = calendar.get(Calendar.YEAR);
                }

                // DatePickerDialog expects a 0-based month, hence month - 1, and it uses whatever
                // dateSetListener holds when the click happens.
                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        getContext(),
                        android.R.style.Theme_Material_Dialog_Alert,
                        dateSetListener,
                        year, month - 1, day);
                datePickerDialog.show();
            }
        });

        // Assigned after the birthday click handler is registered, but setupUI finishes before any
        // click can run, so the dialog always receives this listener.
        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                Calendar cal = Calendar.getInstance();
                // The picker's month is already 0-based, as Calendar.set expects; choosing 1990,
                // 4, 7 yields "1990-05-07".
                cal.set(year, month, dayOfMonth);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                birthday = dateFormat.format(cal.getTime());
                tvBirthday.setText(birthday);
            }
        };
        tvGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on every tap, and choosing either radio button closes it.
                final Dialog dialog1 = new Dialog(getContext(), android.R.style.Theme_Material_Dialog_Alert);
                dialog1.setContentView(R.layout.dialog_choose_sex);
                dialog1.setTitle(LanguageController.getValue("_T_GENDER"));
                RadioGroup group = (RadioGroup) dialog1.findViewById(R.id.rgSex);
                RadioButton nam = (RadioButton) dialog1.findViewById(R.id.rdNam);
                RadioButton nu = (RadioButton) dialog1.findViewById(R.id.rdNu);
                nam.setText(LanguageController.getValue("_T_BOY"));
                nu.setText(LanguageController.getValue("_T_GIRL"));
                // The current choice is found by comparing the shown text with the localized
                // labels; raw codes or empty text leave both buttons unchecked.
                if (tvGender.getText().toString().equals(LanguageController.getValue("_T_BOY"))) {
                    nam.setChecked(true);
                } else if (tvGender.getText().toString().equals(LanguageController.getValue("_T_GIRL"))) {
                    nu.setChecked(true);
                }
                nam.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sets the field to the code, but the save step rebuilds the code from
                        // tvGender's text, so the displayed label is what counts.
                        gender = "1";
                        tvGender.setText(LanguageController.getValue("_T_BOY"));
                        dialog1.dismiss();
                    }
                });
                nu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gender = "0";
                        tvGender.setText(LanguageController.getValue("_T_GIRL"));
                        dialog1.dismiss();
                    }
                });
                dialog1.show();
            }
        });

        // Checks connectivity and the email, stores the values under per-user keys, then sends
        // them to the server through updateName.
        btHoanTat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.checkInternetConnection(context)) {
                    builder.setTitle(LanguageController.getValue("_T_ONLINE_NOINTERNET") + "!");
                    builder.setIcon(R.drawable.ic_launcher);
                    builder.setMessage(LanguageController.getValue("_T_ONLINE_TURNONWIFI"));
                    builder.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    builder.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    dialog = builder.create();
                    dialog.show();
                } else {
                    // Email is rejected only when it is non-empty and lacks "@": "abc" is refused,
                    // while "" and "a@" pass.
                    if (!edEmail.getText().toString().contains("@")
                            && !edEmail.getText().toString().equals("")) {
                        Toast.makeText(context, LanguageController.getValue("_T_VALIDATE_EMAIL"),
                                Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // Values are reread from the views so typed edits are included even if the
                        // fields were never updated in code.
                        name = edName.getText().toString();
                        email = edEmail.getText().toString();
                        birthday = tvBirthday.getText().toString();
                        // gender is taken from the displayed text, and the boy and girl labels are
                        // turned back into the "1"/"0" codes the server supplies, so the code is
                        // saved and sent. Any other text is kept as shown.
                        gender = tvGender.getText().toString();
                        gender = gender.equals(LanguageController.getValue("_T_BOY")) ? "1"
                                : gender.equals(LanguageController.getValue("_T_GIRL")) ? "0" : gender;
                        address = edAddress.getText().toString();
                        // Each key ends with the user id, so several accounts on one device keep
                        // separate values; the name is also stored under the HumanVsCom key.
                        Global.editor.putString("HumanVsCom" + user.getId(), name);
                        Global.editor.putString("NAME_ACCOUNT" + user.getId(), name);
                        Global.editor.putString("EMAIL_ACCOUNT" + user.getId(), email);
                        Global.editor.putString("BIRTHDAY_ACCOUNT" + user.getId(), birthday);
                        Global.editor.putString("GENDER_ACCOUNT" + user.getId(), gender);
                        Global.editor.putString("ADDRESS_ACCOUNT" + user.getId(), address);
                        Global.editor.putString("AVATAR_ACCOUNT" + user.getId(), avatar);
                        // Values are committed locally before the request is sent, so they stay
                        // stored even if the server update fails.
                        Global.editor.commit();
                        // Compares lengths to tell whether the avatar changed. If the user's
                        // stored avatar string is at least as long as the field, an empty string
                        // is sent. Otherwise the field is sent as a JPEG data URI. For example, an
                        // unchanged 40-character URL in both gives "", while a base64 image set
                        // through setAvatar is longer and gets the prefix. The sent value is kept
                        // apart from the field, so preferences and a later tap (after a failed
                        // update) keep the value without the prefix.
                        String sentAvatar = user.getAvatar().length() >= avatar.length() ? "" : "data:image/jpeg;base64," + avatar;
                        // An empty birthday is sent as is; otherwise "00:00:00" is appended to
                        // match the date-time form setTextToForm parses, for example
                        // "1990-05-0700:00:00".
                        if (birthday.equalsIgnoreCase("")) {
                            updateName(name, gender, address, birthday, email, user.getPhone(), sentAvatar);
                        } else {
                            updateName(name, gender, address, birthday + "00:00:00", email, user.getPhone(), sentAvatar);
                        }
                    }
                }
            }
        });
        // Asks for confirmation before starting the logout service and clearing the session.
        btLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.setTitle(LanguageController.getValue("_T_ONLINE_LOGOUT") + "!");
                builder.setIcon(R.drawable.ic_launcher);
                builder.setMessage(LanguageController.getValue("_T_ONLINE_ASKLOGOUT"));
                builder.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ServiceLogOut ends the Facebook and the server session; the local session
                        // is cleared at once, so the local logout never depends on the network.
                        context.startService(new Intent(context, ServiceLogOut.class).putExtra("api_secret", api_secret));
                        clearDataLogout();
                    }
                });
                builder.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog = builder.create();
                dialog.show();
            }
        });
        btBackTK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen without saving.
                pop();
            }
        });
        // Second fetch, started once all views exist; until it answers, the form shows the session
        // values.
        getInfoUser();
        // The inflated layout becomes parentView's only child, after all listeners are attached.
        parentView.addView(v);
    }

    /**
     * Sends the given profile values with the secret read in onCreateView; on status 1 it shows a
     * success toast and closes the screen, otherwise it shows any server message.
     */
    public void updateName(String name, String gender, String address, String birthday, String email, String phone, String avatar) {
        AppUtils.postSoService().updateName(api_secret, name, gender, address, birthday, email, phone, avatar, "").enqueue(new Callback<DataUserAcount>() {
            @Override
            public void onResponse(Call<DataUserAcount> call, Response<DataUserAcount> response) {
                if (response.isSuccessful()) {
                    if (response.body().getStatus() == 1) {
                        // A refetch runs only when the response carries data, but the toast and
                        // pop follow any status 1 reply.
                        if (response.body().getData() != null) {
                            getInfoUser();
                        }
                        Toast.makeText(context, LanguageController.getValue("_T_UPDATE_SUCCESS"), Toast.LENGTH_SHORT).show();
                        pop();
                    } else {
                        // The server's message is shown only when an errors object with non-empty
                        // text is present; otherwise the screen stays silent and open.
                        if (response.body().getErrors() != null && !TextUtils.isEmpty(response.body().getErrors().getMessage())) {
                            Utils.showMessage(context, response.body().getErrors().getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<DataUserAcount> call, Throwable t) {
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Adds nothing to the base class behaviour.
        super.setUserVisibleHint(isVisibleToUser);
    }
}
