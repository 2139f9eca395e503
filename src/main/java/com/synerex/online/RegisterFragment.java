package com.synerex.online;

import androidx.fragment.app.Fragment;

/**
 * Registration by phone number; its request code also tags the phone verification screen that
 * LayLaiMatKhauFragment opens.
 */
public class RegisterFragment extends Fragment {
    public static final int APP_REQUEST_CODE = 99;
}
