/*
 * Account settings screen, where each row starts its own flow: a dialog for the nickname, a system
 * picker for the avatar (its result arrives in onActivityResult), and a separate screen for the
 * password. A successful nickname or avatar change is written into the User stored under the
 * "user" key. onResume reads that key back, so the nickname shown on return always matches the
 * stored one.
 */
package com.smart.app.activity.more;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.smart.app.BaseToolbarActivity;
import com.smart.app.R;
import com.smart.app.activity.user.ChangePasswordActivity;
import com.smart.app.utils.view.BitmapUtil;
import com.smart.common.listener.SetNickNameListener;
import com.smart.common.listener.SetProfileListener;
import com.smart.common.login.vantop.User;
import com.smart.common.user.UserHelper;
import com.smart.common.utils.SharedPreferencesUtil;
import com.smart.common.utils.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Settings of the account: the nickname, the avatar (a picture from the phone) and the password.
 * A changed nickname or avatar is kept in the stored user, which the home screen shows.
 */
public class MoreActivity extends BaseToolbarActivity {
    /**
     * Request code that ties the picker's result back to the avatar flow in onActivityResult.
     */
    private static final int PICK_AVATAR = 1;
    private TextView tvNickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_more);
        setActivityTitle(getString(R.string.common_more));
        tvNickname = findViewById(R.id.tv_more_nickname);
        findViewById(R.id.rl_more_nickname).setOnClickListener(v -> editNickname());
        findViewById(R.id.rl_more_avatar).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_AVATAR);
        });
        findViewById(R.id.rl_more_password).setOnClickListener(v ->
                startActivity(new Intent(this, ChangePasswordActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume so that a change made on another screen shows on return; no stored
        // user, or no nickname, shows empty text.
        User user = storedUser();
        tvNickname.setText(user == null || user.getUser_nickname() == null ? "" : user.getUser_nickname());
    }

    private User storedUser() {
        return SharedPreferencesUtil.getBean(this, "user", User.class);
    }

    private void editNickname() {
        EditText input = new EditText(this);
        input.setText(tvNickname.getText());
        new AlertDialog.Builder(this)
                .setTitle(R.string.more_nickname)
                .setView(input)
                .setPositiveButton(R.string.common_save, (d, w) -> {
                    // The name is trimmed, and an empty name closes the dialog without sending a
                    // request.
                    String nickname = input.getText().toString().trim();
                    if (nickname.isEmpty()) {
                        return;
                    }
                    UserHelper.getInstance().SetNickName(nickname, new SetNickNameListener() {
                        @Override
                        public void onSuccess() {
                            // The stored user is reloaded before editing, so other fields written
                            // since are kept. If none is stored, only the view changes.
                            User user = storedUser();
                            if (user != null) {
                                user.setUser_nickname(nickname);
                                SharedPreferencesUtil.putBean(MoreActivity.this, "user", user);
                            }
                            tvNickname.setText(nickname);
                        }

                        @Override
                        public void onError(String message, String code) {
                            ToastUtil.showToast(MoreActivity.this, message);
                        }
                    });
                })
                .setNegativeButton(R.string.common_cancel, null)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Another request code, a cancelled pick, or a result without a URI ends here and nothing
        // is sent.
        if (requestCode != PICK_AVATAR || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // A null result means the picture could not be read, and the profile is left unchanged.
        String picture = readPicture(data.getData());
        if (picture == null) {
            return;
        }
        UserHelper.getInstance().setProfile(picture, new SetProfileListener() {
            @Override
            public void onSuccess(String headUrl) {
                User user = storedUser();
                if (user != null) {
                    // The URL returned by the server replaces the stored head, so the home screen
                    // shows the new avatar.
                    user.setUser_head(headUrl);
                    SharedPreferencesUtil.putBean(MoreActivity.this, "user", user);
                }
                ToastUtil.showToast(MoreActivity.this, getString(R.string.more_avatar_changed));
            }

            @Override
            public void onError(String message, String code) {
                ToastUtil.showToast(MoreActivity.this, message);
            }
        });
    }

    /** The picture, made small, as a JPEG data URL; null when it cannot be read. */
    private String readPicture(Uri uri) {
        try {
            // First pass: with inJustDecodeBounds set, only the picture's size is read, not its
            // pixels, so the sample size can be chosen before the full decode.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Each pass opens its own stream, because the first decode consumes the one it reads.
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            // A sample size n keeps every n-th pixel in each direction; for example, n = 4 decodes
            // a 4000x3000 picture as 1000x750.
            options.inSampleSize = BitmapUtil.caculateSampleSize(options, 300, 300);
            options.inJustDecodeBounds = false;
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            // decodeStream returns null when the data is not an image the decoder can read.
            if (bitmap == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // JPEG at quality 70. NO_WRAP keeps the Base64 text on one line, so the data URL
            // contains no line breaks.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            return "data:image/jpeg;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
