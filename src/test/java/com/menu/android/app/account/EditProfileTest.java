/*
 * Drives the profile-edit screen opened from More, then checks the result on screen and on the
 * test server, by logging in or by querying it over HTTP. Each test starts at openFromMore, and
 * every change is confirmed with the current password in a dialog. Picking a photo is faked by
 * Gallery, a provider registered under the MediaStore authority. Gallery reads the file that
 * pickPicture stores in its static field.
 */
package com.menu.android.app.account;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.menu.android.app.R;
import com.menu.android.app.View.Edit_profile;
import com.menu.android.app.View.More;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

/** Edit_profile from More: name, email, password and photo; the number change. */
public class EditProfileTest extends AccountTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** The gallery's MediaStore: one picture, its file path in the DATA column. */
    public static class Gallery extends ContentProvider {
        /**
         * Must be set before Gallery is registered and queried, since query reads its path.
         */
        static File picture;

        @Override public boolean onCreate() { return true; }

        /**
         * Ignores the URI and all arguments: every query returns one row whose only column, DATA,
         * holds the picture's path, so any picked image URI resolves to that file.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{picture.getPath()});
            return c;
        }

        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * More loads the profile asynchronously, so the test waits for its name before tapping; the
     * edit screen must then open already filled with the logged-in user's name and number.
     */
    private Edit_profile openFromMore() {
        logIn(MOBILE, PASSWORD);
        More more = Robolectric.buildActivity(More.class).setup().get();
        waitFor(() -> text(more, R.id.name).length() > 0);
        tap(more, "تعديل بياناتي");
        Edit_profile edit = next(more, Edit_profile.class);
        assertEquals("أحمد محمد", text(edit, R.id.full_name));
        assertEquals(MOBILE, text(edit, R.id.mop));
        return edit;
    }

    private void typeIn(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    /** Picks a picture from the gallery as the new profile photo. */
    private File pickPicture(Edit_profile edit) throws Exception {
        // A temporary copy of a bundled image, kept so its bytes can later be compared with what
        // the server stores.
        File picture = tmp.newFile("avatar.png");
        Files.copy(new File("stubs/server/data/images/product1.png").toPath(), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Gallery.picture = picture;
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        click(edit, R.id.profile_pic);
        // The photo tap must start a pick for a result; the test answers it as the gallery would,
        // with an Images content URI that Gallery resolves to the copied file.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        return picture;
    }

    @Test
    public void editNamePasswordAndPhotoThenMoreShowsThem() throws Exception {
        // With a picture chosen, saving needs this permission; the second test shows the request
        // that follows when it is missing.
        shadowOf(global).grantPermissions(WRITE_EXTERNAL_STORAGE);

        Edit_profile edit = openFromMore();
        type(edit, R.id.full_name, "أحمد علي");
        type(edit, R.id.email, "ali@example.com");
        type(edit, R.id.newpass, "654321");
        type(edit, R.id.confirmpass, "654321");
        File picture = pickPicture(edit);

        tap(edit, "حفظ التعديلات");
        Dialog ask = latestDialog();
        typeIn(ask, R.id.oldPass, PASSWORD);
        tap(ask, "تأكيد");
        waitToast("تم تحديث البيانات بنجاح");
        More more = next(edit, More.class);
        waitFor(() -> text(more, R.id.name).equals("أحمد علي"));
        ImageView photo = more.findViewById(R.id.profie_pic);
        // Advances the simulated clock while polling, until the view holds Picasso's drawable,
        // which means the uploaded photo was loaded.
        waitWithClock(() -> photo.getDrawable() != null && photo.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));

        // Logging in with the new password proves it changed; the returned user carries the email
        // and the photo path, and the download from that path must match the picked file byte for
        // byte.
        JSONObject profile = loginOnServer(MOBILE, "654321").getJSONObject("Data").getJSONObject("user");
        assertEquals("ali@example.com", profile.getString("email"));
        assertArrayEquals(Files.readAllBytes(picture.toPath()), download(profile.getString("profile_path")));
    }

    @Test
    public void unequalPasswordsWrongOldPasswordOrAPictureWithoutStorageSendNothing() throws Exception {
        // One screen, three refused saves: mismatched passwords are caught on the device, a wrong
        // current password is refused by the server, and a picture without storage permission
        // stops at the permission request.
        Edit_profile edit = openFromMore();
        type(edit, R.id.full_name, "أحمد علي");
        type(edit, R.id.newpass, "654321");
        type(edit, R.id.confirmpass, "654322");
        tap(edit, "حفظ التعديلات");
        typeIn(latestDialog(), R.id.oldPass, PASSWORD);
        tap(latestDialog(), "تأكيد");
        assertEquals("كلمتى المرور غير متطابقتان", lastToast());

        // no picture: the storage permission isn't asked for, and the server checks the password
        type(edit, R.id.confirmpass, "654321");
        tap(edit, "حفظ التعديلات");
        typeIn(latestDialog(), R.id.oldPass, "000000");
        tap(latestDialog(), "تأكيد");
        waitToast("كلمة المرور الحالية غير صحيحة");
        assertNull(shadowOf(edit).getLastRequestedPermission());
        assertNull(shadowOf(edit).getNextStartedActivity());

        pickPicture(edit);
        tap(edit, "حفظ التعديلات");
        typeIn(latestDialog(), R.id.oldPass, PASSWORD);
        tap(latestDialog(), "تأكيد");
        // The final login with the original password shows that none of the three attempts changed
        // the account.
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(edit).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("Success", loginOnServer(MOBILE, PASSWORD).optString("Status"));
    }

    @Test
    public void changeTheNumberWithTheSmsCode() {
        Edit_profile edit = openFromMore();
        String oldToken = pref("token");
        tap(edit, "تغيير رقم الجوال");
        Dialog ask = latestDialog();
        // The code goes by SMS to the current number, which is why smsCode reads MOBILE rather
        // than the new number.
        typeIn(ask, R.id.new_phone, "587654321");
        typeIn(ask, R.id.oldPass, PASSWORD);
        tap(ask, "إرسال كود التفعيل");
        waitToast("تم إرسال كود التحقق إلى جوالك");

        Dialog code = latestDialog();
        // A code certain to differ from the one sent.
        typeIn(code, R.id.code, smsCode(MOBILE).equals("0000") ? "1111" : "0000");
        tap(code, "تأكيد");
        waitToast("كود التحقق غير صحيح");
        assertEquals("Success", loginOnServer(MOBILE, PASSWORD).optString("Status"));

        typeIn(code, R.id.code, smsCode(MOBILE));
        tap(code, "تأكيد");
        waitToast("تم تغيير رقم الجوال بنجاح");
        next(edit, More.class);
        // The right code issues a new token, the profile reports the new number, and only the new
        // number now logs in.
        assertNotEquals(oldToken, pref("token"));
        assertEquals("587654321", http("GET", "/profile", pref("token"), null).optJSONObject("Data").optString("mobile_number"));
        assertEquals("Success", loginOnServer("587654321", PASSWORD).optString("Status"));
        assertEquals("Error", loginOnServer(MOBILE, PASSWORD).optString("Status"));
    }
}
