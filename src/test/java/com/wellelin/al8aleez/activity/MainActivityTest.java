/*
 * Launches the home screen through the package's launcher intent and checks its four buttons, the
 * remembrance shown in a snackbar on opening, and the intent each button starts. It also checks
 * that the overlay permission is asked for on launch and asked for again after each result until
 * Settings reports it granted. The static launch and click helpers are shared with the series list
 * and lessons tests, which reach their screens through them.
 */
package com.wellelin.al8aleez.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import com.wellelin.al8aleez.BuildConfig;
import com.wellelin.al8aleez.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Every text the snackbar may show; the test accepts any one of them rather than a particular
     * one.
     */
    private static final List<String> REMEMBRANCES = Arrays.asList("اللهم إنّي أعوذ بك من الكفر، والفقر، اللهمّ إنّي أعوذ بك من عذاب القبر لا إله إلا أنت.", "سبحان الله", "الحمد لله", "لا إاله إلا الله", "الله اكبر", "استغفر الله", "يا ربّ لك الحمد كما ينبغي لجلال وجهك وعظيم سلطانك", "اللهم اجعل هذا اليوم فرج علي من ضاقت به الدنيا", "لا حول ولا قوة إلا بالله", "سبحان الله وبحمده سبحان الله العظيم", "حسبي الله لا إله إلا هو عليه توكلت وهو رب العرش العظيم ", "رضيت بالله ربّاً وبالإسلام ديناً وبمحمّدٍ صلّى الله عليه وسلم نبيّاً ورسولاً. ");

    /** Starts the activity that the manifest's launcher entry names, as Android does. */
    static Activity launch() throws Exception {
        // Resolving through the package manager checks that the manifest's launcher entry names
        // MainActivity, not just that the class can be built.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        // Runs posted work, such as showing the snackbar, before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void openingShowsFourButtonsAndARemembrance() throws Exception {
        Activity activity = launch();
        assertTrue(activity instanceof MainActivity);
        for (int id : new int[]{R.id.lessonsBtn, R.id.shareBtn, R.id.ratBtn, R.id.get_more}) {
            Button button = activity.findViewById(id);
            assertTrue(button.isShown() && button.getText().length() > 0);
        }
        TextView snackbar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertTrue(snackbar.isShown());
        assertTrue(REMEMBRANCES.contains(snackbar.getText().toString()));
    }

    /** Clicks a home button and returns the intent that it started. */
    static Intent click(int id) throws Exception {
        Activity activity = launch();
        // Launch itself records the overlay permission request, so clearing first makes the
        // returned intent the one the click started.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void lessonsButtonOpensTheSeriesList() throws Exception {
        assertEquals(SelselaActivity.class.getName(), click(R.id.lessonsBtn).getComponent().getClassName());
    }

    @Test
    public void shareButtonOpensAChooserOverTheSharedText() throws Exception {
        Intent chooser = click(R.id.shareBtn);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("شير * الخير", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the actual send intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("دكتور محد الغليظ", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.etateck.al8aleez"));
    }

    @Test
    public void rateButtonOpensTheStorePage() throws Exception {
        Intent intent = click(R.id.ratBtn);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.wellelin.al8aleez", intent.getDataString());
    }

    @Test
    public void moreAppsButtonOpensTheDeveloperPage() throws Exception {
        Intent intent = click(R.id.get_more);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Apps", intent.getDataString());
    }

    @Test
    public void overlayPermissionIsAskedForUntilGranted() throws Exception {
        Activity activity = launch();
        // The request is made during launch, so it is the first start recorded with a result code.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        assertEquals("package:" + BuildConfig.APPLICATION_ID, asked.intent.getDataString());
        assertEquals(MainActivity.ACTION_PERMISSION_REQUEST_CODE, asked.requestCode);

        // A cancelled result while canDrawOverlays is still false leads to a second request.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());

        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        // Once the permission is granted, the result starts no further request.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
