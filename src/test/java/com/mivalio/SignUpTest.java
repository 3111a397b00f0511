/*
 * Drives the sign-up flows across real screens: first sign-up, sign-up again after a failed
 * review, and the read-only view of an approved sign-up. Each child screen is built from the
 * intent its parent started, and its result is handed back through returnResult, because
 * Robolectric does not link separately built activities. loginAs logs a user in through
 * LoginActivity and waits for that user's sign-up status on the main screen. The base class's test
 * server keeps the submitted fields and uploaded files, and the tests read them back by path.
 * Native graphics mode makes uploaded JPEGs decode to their real sizes, so width and size can tell
 * photos apart.
 */
package com.mivalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;

import com.mivalio.activity.MainActivity;
import com.mivalio.signupactivity.OnlineSignUpActivity;
import com.mivalio.signupactivity.PreviewSignUpActivity;
import com.mivalio.signupactivity.UnpassRepeatOnlineSignUpActivity;
import com.mivalio.useractivity.LoginActivity;
import com.mivalio.utils.CommonStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Jobs: online sign-up, sign-up again after a failed review, view the submitted sign-up. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ProfileTest.AlbumBitmap.class)
public class SignUpTest extends AppTestBase {
    /**
     * Birthday digits 19950620, as the form's birthday assertions show; also used in uploaded file
     * names.
     */
    private static final String WANG_ID = "370103199506203016";
    /**
     * Birthday digits 19920315; its user's review failed in the server's data.
     */
    private static final String LI_ID = "370102199203152243";

    /**
     * Happy path for a user with no sign-up: the saved profile prefills the online form, photos
     * are uploaded, the preview is submitted, and the main screen shows the pending review.
     */
    @Test
    public void onlineSignUpFromSavedProfileUploadsPreviewsAndSubmits() throws Exception {
        MainActivity main = loginAs("王五", WANG_ID, "abc123");
        // Before submitting, this user's status reads as not signed up.
        assertEquals("未报名", text(main, R.id.examation_signstatus_text));
        // The online form fills its entries from the stored profile, as the next assertions show.
        saveProfile();
        click(main, R.id.online_sign_text);
        // Before the form opens, the main screen asks for confirmation in an alert that names the
        // exam city.
        waitUntil("exam city prompt", () -> latestAlert() != null && alertMessage().contains("济南市"));
        confirmAlert();
        Intent toOnline = startedForResult(main, OnlineSignUpActivity.class);
        OnlineSignUpActivity online = Robolectric.buildActivity(OnlineSignUpActivity.class, toOnline).setup().get();
        assertEquals("王五", text(online, R.id.test_name_edit));
        assertEquals("1995-06-20", text(online, R.id.test_birthday_text));
        assertEquals("山东省-济南市", text(online, R.id.test_postal_address_text));
        click(online, R.id.postal_address_lin);
        List<NumberPicker> columns = new ArrayList<>();
        // pickers walks the dialog's views depth-first, so the columns come back in the order the
        // picker added them: province, city, district.
        pickers(latestAlert().getWindow().getDecorView(), columns);
        // The city column starts on the stored city.
        assertEquals("济南市", columns.get(1).getDisplayedValues()[columns.get(1).getValue()]);
        // Index 1 in the Jinan row of CityData is 市中区 (0 is 历下区). The district is chosen straight
        // on the picker, and confirming reads it.
        columns.get(2).setValue(1);
        confirmAlert();
        assertEquals("山东省-济南市-市中区", text(online, R.id.test_postal_address_text));
        // The two photos get different widths (600 and 800), so their uploaded copies can be told
        // apart by width below.
        File oneInch = ProfileTest.jpeg("one.jpg", 600, 450);
        ProfileTest.pickPhoto(online, R.id.upload_one_inch_rela, oneInch);
        ProfileTest.pickPhoto(online, R.id.upload_card_rela, ProfileTest.jpeg("card.jpg", 800, 500));
        click(online, R.id.signup_confirm_btn);
        // Confirming uploads the photos first and then starts the preview, so the start is awaited
        // rather than checked at once.
        waitUntil("preview after uploads", () -> hasStarted(online, PreviewSignUpActivity.class));
        Intent toPreview = startedForResult(online, PreviewSignUpActivity.class);
        // The one-inch photo is stored as <id>_idScan.jpg and the card photo as <id>_idCard.jpg;
        // their widths show which file got which photo.
        assertEquals(600, size("/pic/" + WANG_ID + "_idScan.jpg")[0]);
        assertEquals(800, size("/pic/" + WANG_ID + "_idCard.jpg")[0]);
        PreviewSignUpActivity preview = Robolectric.buildActivity(PreviewSignUpActivity.class, toPreview).setup().get();
        assertEquals("王五", text(preview, R.id.test_name_edit));
        // The preview joins province and city with no dash, unlike the form's
        // province-city-district text.
        assertEquals("山东省济南市-市中区", text(preview, R.id.test_postal_address_text));
        waitUntil("uploaded photos shown", () -> width(preview, R.id.one_inch_img) > 0 && width(preview, R.id.card_img) > 0);
        click(preview, R.id.signup_submit_btn);
        // Submitting first asks for confirmation; the next alert is the submission's outcome.
        confirmAlert();
        waitUntil("submitted", () -> latestAlert().isShowing()
                && alertMessage().equals(preview.getString(R.string.to_examine_text)));
        confirmAlert();
        Map<String, String> stored = server.signUp(WANG_ID, "P001");
        // The district is the second part when the stored delivery city is split on "-".
        assertEquals("市中区", stored.get("deliveryCity").split("-")[1]);
        // The server receives the birthday with dots, while the form shows it with dashes.
        assertEquals("1995.06.20", stored.get("birthday"));
        // No residence permit was uploaded, and the sign-up still went through with an empty
        // value.
        assertEquals("", stored.get("residencePermitPic"));
        // The preview's result finishes the online form, which then passes its own result up to
        // the main screen.
        returnResult(online, toPreview, preview);
        assertTrue(online.isFinishing());
        returnResult(main, toOnline, online);
        // After both results reach the main screen, the status reloads as A-type pending review.
        waitUntil("pending review", () -> text(main, R.id.examation_signstatus_text).equals("A类：待审核"));
    }

