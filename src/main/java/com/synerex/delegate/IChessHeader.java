/*
 * Callbacks a header view raises for play, avatar-image and back clicks.
 */
package com.synerex.delegate;

import android.widget.ImageView;

public interface IChessHeader {
    void onClickPlay(Object... args);

    void onClickImageAvatar(ImageView imageView);

    void onClickBack();
}
