package com.wellelin.al8aleez.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.wellelin.al8aleez.BuildConfig;
import com.wellelin.al8aleez.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final List<String> REMEMBRANCES = Arrays.asList("اللهم إنّي أعوذ بك من الكفر، والفقر، اللهمّ إنّي أعوذ بك من عذاب القبر لا إله إلا أنت.", "سبحان الله", "الحمد لله", "لا إاله إلا الله", "الله اكبر", "استغفر الله", "يا ربّ لك الحمد كما ينبغي لجلال وجهك وعظيم سلطانك", "اللهم اجعل هذا اليوم فرج علي من ضاقت به الدنيا", "لا حول ولا قوة إلا بالله", "سبحان الله وبحمده سبحان الله العظيم", "حسبي الله لا إله إلا هو عليه توكلت وهو رب العرش العظيم ", "رضيت بالله ربّاً وبالإسلام ديناً وبمحمّدٍ صلّى الله عليه وسلم نبيّاً ورسولاً. ");

    /** Starts the activity that the manifest's launcher entry names, as Android does. */
    static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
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
}