    @Test
    public void signUpAgainAfterFailedReviewUploadsTheChangedPhotoAndResubmits() throws Exception {
        // This user already has an A-type sign-up that failed review, so the sign-up entry opens
        // the resubmission screen.
        MainActivity main = loginAs("李四", LI_ID, "654321");
        assertEquals("A类：审核未通过", text(main, R.id.examation_signstatus_text));
        click(main, R.id.online_sign_text);
        waitUntil("failed review prompt", () -> latestAlert() != null
                && alertMessage().equals(main.getString(R.string.verify_unpasseed)));
        confirmAlert();
        Intent toUnpass = startedForResult(main, UnpassRepeatOnlineSignUpActivity.class);
        UnpassRepeatOnlineSignUpActivity unpass = Robolectric.buildActivity(UnpassRepeatOnlineSignUpActivity.class, toUnpass).setup().get();
        // The resubmission screen loads its entries from the server asynchronously, so the name is
        // awaited rather than read at once.
        waitUntil("server entries", () -> text(unpass, R.id.test_name_edit).equals("李四"));
        assertEquals("山东省-济南市-市中区", text(unpass, R.id.test_postal_address_text));
        waitUntil("server photos", () -> width(unpass, R.id.one_inch_img) > 0 && width(unpass, R.id.card_img) > 0);
        // The replacement photo is 640 wide, which tells it apart from the server's original in
        // the waits below.
        ProfileTest.pickPhoto(unpass, R.id.upload_one_inch_rela, ProfileTest.jpeg("new.jpg", 640, 480));
        // The changed photo is uploaded as soon as it is picked, before any confirm.
        waitUntil("changed photo uploaded", () -> server.file("/pic/" + LI_ID + "_idScan.jpg") != null
                && size("/pic/" + LI_ID + "_idScan.jpg")[0] == 640);
        waitUntil("changed photo shown", () -> width(unpass, R.id.one_inch_img) == 640);
        // Back asks first; the negative button keeps the screen open, as the next line checks.
        ProfileTest.pressBack(unpass);
        latestAlert().getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(unpass.isFinishing());
        click(unpass, R.id.signup_confirm_btn);
        Intent toPreview = startedForResult(unpass, PreviewSignUpActivity.class);
        // The resubmission marks the preview with update "0", and the server stores the same value
        // as isUpdate below.
        assertEquals("0", toPreview.getStringExtra("update"));
        PreviewSignUpActivity preview = Robolectric.buildActivity(PreviewSignUpActivity.class, toPreview).setup().get();
        assertEquals("李四", text(preview, R.id.test_name_edit));
        click(preview, R.id.signup_submit_btn);
        confirmAlert();
        waitUntil("resubmitted", () -> latestAlert().isShowing()
                && alertMessage().equals(preview.getString(R.string.to_examine_text)));
        confirmAlert();
        assertEquals("0", server.signUp(LI_ID, "P001").get("isUpdate"));
        returnResult(unpass, toPreview, preview);
        returnResult(main, toUnpass, unpass);
        waitUntil("pending review", () -> text(main, R.id.examation_signstatus_text).equals("A类：待审核"));
    }

