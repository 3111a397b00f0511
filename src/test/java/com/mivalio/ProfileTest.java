/*
 * Drives the profile form end to end under Robolectric and checks what it shows, toasts and saves.
 * Static helpers tap rows, answer action sheets, date wheels, list screens and photo popups, then
 * check the toasts and alerts. The MediaStore shadow makes an album pick decode the JPEG that
 * jpeg() wrote, so the chosen pixel sizes reach the form's photo rule. The tapping helpers idle
 * the main looper after each tap, so the form's reaction has run before the next assertion. choose
 * and pickPhoto consume the caller's next started activity, so each must directly follow the tap
 * that started it.
 */
package com.mivalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivalio.activity.MainActivity;
import com.mivalio.selectaddress.SelectCityActivity;
import com.mivalio.selectaddress.SelectNationActivity;
import com.mivalio.selectaddress.SelectProvinceActivity;
import com.mivalio.signupactivity.EditUserSignUpActivity;
import com.mivalio.timepick.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.function.Consumer;

/** Job: the profile kept on the phone (EditUserSignUpActivity), with its pickers and rules. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ProfileTest.AlbumBitmap.class)
public class ProfileTest extends AppTestBase {

    /** Robolectric's MediaStore answers every album read with a blank 100x100 bitmap: decode the picked file. */
    @Implements(MediaStore.Images.Media.class)
    public static class AlbumBitmap {
        /**
         * Replaces the album read: the resolver is ignored and the Uri's path is read as a local
         * file, which holds for the file: Uris that pickPhoto returns. The result is whatever
         * BitmapFactory decodes, which is null for a file it cannot decode.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws Exception {
            // try-with-resources closes the stream even when decoding throws.
            try (InputStream in = new FileInputStream(uri.getPath())) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /**
     * Edits every field through its real picker, saves, then reopens the form from the main screen
     * and expects the same values back.
     */
    @Test
    public void profileEditedThroughItsPickersComesBackWhenReopened() throws Exception {
        // The main screen stays alive for the whole test, so the form can be opened from it a
        // second time.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.test_edit_info_text);
        EditUserSignUpActivity edit = follow(main, EditUserSignUpActivity.class);
        click(edit, R.id.test_type_lin);
        // Choosing this exam type makes the certificate row visible, and the third photo pick
        // below needs that row.
        sheet(edit.getString(R.string.typeb_test));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.upload_a_certificate_rela).getVisibility());
        setText(edit, R.id.test_name_edit, "王五");
        setText(edit, R.id.test_name_pinyin_edit, "WANG WU");
        click(edit, R.id.signup_sex_lin);
        sheet("女");
        setText(edit, R.id.test_card_id_edit, "370103199506203016");
        setText(edit, R.id.a_operation_number_edit, "A12345");
        click(edit, R.id.signup_nation_lin);
        choose(edit, SelectNationActivity.class, "回族", null);
        click(edit, R.id.signup_degree_lin);
        sheet("本科");
        // Tomorrow is used to check that a future birthday is refused.
        Calendar now = Calendar.getInstance();
        now.add(Calendar.DATE, 1);
        // The check is skipped when tomorrow is 1 January, which falls in the year after today.
        if (now.get(Calendar.DAY_OF_YEAR) > 1) {
            // Calendar.MONTH counts from 0, but birthday() takes months from 1, hence the +1; for
            // example March is 2 in Calendar and is passed as 3.
            birthday(edit, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE));
            assertEquals(edit.getString(R.string.time_over_now), ShadowToast.getTextOfLatestToast());
            // The refused date leaves the birthday field empty.
            assertEquals("", text(edit, R.id.test_birthday_text));
        }
        // Inside birthday() this sets wheel items 45, 5 and 19.
        birthday(edit, 1995, 6, 20);
        assertEquals("1995-06-20", text(edit, R.id.test_birthday_text));
        setText(edit, R.id.test_mobile_telephoen_edit, "13912345678");
        setText(edit, R.id.test_qq_edit, "123456");
        setText(edit, R.id.test_email_edit, "wangwu@example.com");
        click(edit, R.id.postal_address_lin);
        // The province screen starts the city screen. The nested choose runs before the province
        // screen's result goes back, so the field ends up showing the province and the city joined
        // by a hyphen.
        choose(edit, SelectProvinceActivity.class, "山东省", prov -> choose(prov, SelectCityActivity.class, "济南市", null));
        assertEquals("山东省-济南市", text(edit, R.id.test_postal_address_text));
        setText(edit, R.id.test_address_street_edit, "经十路1号");
        // The widths are read back after reopening: 600 for the one-inch photo and 640 for the
        // certificate. All three sizes lie within the 400x300 to 2000x1500 rule.
        pickPhoto(edit, R.id.upload_one_inch_rela, jpeg("one.jpg", 600, 450));
        pickPhoto(edit, R.id.upload_card_rela, jpeg("card.jpg", 800, 500));
        pickPhoto(edit, R.id.upload_a_certificate_rela, jpeg("cert.jpg", 640, 480));
        // A five-digit postcode is refused and the form stays open; the six-digit one below lets
        // confirm finish the screen.
        setText(edit, R.id.test_postal_address_postcode_edit, "25000");
        click(edit, R.id.signup_confirm_btn);
        assertEquals(edit.getString(R.string.input_right_postcode), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        setText(edit, R.id.test_postal_address_postcode_edit, "250001");
        click(edit, R.id.signup_confirm_btn);
        assertTrue(edit.isFinishing());

        // Reopening builds a new form instance, so every value checked below must come from what
        // the save kept.
        click(main, R.id.test_edit_info_text);
        EditUserSignUpActivity again = follow(main, EditUserSignUpActivity.class);
        assertEquals(again.getString(R.string.typeb_test), text(again, R.id.test_type_text));
        assertEquals("王五", text(again, R.id.test_name_edit));
        assertEquals("女", text(again, R.id.test_sex_text));
        assertEquals("回族", text(again, R.id.test_nation_text));
        assertEquals("本科", text(again, R.id.test_degree_education_text));
        assertEquals("1995-06-20", text(again, R.id.test_birthday_text));
        assertEquals("山东省-济南市", text(again, R.id.test_postal_address_text));
        assertEquals("250001", text(again, R.id.test_postal_address_postcode_edit));
        // The width tells which file was loaded into each image view.
        assertEquals(600, bitmapOf(again, R.id.one_inch_img).getWidth());
        assertEquals(640, bitmapOf(again, R.id.a_certificate_img).getWidth());
    }

    /** Each invalid field is refused with its own toast, in the order the form checks them. */
    @Test
    public void profileRefusesInvalidFieldsAndTooSmallPhotos() throws Exception {
        // Built directly, without the main screen, because only the refusals are checked.
        EditUserSignUpActivity edit = Robolectric.buildActivity(EditUserSignUpActivity.class).setup().get();
        // Each row holds the ID number, mobile, email, QQ, postcode and the name of the expected
        // toast string. Each row breaks a single field, for example a changed last digit of the ID
        // or a blank email, so the latest toast names that field.
        String[][] cases = {
                {"370103199506203017", "13912345678", "a@b.cn", "12345", "250001", "input_cerid_first"},
                {"370103199506203016", "12912345678", "a@b.cn", "12345", "250001", "input_telephone_first"},
                {"370103199506203016", "13912345678", "a@b", "12345", "250001", "input_right_email"},
                {"370103199506203016", "13912345678", "", "12345", "250001", "input_right_email"},
                {"370103199506203016", "13912345678", "a@b.cn", "1234", "250001", "input_right_qq"},
                {"370103199506203016", "13912345678", "a@b.cn", "12345", "25000", "input_right_postcode"},
        };
        for (String[] c : cases) {
            setText(edit, R.id.test_card_id_edit, c[0]);
            setText(edit, R.id.test_mobile_telephoen_edit, c[1]);
            setText(edit, R.id.test_email_edit, c[2]);
            setText(edit, R.id.test_qq_edit, c[3]);
            setText(edit, R.id.test_postal_address_postcode_edit, c[4]);
            click(edit, R.id.signup_confirm_btn);
            // The toast string is looked up by its name. getIdentifier returns 0 for an unknown
            // name, and getString then throws Resources.NotFoundException.
            int id = edit.getResources().getIdentifier(c[5], "string", edit.getPackageName());
            // The key is the assertion message, so a failure names the row.
            assertEquals(c[5], edit.getString(id), ShadowToast.getTextOfLatestToast());
            assertFalse(edit.isFinishing());
        }
        // The size rule: 400x300 up to 2000x1500 pixels.
        pickPhoto(edit, R.id.upload_one_inch_rela, jpeg("small.jpg", 399, 300));
        // 399 pixels wide is one below the minimum. The alert shows the size error and the image
        // view gets no bitmap.
        assertEquals(edit.getString(R.string.one_inch_pixel_error), alertMessage());
        assertFalse(((ImageView) edit.findViewById(R.id.one_inch_img)).getDrawable() instanceof BitmapDrawable);
        // Exactly 400x300 is accepted, so the lower bound is inclusive.
        pickPhoto(edit, R.id.upload_one_inch_rela, jpeg("least.jpg", 400, 300));
        assertEquals(400, bitmapOf(edit, R.id.one_inch_img).getWidth());
        // Back asks first and leaves only after OK.
        pressBack(edit);
        // The first back press only asks; OK on the alert finishes the screen.
        assertFalse(edit.isFinishing());
        assertEquals(edit.getString(R.string.unsave_user_info), alertMessage());
        confirmAlert();
        assertTrue(edit.isFinishing());
    }

    // ---- helpers shared with SignUpTest ----

    static void pressBack(Activity activity) {
        // Activity starts tracking the back key on key-down and calls onBackPressed on key-up, so
        // both events are sent before the looper is idled.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the action-sheet item with this text. */
    static void sheet(String item) {
        // The sheet is taken to be the most recently shown dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The decor view is searched depth first; the assertion then names the missing item.
        TextView view = findText(dialog.getWindow().getDecorView(), item);
        assertNotNull("sheet item " + item, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first TextView, in depth-first order, whose text equals the given text exactly.
     * Buttons extend TextView, so they match too; returns null when nothing matches.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Follows the list screen the caller started, taps the item, then hands its result back. */
    static void choose(Activity caller, Class<? extends Activity> list, String item, Consumer<Activity> then) {
        // Pops the caller's next started intent and checks that it targets the expected list
        // screen.
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(list.getName(), started.getComponent().getClassName());
        // The screen is built from that intent, so its extras reach the list.
        Activity screen = Robolectric.buildActivity(list, started).setup().get();
        // All three list screens use the same list view id.
        ListView listView = screen.findViewById(R.id.select_province_listview);
        // The list may be filled after setup, so this waits until the adapter has rows.
        waitUntil("list of " + list.getSimpleName(), () -> listView.getAdapter() != null && listView.getCount() > 0);
        // Finds the first row whose toString equals the item; the item must be in the list.
        int position = 0;
        while (!item.equals(listView.getAdapter().getItem(position).toString())) {
            position++;
        }
        // AdapterView allows a null view here; the row id is given as the position.
        listView.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        // The callback runs before the finish check, so a nested pick (the city) can complete
        // before the outer screen is expected to finish.
        if (then != null) {
            then.accept(screen);
        }
        assertTrue(screen.isFinishing());
        // Hands the list screen's result code and data back to the caller through the intent it
        // started, which reaches the caller's onActivityResult.
        shadowOf(caller).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the date popup of the form and submits the given day. */
    static void birthday(Activity form, int year, int month, int day) {
        // Wheel indexes are offsets: the year is year minus 1950 and month and day count from 0.
        // For example 1995-06-20 becomes 45, 5 and 19.
        click(form, R.id.signup_birthday_lin);
        // The date popup is taken as the latest popup window the application has shown.
        View popup = shadowOf(form.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) popup.findViewById(R.id.year)).setCurrentItem(year - 1950);
        ((WheelView) popup.findViewById(R.id.month)).setCurrentItem(month - 1);
        ((WheelView) popup.findViewById(R.id.day)).setCurrentItem(day - 1);
        popup.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a photo row, chooses the album in the popup and returns the file as the album's pick. */
    static void pickPhoto(Activity form, int rowId, File jpeg) {
        // External storage is reported as mounted before the row is tapped.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(form, rowId);
        View popup = shadowOf(form.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.item_popupwindows_Photo).performClick();
        // Takes the same start off the plain started-activity queue, so a later
        // getNextStartedActivity does not return the album pick.
        shadowOf(form).getNextStartedActivity();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Answers the pick with a file Uri, which the AlbumBitmap shadow decodes.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static File jpeg(String name, int width, int height) throws Exception {
        // A solid-colour ARGB bitmap of the exact size is saved as JPEG into the app cache. A file
        // with the same name is overwritten.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        File file = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Throws ClassCastException when the image view holds no BitmapDrawable, for example before
     * any photo has been accepted.
     */
    static Bitmap bitmapOf(Activity activity, int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }
}
