/*
 * Starts the mail form, the SMS form and the video screen as the OS would, each after Game.launch.
 * The tests then drive the widgets and check the intents, SMS parameters and engine callbacks that
 * result. The contacts provider is replaced by an in-test ContentProvider. The picker result and
 * the chooser's result IntentSender are delivered by hand. Game.mark is taken just before the
 * action under test, and awaitCall reads the callback that follows.
 */
package com.ralnomex.ma92013.google;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.VideoView;

import com.GalroRen.Mail.BpMail;
import com.GalroRen.Mail.BpMailActivity;
import com.GalroRen.SMSSender.BpSMSActivity;
import com.GalroRen.Video.BpVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** The screens the OS starts by intent: the mail form, the SMS form and the video screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /** The game runs (it loads the engine); then the OS starts the screen by an explicit intent. */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        Game.launch();
        // setClass makes the given intent explicit for the screen, and setup runs the activity to
        // resumed.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    @Test
    public void mailFormGoesToTheChosenMailAppAndReportsSuccess() throws Exception {
        BpMailActivity mail = start(BpMailActivity.class, new Intent()
                .putExtra("mail_address", "friend@example.org").putExtra("mail_body", "hello").putExtra("mail_title", "invite"));
        ((EditText) mail.findViewById(R.id.txtMailMessage)).setText("come and play");
        // Contacts: the user picks e-mail data row 42, which belongs to contact 7
        Uri row = ContentUris.withAppendedId(ContactsContract.CommonDataKinds.Email.CONTENT_URI, 42);
        // This provider answers for the contacts authority during the test. query returns one
        // e-mail row only for the picked row's URI and an empty cursor for any other URI.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                MatrixCursor rows = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Email.DATA});
                if (uri.equals(row)) rows.addRow(new Object[] {"pal@example.org"});
                return rows;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
        // The contact button starts a picker, and its result is handed back with the row's URI as
        // data.
        mail.findViewById(R.id.btnMailContactView).performClick();
        shadowOf(mail).receiveResult(shadowOf(mail).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(row));
        // The mark is taken after the pick, so only callbacks from sending are read.
        long mark = Game.mark();
        mail.findViewById(R.id.btnSendMail).performClick();

        // The send intent arrives wrapped in a chooser. Its address comes from the contact pick,
        // not from the mail_address extra.
        Intent chooser = shadowOf(mail).getNextStartedActivity();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertArrayEquals(new String[] {"pal@example.org"}, sent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("invite", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text comes from the edited message field, not from the mail_body extra.
        assertEquals("come and play", sent.getStringExtra(Intent.EXTRA_TEXT));

        // the chooser tells the form which mail app the user picked
        IntentSender picked = chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
        // Firing the chooser's result sender is what completes the flow: code 0 is reported and
        // the form finishes.
        picked.sendIntent(mail, Activity.RESULT_OK, null, null, null);
        assertEquals("Natives.nativeBpMailCallback(0)", Game.awaitCall(mark, "Natives.nativeBpMailCallback("));
        assertTrue(mail.isFinishing());
    }

    @Test
    public void mailRequestWithoutAnAddressOnlyTellsTheUser() {
        Game.launch();
        // A null address makes MessageViewOpen show a toast instead of the form.
        BpMail.GetInstance().Address_Set(null);
        BpMail.GetInstance().MessageViewOpen();
        long end = System.currentTimeMillis() + 10000;
        // The toast can appear after a later looper turn, so the test idles until it shows or 10 s
        // pass.
        while (!ShadowToast.showedToast("잘못된 주소입니다.") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ShadowToast.showedToast("잘못된 주소입니다."));
    }

    @Test
    public void smsFormSendsItsTextAndReportsWhatTheRadioAnswers() throws Exception {
        // The whole flow runs twice, once with the radio answering success and once with no
        // service.
        for (int answer : new int[] {Activity.RESULT_OK, SmsManager.RESULT_ERROR_NO_SERVICE}) {
            BpSMSActivity sms = start(BpSMSActivity.class, new Intent().putExtra("sms_number", "0101234").putExtra("sms_body", "hi"));
            ((EditText) sms.findViewById(R.id.txtPhoneNo)).setText("0105678");
            long mark = Game.mark();
            sms.findViewById(R.id.btnSendSMS).performClick();

            ShadowSmsManager.TextSmsParams params = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
            assertEquals("0105678", params.getDestinationAddress());
            assertEquals("hi", params.getText());
            // Sending the sent intent with a result code stands for the radio's answer to the
            // form.
            params.getSentIntent().send(answer);
            // RESULT_OK maps to callback code 0, and RESULT_ERROR_NO_SERVICE maps to 2.
            String expected = answer == Activity.RESULT_OK ? "0" : "2";
            assertEquals("Natives.nativeBpSMSCallback(" + expected + ")", Game.awaitCall(mark, "Natives.nativeBpSMSCallback("));
            assertTrue(sms.isFinishing());
        }
    }

    @Test
    public void smsTextPastSixtyBytesLosesItsLastCharacter() {
        // No extras are needed to check the length limit.
        BpSMSActivity sms = start(BpSMSActivity.class, new Intent());
        EditText text = sms.findViewById(R.id.txtMessage);
        // 59 a's plus "bc" make 61 characters; the field keeps the first 60, so the c is dropped.
        String fits = "a".repeat(59);
        text.setText(fits + "bc");
        assertEquals(fits + "b", text.getText().toString());
    }

    @Test
    public void videoScreenPlaysTheNamedFileInTheChosenViewAndPassesTouches() {
        // SCALE_TYPE picks which of the screen's video views plays the file.
        BpVideoView video = start(BpVideoView.class, new Intent()
                .putExtra("FILE_NAME", "/sdcard/intro.mp4").putExtra("SCALE_TYPE", BpVideoView.BpMoviePlayerScale_Fit));
        ShadowVideoView fit = shadowOf((VideoView) video.findViewById(R.id.videoview_Fit));
        assertEquals("/sdcard/intro.mp4", fit.getVideoPath());
        assertEquals(ShadowVideoView.START, fit.getCurrentVideoState());
        // The fill view gets no path, so only the chosen view is used.
        assertNull(shadowOf((VideoView) video.findViewById(R.id.videoview_Fill)).getVideoPath());

        long mark = Game.mark();
        // The touch at (120,80) is dispatched to the activity, and the whole engine call,
        // arguments included, is compared exactly.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 120, 80, 0));
        assertEquals("Natives.native_video_UpdateTouch(1, 1, [2])", Game.awaitCall(mark, "Natives.native_video_UpdateTouch("));
    }
}