    @Test
    public void approvedSignUpOpensReadOnlyPreviewWithServerEntriesAndPhotos() throws Exception {
        // This user's sign-up is approved, so the sign-up entry leads straight to a read-only
        // preview.
        MainActivity main = loginAs("张三", "370102199001011231", "123456");
        click(main, R.id.online_sign_text);
        waitUntil("approved prompt", () -> latestAlert() != null
                && alertMessage().equals(main.getString(R.string.verify_passeed)));
        confirmAlert();
        PreviewSignUpActivity preview = follow(main, PreviewSignUpActivity.class);
        waitUntil("server entries", () -> text(preview, R.id.test_name_edit).equals("张三"));
        assertEquals("山东省济南市-市中区", text(preview, R.id.test_postal_address_text));
        // The row with the modify controls is hidden, which makes this preview read-only.
        assertEquals(View.GONE, preview.findViewById(R.id.signup_modify_lin).getVisibility());
        // The photos come from the server, so their loading is awaited.
        waitUntil("photos by URL", () -> width(preview, R.id.one_inch_img) > 0 && width(preview, R.id.card_img) > 0);
    }

    /** The forms' rules: residence permit optional, B needs the A certificate, Back needs confirming. */
    @Test
    public void onlineFormRefusesMissingEntriesAndAsksBeforeLeaving() throws Exception {
        // Checks the online form's refusals in order, each one only passing once the entry before
        // it is supplied.
        MainActivity main = loginAs("王五", WANG_ID, "abc123");
        saveProfile();
        // Built with no intent: this form reads the stored profile, not extras.
        OnlineSignUpActivity online = Robolectric.buildActivity(OnlineSignUpActivity.class).setup().get();
        View idField = online.findViewById(R.id.test_card_id_edit);
        setText(online, R.id.test_card_id_edit, LI_ID);
        // Calling the focus listener with false stands in for leaving the ID field, which
        // recomputes the birthday from the number: the other ID gives 1992-03-15.
        idField.getOnFocusChangeListener().onFocusChange(idField, false);
        assertEquals("1992-03-15", text(online, R.id.test_birthday_text));
        // The user's own ID is restored and the birthday recomputed before the form is confirmed.
        setText(online, R.id.test_card_id_edit, WANG_ID);
        idField.getOnFocusChangeListener().onFocusChange(idField, false);
        // With no photos picked yet, confirming is refused with the general missing-information
        // toast.
        click(online, R.id.signup_confirm_btn);
        assertEquals(online.getString(R.string.info_null_error), ShadowToast.getTextOfLatestToast());
        setText(online, R.id.test_name_edit, "");
        // Picking a photo is refused while the name is empty.
        click(online, R.id.upload_one_inch_rela);
        assertEquals(online.getString(R.string.input_name_first), ShadowToast.getTextOfLatestToast());
        setText(online, R.id.test_name_edit, "王五");
        ProfileTest.pickPhoto(online, R.id.upload_one_inch_rela, ProfileTest.jpeg("one.jpg", 600, 450));
        ProfileTest.pickPhoto(online, R.id.upload_card_rela, ProfileTest.jpeg("card.jpg", 600, 450));
        click(online, R.id.test_type_lin);
        // Switching the exam type to B adds two requirements: the A certificate photo, then the A
        // operation number.
        ProfileTest.sheet(online.getString(R.string.typeb_test));
        click(online, R.id.signup_confirm_btn);
        assertEquals(online.getString(R.string.upload_a_test_img), ShadowToast.getTextOfLatestToast());
        ProfileTest.pickPhoto(online, R.id.upload_a_certificate_rela, ProfileTest.jpeg("cert.jpg", 600, 450));
        click(online, R.id.signup_confirm_btn);
        assertEquals(online.getString(R.string.upload_a_operation_number), ShadowToast.getTextOfLatestToast());
        setText(online, R.id.a_operation_number_edit, "A0001");
        click(online, R.id.signup_confirm_btn);
        waitUntil("preview", () -> hasStarted(online, PreviewSignUpActivity.class));
        PreviewSignUpActivity preview = follow(online, PreviewSignUpActivity.class);
        // For a B-type sign-up the preview shows the A operation row with the number entered.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.aoperation_lin).getVisibility());
        assertEquals("A0001", text(preview, R.id.a_operation_number_edit));
        // The certificate photo is uploaded as <id>_certificate.jpg.
        assertNotNull(server.file("/pic/" + WANG_ID + "_certificate.jpg"));
        // Back on the form first shows a confirm dialog, and the form finishes only once it is
        // confirmed.
        ProfileTest.pressBack(online);
        assertFalse(online.isFinishing());
        confirmAlert();
        assertTrue(online.isFinishing());
    }

