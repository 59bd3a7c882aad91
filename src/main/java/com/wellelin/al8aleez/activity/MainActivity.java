/*
 * Home screen. Each time it is created, it picks a random phrase from a fixed array, saves the
 * chosen index in the private preferences file "prefIndex" under "index", and shows the phrase in
 * a Snackbar. Four buttons open the series list, a share chooser and two store pages. It then
 * requests the draw-over-other-apps permission on API 23 and later. onActivityResult repeats that
 * request each time the settings screen returns without the permission granted, so the prompt
 * keeps coming back until the user grants it.
 */
package com.wellelin.al8aleez.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.wellelin.al8aleez.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.Random;

public class MainActivity extends AppCompatActivity {

    public static final String SHARED_PREFS = "prefIndex";
    public static final String INDEX = "index";
    /**
     * checkPermission uses this request code, and onActivityResult matches it to recognise the
     * return from the overlay settings screen.
     */
    public static int ACTION_PERMISSION_REQUEST_CODE = 5765;

    Button lessons, share, rate, moreApps;
    private int index = 0;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        lessons = findViewById(R.id.lessonsBtn);
        share = findViewById(R.id.shareBtn);
        rate = findViewById(R.id.ratBtn);
        moreApps = findViewById(R.id.get_more);

        final RelativeLayout layout = findViewById(R.id.mainRoot);
        
        final String[] strings = {"اللهم إنّي أعوذ بك من الكفر، والفقر، اللهمّ إنّي أعوذ بك من عذاب القبر لا إله إلا أنت.", "سبحان الله", "الحمد لله", "لا إاله إلا الله", "الله اكبر", "استغفر الله", "استغفر الله", "يا ربّ لك الحمد كما ينبغي لجلال وجهك وعظيم سلطانك", "اللهم اجعل هذا اليوم فرج علي من ضاقت به الدنيا", "لا حول ولا قوة إلا بالله", "سبحان الله وبحمده سبحان الله العظيم", "حسبي الله لا إله إلا هو عليه توكلت وهو رب العرش العظيم ", "رضيت بالله ربّاً وبالإسلام ديناً وبمحمّدٍ صلّى الله عليه وسلم نبيّاً ورسولاً. "};
        // nextInt(length) returns 0 to length - 1. With the 13 entries here, that is 0 to 12,
        // which is always a valid index into strings.
        index = new Random().nextInt(strings.length);
        SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(INDEX, index);
        // apply() writes the value to disk asynchronously, but the in-memory preferences show it
        // at once to any code that reads INDEX from "prefIndex".
        editor.apply();
        final Snackbar snackbar = Snackbar.make(layout, strings[index], Snackbar.LENGTH_LONG);
        // setDuration overrides LENGTH_LONG with an explicit 4000 ms.
        snackbar.setDuration(4000);
        snackbar.show();

        //onClick
        lessons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SelselaActivity.class));
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "دكتور محد الغليظ");
                intent.putExtra(Intent.EXTRA_TEXT, "روائع الدكتو محممد الغليظ \uD83D\uDE0D\uD83D\uDE0D\uD83D\uDC97\uD83D\uDC9D\uD83D\uDC8C  \n https://play.google.com/store/apps/details?id=com.etateck.al8aleez");
                // createChooser asks the user to pick an app on every share, instead of using a
                // remembered default.
                startActivity(Intent.createChooser(intent, "شير * الخير"));
                // The rotate animation runs on the button right after the chooser is launched.
                YoYo.with(Techniques.RotateIn).playOn(share);
            }
        });

        moreApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // ACTION_VIEW with an https URI is handled by whichever installed app can open
                // that address.
                intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Apps"));
                startActivity(intent);
                YoYo.with(Techniques.Landing).playOn(moreApps);
            }
        });

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.wellelin.al8aleez"));
                startActivity(intent);
                YoYo.with(Techniques.Landing).playOn(rate);
            }
        });

        // This runs on every onCreate, including when the activity is recreated, so the permission
        // check repeats each time.
        checkPermission();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ACTION_PERMISSION_REQUEST_CODE) {
            // This branch is reached only after checkPermission has launched the settings screen,
            // which happens only on API 23 and later. That makes the API-23 canDrawOverlays call
            // valid here.
            if (!Settings.canDrawOverlays(this)) {
                checkPermission();
            }
        }
    }

    public void checkPermission(){
        // Settings.canDrawOverlays and ACTION_MANAGE_OVERLAY_PERMISSION exist only from API 23
        // (M), so older devices skip the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                // The "package:" URI opens the overlay setting for this app directly, instead of
                // the full list of apps.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, ACTION_PERMISSION_REQUEST_CODE);
            }
        }
    }
}