    // ---- helpers ----

    private MainActivity loginAs(String name, String id, String password) {
        // The main screen is built fresh each time and fetches its projects; the spinner appears
        // once they are loaded.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("projects", () -> main.findViewById(R.id.examation_infos_spinner).getVisibility() == View.VISIBLE);
        click(main, R.id.sever_login_text);
        Intent toLogin = startedForResult(main, LoginActivity.class);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        setText(login, R.id.et_account, name);
        setText(login, R.id.edit_login_idcard, id);
        setText(login, R.id.password_text, password);
        click(login, R.id.login_submit_btn);
        // The login screen finishes only on a successful login.
        waitUntil("login", login::isFinishing);
        returnResult(main, toLogin, login);
        // The login entry shows the user's name, and the status changes from the offline text once
        // the user's sign-up status has loaded.
        waitUntil("status of " + name, () -> text(main, R.id.sever_login_text).equals(name)
                && !text(main, R.id.examation_signstatus_text).equals(main.getString(R.string.user_offline_text)));
        return main;
    }

    /** Stores 王五's profile the way EditUserSignUpActivity saves it (ProfileTest goes through that screen). */
    private void saveProfile() {
        // Keys and values as the store holds them; the sign-up forms fill their entries from
        // these.
        String[][] profile = {{"testtype", "A"}, {"namecn", "王五"}, {"nameen", "WANG WU"}, {"sex", "0"},
                {"cerid", WANG_ID}, {"birthday", "1995-06-20"}, {"nation", "汉族"}, {"educationdegree", "本科"},
                {"phone", "13912345678"}, {"qq", " "}, {"email", " "}, {"province", "山东省"}, {"city", "济南市"},
                {"address", "经十路1号"}, {"postcode", "250001"}};
        for (String[] entry : profile) {
            CommonStore.storeString(app, entry[0], entry[1]);
        }
    }

    private static boolean hasStarted(Activity from, Class<? extends Activity> type) {
        // Peeking does not consume the start, so startedForResult can still take the same intent
        // afterwards.
        Intent next = shadowOf(from).peekNextStartedActivity();
        return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName());
    }

    /** The newest screen started for result (skipping the main screen's permission request). */
    private static Intent startedForResult(Activity from, Class<? extends Activity> type) {
        // Intents with no component, such as an implicit permission request, are consumed and
        // skipped. If no start is left, the returned null makes reading .intent throw.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        while (intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivityForResult().intent;
        }
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void returnResult(Activity caller, Intent started, Activity child) {
        // The child must have finished before its result is delivered.
        assertTrue(child.isFinishing());
        shadowOf(caller).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Running the main looper lets the work the caller posts from onActivityResult finish
        // before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int[] size(String path) {
        byte[] bytes = server.file(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding reads the JPEG header and fills outWidth and outHeight without
        // building a bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    private static int width(Activity activity, int id) {
        // Returns 0 until a bitmap drawable is set, so the waits above treat an empty or
        // placeholder image as not loaded.
        Object drawable = ((ImageView) activity.findViewById(id)).getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : 0;
    }

    /**
     * Depth-first, so pickers are added in layout order.
     */
    private static void pickers(View view, List<NumberPicker> out) {
        if (view instanceof NumberPicker) {
            out.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                pickers(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
