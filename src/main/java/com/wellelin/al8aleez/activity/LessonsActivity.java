/*
 * Plays a list of audio lessons bundled as raw resources, with the list picked by a series name
 * passed in the launching intent. It offers play/pause, next/previous, 5-second seek, a seek bar
 * refreshed every 10 ms, and repeat-all, repeat-one and shuffle modes kept in shared preferences.
 * onCreate reads the saved modes, fills lessonList, wires the adapter and click listeners, creates
 * the notification channel and registers a receiver for notification button broadcasts. Each track
 * change calls playSong, which releases the old player, builds a new one and, in its prepared
 * callback, starts playback, the seek refresh loop and the notification. The index field marks the
 * playing lesson, and the title text, the notification and next/previous all read it.
 */
package com.wellelin.al8aleez.activity;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.wellelin.al8aleez.Adapter.LessonsAdapter;
import com.wellelin.al8aleez.Models.Lesson;
import com.wellelin.al8aleez.Playable;
import com.wellelin.al8aleez.R;
import com.wellelin.al8aleez.notification.CreateNotificationMP;
import com.wellelin.al8aleez.services.OnClearFormRecentService;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Implements OnCompletionListener so the activity itself can be handed to setOnCompletionListener,
 * and Playable, whose onTrack methods the broadcast receiver calls for notification buttons.
 */
public class LessonsActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener, Playable {

    private RecyclerView recyclerView;
    private LessonsAdapter adapter;
    private MediaPlayer mediaPlayer;
    private SeekBar seekBar;
    /**
     * play is a single play/pause toggle whose background icon shows the state; repeat and repeat1
     * take turns being visible, so only one of them shows at a time.
     */
    private ImageButton play, repeat, repeat1, shuffle, seekBackward, seekForward, playNext, playPrev;
    private RelativeLayout root;
    private TextView current;
    /**
     * Used to blink the lesson title while paused; setting their repeat count back to 0 stops the
     * blinking after the current cycle when playback resumes.
     */
    private AlphaAnimation fadeIn, fadeOut;
    /**
     * Series name read from the "SELSELA_NAME" extra; listL matches it to choose which lessons to
     * load.
     */
    private String name;
    /**
     * Position of the current lesson in lessonList, starting at 0.
     */
    private int index = 0;
    /**
     * Filled once by listL; its order is the playback order for next, previous and repeat-all, and
     * the same list object is given to the adapter.
     */
    private List<Lesson> lessonList = new ArrayList<>();


    /**
     * Preference file name and keys for the three playback mode flags written by saveData and read
     * by loadData.
     */
    public static final String SHARED_PREFS = "shared_prefs";
    public static final String REPEAT = "repeat";
    public static final String REPEAT1 = "repeat1";
    public static final String SHUFFLE = "shuffle";

    /**
     * onCompletion tests these in the order repeat, shuffle, repeat-one, so if more than one is
     * true the earlier one wins.
     */
    private boolean isRepeat = true;
    private boolean isRepeat1 = false;
    private boolean isShuffle = false;
    /**
     * Set by the first back press and cleared 2000 ms later; a second press while it is true
     * exits.
     */
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Assigned in createChannel on Android O and later, and fetched again in onDestroy so the
     * cancel also works on older versions.
     */
    NotificationManager notificationManager;


    /**
     * Created when the activity is constructed, so it posts to the main thread's looper; it drives
     * the repeating mRunnable.
     */
    private Handler mHandler = new Handler();


    /**
     * Only tested for null in playSong, where a non-null value lets the prepared listener be
     * attached.
     */
    private String urls;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lessons);
        // Views must be found before anything touches them, and loadData must run before upButtons
        // so the buttons reflect the saved modes.
        initViews();
        loadData();

        // Get the bundle
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // name must be set before listL runs, because listL switches on it.
            name = bundle.getString("SELSELA_NAME");


        }
        YoYo.with(Techniques.FadeIn).playOn(root);

        // listL has to fill lessonList before the adapter is built from it.
        listL();
        urls = "http://ia600107.us.archive.org/27/items/media-way2Allah-53894/tkhel_enk_htthsd_3le_alblaa_-_brnamg_tkhel_alhlka_alsamna_3shr.mp3";

        // The adapter must exist before clickLis, which sets its item click listener.
        adapter = new LessonsAdapter(lessonList);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);


        // Sets the repeat, repeat-one and shuffle icons from the flags just loaded.
        upButtons();
        clickLis();

        // fadeIn goes from alpha 0 to 1 and fadeOut from 1 to 0; their timing is set when a pause
        // starts the blinking.
        fadeIn = new AlphaAnimation(0, 1);
        fadeOut = new AlphaAnimation(1, 0);

        // The channel has to exist before playSong posts the first notification.
        createChannel();// create channel

        // register broadcast reserver

        registerReceiver(broadcastReceiver, new IntentFilter("TRACKS_TRACKS"));
        // start service
        startService(new Intent(getBaseContext(), OnClearFormRecentService.class));
    }

    @Override
    public void onBackPressed() {
        // True only if this is the second press within 2000 ms of the first.
        if (doubleBackToExitPressedOnce) {
            if (mediaPlayer != null) {
                // Resets and releases the player and nulls the field so onDestroy's stopPlayer
                // check is skipped.
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            super.onBackPressed();
            finish();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(LessonsActivity.this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // Clears the flag after 2000 ms. Example: press at 0 s shows the toast, press at 1.5 s
        // exits, but a press at 2.5 s shows the toast again.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;

            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        // Releases the player so audio does not outlive the activity.
        if (mediaPlayer != null) {
            stopPlayer();
        }
        // Stops the seek refresh loop, which otherwise reposts itself every 10 ms and keeps
        // referring to this activity.
        mHandler.removeCallbacks(mRunnable);
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(broadcastReceiver);
        // Fetched again here because createChannel only assigns the field on Android O and later.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Removes the playback notification posted with CreateNotificationMP.NOTIFICATION_ID.
            notificationManager.cancel(CreateNotificationMP.NOTIFICATION_ID);
        }
        super.onDestroy();
    }


    /**
     * Splits milliseconds into zero-padded hours, minutes and seconds. Example: 3,725,000 ms gives
     * hours 1, minutes 125,000 / 60,000 = 2, seconds 5,000 / 1,000 = 5, so "01:02:05".
     */
    private String getTimeString(long millis) {
        StringBuffer buffer = new StringBuffer();
        final int hours = (int) (millis / 3600000);
        final int minutes = (int) ((millis % 3600000) / 60000);
        final int seconds = (int) ((millis % 60000) / 1000);
        buffer.append(String.format("%02d", hours))
                .append(":")
                .append(String.format("%02d", minutes))
                .append(":")
                .append(String.format("%02d", seconds));
        return buffer.toString();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Called when a track ends; the flags choose the next track, and with none set playback
        // just stops.
        if (isRepeat) {
            // Repeat-all wraps at the end. Example: with 13 lessons, index 12 fails this test, so
            // lesson 0 plays next.
            if (index < lessonList.size() - 1) {
                stopPlayer();// stop the previous song before merge mediaplayer
                playSong(lessonList.get(index + 1).getAudio());
                // index moves after playSong is called; the prepared callback reads index later
                // for the notification.
                index++;
                current.setText(lessonList.get(index).getName());
            } else {
                stopPlayer();
                playSong(lessonList.get(0).getAudio());
                index = 0;
                current.setText(lessonList.get(0).getName());
            }
        } else if (isShuffle) {
            // nextInt(size) picks any position from 0 to size - 1, which can be the lesson that
            // just ended; playSong releases the old player itself.
            index = new Random().nextInt(lessonList.size());
            playSong(lessonList.get(index).getAudio());
            current.setText(lessonList.get(index).getName());
        } else if (isRepeat1) {
            // Repeat-one replays the same index, so the title is left as it is.
            playSong(lessonList.get(index).getAudio());

        } else {

            // No mode is on: playback ends on this track and the button shows the play icon again.
            play.setBackgroundResource(R.drawable.ic_play_circle_filled_24dp);
        }
    }


    /**
     * Called after every mode toggle; apply writes the three flags without blocking the main
     * thread.
     */
    private void saveData() {
        SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(REPEAT, isRepeat);
        editor.putBoolean(REPEAT1, isRepeat1);
        editor.putBoolean(SHUFFLE, isShuffle);

        editor.apply();
    }

    /**
     * When nothing is saved, repeat-all starts on and the other two start off.
     */
    private void loadData() {
        SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);


        isRepeat = sharedPreferences.getBoolean(REPEAT, true);
        isRepeat1 = sharedPreferences.getBoolean(REPEAT1, false);
        isShuffle = sharedPreferences.getBoolean(SHUFFLE, false);

    }


    /**
     * Releases the current player and builds a new one from a raw resource. Playback, the seek
     * refresh, the notification and the completion listener are all set up only inside the
     * prepared callback. urls is assigned in onCreate, so after onCreate this branch always runs.
     */
    public void playSong(int rId) {
        // Releases any current player first so only one player exists at a time.
        stopPlayer();
        // MediaPlayer.create returns a player already prepared for the given raw resource id.
        mediaPlayer = MediaPlayer.create(this, rId);


        if (urls != null) {
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    // to use runnble
                    seekBar = findViewById(R.id.seekBar);
                    // Runs one refresh now; the runnable then reposts itself every 10 ms.
                    mRunnable.run();
                    play.setVisibility(View.VISIBLE);

                    // Create notification when start play
                    CreateNotificationMP.createNot(LessonsActivity.this, lessonList.get(index),
                            R.drawable.ic_pause_circle_filled_black_24dp, index, lessonList.size() - 1);
                    play.setBackgroundResource(R.drawable.ic_pause_circle_filled_black_24dp);
                    // The completion listener is attached here, so it is set on each newly created
                    // player.
                    mediaPlayer.setOnCompletionListener(LessonsActivity.this);
                }
            });
        }
    }

    /**
     * Releases the player and always leaves mediaPlayer null. Callers that check for null, such as
     * the seek buttons and playNextSong, do nothing until playSong assigns a new player.
     */
    public void stopPlayer() {
        if (mediaPlayer != null) {
            // A playing player is stopped and reset before release; an idle one is released
            // directly.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            } else {
                mediaPlayer.release();
                mediaPlayer = null;
            }

        }
    }

    /**
     * Turns the series name into a case number, then adds that series' lessons to lessonList; a
     * name that matches no case leaves x at -1 and adds nothing.
     */
    public void listL() {
        int x = -1;
        // A String switch compares with equals, so the name must match exactly, spaces included.
        switch (name) {
            case "في الطريق":
                x = 0;
                break;
            case "قصة إبراهيم":
                x = 1;
                break;
            case "أيام الحب":
                x = 2;
                break;
            case "تخيل":
                x = 3;
        }
        switch (x) {
            case 0:
                // Each Lesson gets a title, a 1-based number, the text "00:00" and a raw audio
                // resource id; lessons are added in playback order.
                lessonList.add(new Lesson("الحب هو الأصل", 1, "00:00", R.raw.fe_altareeq_love_is_firest));
                lessonList.add(new Lesson("ربنا معاك", 2, "00:00", R.raw.fe_altareeq_allah_with_u));
                lessonList.add(new Lesson("الله يغار", 3, "00:00", R.raw.fe_altareeq_allah_g));
                lessonList.add(new Lesson("الدائرة رقم 3 ", 4, "00:00", R.raw.fe_altareeq_circle_num_three));
                lessonList.add(new Lesson("اتعرف على ربنا ", 5, "00:00", R.raw.fe_altareeq_know_your_alaah));
                lessonList.add(new Lesson("أعظم العقوبات ", 6, "00:00", R.raw.fe_altareeq_greatest_puesh));
                lessonList.add(new Lesson("تذكر ذلك اليوم", 7, "00:00", R.raw.fe_altareeq_rem_that_day));
                lessonList.add(new Lesson(" أنت مش شايف كويس", 8, "00:00", R.raw.fe_altareeq_u_cant_c_wel));
                lessonList.add(new Lesson("من فوق مش بالذوق", 9, "00:00", R.raw.fe_altareeq_over_notclover));
                lessonList.add(new Lesson("اثبت أمامهم", 10, "00:00", R.raw.fe_altareeq_be_stable));
                lessonList.add(new Lesson("ابدأ كالنبي", 11, "00:00", R.raw.fe_altareeq_start_like_alnabi));
                lessonList.add(new Lesson("الخريطة ", 12, "00:00", R.raw.fe_altareeq_map));
                lessonList.add(new Lesson("عيد سعيد ", 13, "00:00", R.raw.fe_altareeq_happy_eid));

                break;
            case 1:
                lessonList.add(new Lesson("خليك طموح", 1, "00:00", R.raw.ibrahim_st_bemm));
                lessonList.add(new Lesson("( 1) بطاقة تعريف ", 2, "00:00", R.raw.ibrahim_st_id_card));
                lessonList.add(new Lesson("( 2) يوم العيد", 3, "00:00", R.raw.ibrahim_st_eid_day));
                lessonList.add(new Lesson("( 3) معجزة الطير", 4, "00:00", R.raw.ibrahim_st__tayer));
                lessonList.add(new Lesson("( 4) الانتقام", 5, "00:00", R.raw.ibrahim_st_reven));
                lessonList.add(new Lesson("( 5) الهجرة", 6, "00:00", R.raw.ibrahim_st_h_is));
                lessonList.add(new Lesson("( 6) هاجر و إسماعيل ", 7, "00:00", R.raw.ibrahim_st_hajar));
                lessonList.add(new Lesson("( 7) زمزم2", 8, "00:00", R.raw.ibrahim_st_zmzam));
                lessonList.add(new Lesson("( 8) الحج ", 9, "00:00", R.raw.ibrahim_st_haj));
                lessonList.add(new Lesson("( 9) الذبيح", 10, "00:00", R.raw.ibrahim_st_zabh));
                break;
            case 2:
                lessonList.add(new Lesson("أنت بتبني نفسك", 1, "00:00", R.raw.love_days_build_youself));
                lessonList.add(new Lesson("اغتنم الفرصة", 2, "00:00", R.raw.love_days_chance));
                lessonList.add(new Lesson("اختار الأفضل", 3, "00:00", R.raw.love_days_choose_best));
                lessonList.add(new Lesson("في الموعد", 4, "00:00", R.raw.love_days_in_time));
                lessonList.add(new Lesson("فرَّح ربنا", 5, "00:00", R.raw.love_days_make_god_happy));
                lessonList.add(new Lesson("اشتقت إليك", 6, "00:00", R.raw.love_days_missed_u));
                lessonList.add(new Lesson("اقترب من الله بإسعاد الناس", 7, "00:00", R.raw.love_days_neer_from_allah));
                lessonList.add(new Lesson("أين الراحة", 8, "00:00", R.raw.love_days_where_comf));
                lessonList.add(new Lesson("أنت أقوى بهم", 9, "00:00", R.raw.love_days_you_strong));


                break;
            case 3:
                lessonList.add(new Lesson("تخيل نفسك في ظل عرش الله", 1, "00:00", R.raw.takhial__allah_shadow));
                lessonList.add(new Lesson("تخيل ان الله معك", 2, "00:00", R.raw.takhial__allah_with_you));
                lessonList.add(new Lesson("تخيل إن ربنا بيذكرك باسمك-تخيل ", 3, "00:00", R.raw.takhial_allah_say_yr_name));
                lessonList.add(new Lesson("تخيل النبي صلى الله عليه وسلم على بابك", 4, "00:00", R.raw.takhial_alnabi_on_the_door));
                lessonList.add(new Lesson("تخيل أول لقاء لك مع الله", 5, "00:00", R.raw.takhial_ffirst_meet));
                lessonList.add(new Lesson("تخيل كل المسلمين أنت ماذا سيحدث؟", 6, "00:00", R.raw.takhial_my_greets));
                lessonList.add(new Lesson("تخيل هتشوف ربنا بعينك", 7, "00:00", R.raw.takhial_see_allah));
                lessonList.add(new Lesson("تخيل هتشوف ربنا بعينك_2", 8, "00:00", R.raw.takhial_you_see_allah2));
                lessonList.add(new Lesson("تخيل إن حل أي مشكلة في يدك", 9, "00:00", R.raw.takhial_the_soution));
                lessonList.add(new Lesson("تخيل انك سبب في فرح الله", 10, "00:00", R.raw.takhial_u_make_god_happy));
                lessonList.add(new Lesson("تخيل انك شايف كتاب حسناتك وسيئاتك", 11, "00:00", R.raw.takhial_u_see_book));
                lessonList.add(new Lesson("أنت بس المستفيد", 12, "00:00", R.raw.takhial_you_benfit));
                lessonList.add(new Lesson("تخيل إنك مُفلس و لازم تحاسب ", 13, "00:00", R.raw.takhial_you_dont_have_mon));
                lessonList.add(new Lesson("تخيل انك شايف مكانك في الجنة", 14, "00:00", R.raw.takhial_you_see_position));
                lessonList.add(new Lesson("تخيل انك مع النبي في الجنة", 15, "00:00", R.raw.takhial_you_with_nabi));
                lessonList.add(new Lesson("تخيل أجرك و مش هتبطل طاعة", 16, "00:00", R.raw.takhial_yourreward));
                break;

        }

    }


    private void initViews() {
        // Starts with a non-null, unprepared player, so the play button's null checks pass before
        // any lesson has been chosen.
        mediaPlayer = new MediaPlayer();
        root = findViewById(R.id.rootLayout);
        play = findViewById(R.id.play);
        seekBackward = findViewById(R.id.backward);
        seekForward = findViewById(R.id.forward);
        playNext = findViewById(R.id.playNext);
        playPrev = findViewById(R.id.playPrev);
        repeat = findViewById(R.id.repeatBtn);
        repeat1 = findViewById(R.id.repeatBtn1);
        shuffle = findViewById(R.id.shuffleBtn);
        current = findViewById(R.id.currentLesson);
        recyclerView = findViewById(R.id.lessonsRV);


    }

    // Updates the seek bar and time texts, then reschedules itself
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the refresh while no player exists, for example between stopPlayer and the
            // next create.
            if (mediaPlayer != null) {
                // For seek bar
                int duration = mediaPlayer.getDuration();
                // The seek bar maximum is the duration in milliseconds, so a progress value can be
                // passed straight to seekTo.
                seekBar.setMax(duration);

                // For time text
                TextView totalTime = findViewById(R.id.totalTime);
                // Example: a duration of 754,000 ms shows as "00:12:34".
                totalTime.setText(getTimeString(duration));

                // For seek bar
                int pos = mediaPlayer.getCurrentPosition();
                seekBar.setProgress(pos);
                // For time text
                TextView currentTime = findViewById(R.id.currentTime);
                currentTime.setText(getTimeString(pos));


                // Sets the listener again on each tick; only user drags cause a seek.
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // fromUser is false for the loop's own setProgress calls, so those do not
                        // seek the player back to where it already is.
                        if (mediaPlayer != null && fromUser) {
                            mediaPlayer.seekTo(progress);
                        }

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });


            }

            // Reposts even while mediaPlayer is null, so the loop keeps running and picks up the
            // next player playSong assigns, until onDestroy removes it.
            mHandler.postDelayed(this, 10);//10ms

        }
    };


    /**
     * Sets icons from the saved flags: each of the three single-mode cases gets its own icons, and
     * any other mix, including all off, falls to the last branch, which shows both repeat and
     * shuffle as off.
     */
    private void upButtons() {
        if (isRepeat && !isRepeat1 && !isShuffle) {
            repeat.setBackgroundResource(R.drawable.ic_repeat);
        } else if (!isRepeat && isRepeat1 && !isShuffle) {
            repeat1.setVisibility(View.VISIBLE);
            repeat.setVisibility(View.GONE);
            repeat1.setBackgroundResource(R.drawable.ic_repeat_one_black_24dp);
        } else if (!isRepeat && !isRepeat1 && isShuffle) {

            shuffle.setBackgroundResource(R.drawable.ic_shuffle);
            repeat.setBackgroundResource(R.drawable.ic_repeat_off);
        } else {
            repeat.setVisibility(View.VISIBLE);
            repeat1.setVisibility(View.GONE);
            shuffle.setBackgroundResource(R.drawable.ic_shuffle_off);
            repeat.setBackgroundResource(R.drawable.ic_repeat_off);

        }

    }

    // show dialg not internet
    public AlertDialog.Builder buildDialog(Context c) {

        // Builds and shows the dialog, then returns the builder; because it cannot be cancelled,
        // the user has to pick Ok or Try Again.
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle("No Internet Connection");
        builder.setMessage("You need to have Mobile Data or wifi to access this. Press ok to Exit");

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Ok closes the activity.
                finish();
            }
        });
        builder.setNegativeButton("Try Again", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Try Again recreates the activity, which runs onCreate again.
                recreate(); //Activity restart

            }
        });
        builder.setCancelable(false);
        builder.show();
        return builder;
    }

///////////// Notification
///////////////////////////////////////////////////////////////////////////////////////////////

    private void createChannel() {

        // Notification channels exist only from Android O onward; older versions post without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // IMPORTANCE_LOW shows the notification without making a sound.
            NotificationChannel notificationChannel = new NotificationChannel(CreateNotificationMP.CHANNEL_ID, "الغليظ"
                    , NotificationManager.IMPORTANCE_LOW);

            notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }

        }


    }

    @Override
    public void onTrackPrev() {
        // playPrevSong updates index first, so the notification and title below show the new
        // lesson.
        playPrevSong();
        CreateNotificationMP.createNot(LessonsActivity.this, lessonList.get(index),
                R.drawable.ic_pause_circle_filled_black_24dp, index, lessonList.size() - 1);
        current.setText(lessonList.get(index).getName());
    }

    @Override
    public void onTrackPlay() {
        // Reposts the notification with the pause icon, then toggles the player between playing
        // and paused.
        CreateNotificationMP.createNot(LessonsActivity.this, lessonList.get(index),
                R.drawable.ic_pause_circle_filled_black_24dp, index, lessonList.size() - 1);
        current.setText(lessonList.get(index).getName());

        // A stopped or paused player resumes; a playing one pauses and the title starts blinking.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();

            fadeIn.setRepeatCount(0);
            fadeOut.setRepeatCount(0);

            play.setVisibility(View.VISIBLE);

            play.setBackgroundResource(R.drawable.ic_pause_circle_filled_black_24dp);


        } else if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            // The two alpha animations are started on the title and then set to repeat forever, so
            // it keeps blinking until a play path sets their repeat count back to 0.
            current.startAnimation(fadeIn);
            current.startAnimation(fadeOut);
            fadeIn.setDuration(400);
            fadeOut.setDuration(400);
            fadeOut.setStartOffset(600);
            fadeIn.setRepeatCount(Animation.INFINITE);
            fadeOut.setRepeatCount(Animation.INFINITE);
            play.setBackgroundResource(R.drawable.ic_play_circle_filled_24dp);
        }

    }

    @Override
    public void onTrackPause() {
        // Same toggle as onTrackPlay, but the notification is posted with the play icon.
        CreateNotificationMP.createNot(LessonsActivity.this, lessonList.get(index),
                R.drawable.ic_play_circle_filled_24dp, index, lessonList.size() - 1);
        current.setText(lessonList.get(index).getName());
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            fadeIn.setRepeatCount(0);
            fadeOut.setRepeatCount(0);

            play.setVisibility(View.VISIBLE);
            play.setBackgroundResource(R.drawable.ic_pause_circle_filled_black_24dp);


        } else if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            current.startAnimation(fadeIn);
            current.startAnimation(fadeOut);
            fadeIn.setDuration(400);
            fadeOut.setDuration(400);
            fadeOut.setStartOffset(600);
            fadeIn.setRepeatCount(Animation.INFINITE);
            fadeOut.setRepeatCount(Animation.INFINITE);
            play.setBackgroundResource(R.drawable.ic_play_circle_filled_24dp);
        }
    }

    @Override
    public void onTrackNext() {
        playNextSong();
        CreateNotificationMP.createNot(LessonsActivity.this, lessonList.get(index),
                R.drawable.ic_pause_circle_filled_black_24dp, index, lessonList.size() - 1);
        current.setText(lessonList.get(index).getName());
    }

    /**
     * Does nothing while the player is null. Otherwise it moves forward and wraps. Example: with 9
     * lessons, index 8 goes to 0.
     */
    private void playNextSong() {
        if (mediaPlayer != null) {
            // Stops the current track before playSong releases it and creates the next one.
            mediaPlayer.stop();// stop the previous song before merge mediaplayer
            if (index < lessonList.size() - 1) {
                playSong(lessonList.get(index + 1).getAudio());
                index++;
                current.setText(lessonList.get(index).getName());
                fadeIn.setRepeatCount(0);
                fadeOut.setRepeatCount(0);
                play.setBackgroundResource(R.drawable.ic_pause_circle_filled_black_24dp);
            } else {
                stopPlayer();
                playSong(lessonList.get(0).getAudio());
                index = 0;
                current.setText(lessonList.get(index).getName());
                fadeIn.setRepeatCount(0);
                fadeOut.setRepeatCount(0);
                play.setBackgroundResource(R.drawable.ic_pause_circle_filled_black_24dp);
            }
        }
    }

    /**
     * Moves back and wraps. Example: with 10 lessons, index 0 goes to 9; does nothing while the
     * player is null.
     */
    private void playPrevSong() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();// stop the previous song before merge mediaplayer
            if (index > 0) {
                playSong(lessonList.get(index - 1).getAudio());
                index--;

                current.setText(lessonList.get(index).getName());
                fadeIn.setRepeatCount(0);
                fadeOut.setRepeatCount(0);
                play.setBackgroundResource(R.drawable.ic_pause_circle_filled_black_24dp);
            } else {
                playSong(lessonList.get(lessonList.size() - 1).getAudio());
                index = lessonList.size() - 1;
                current.setText(lessonList.get(index).getName());
                fadeIn.setRepeatCount(0);
                fadeOut.setRepeatCount(0);
                play.setBackgroundResource(R.drawable.ic_pause_circle_filled_black_24dp);
            }
        }
    }

    // booadcasst  receiver for navigate in buttons and call method
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Notification button presses arrive with their action name in the "actionName" extra.
            String action = intent.getExtras().getString("actionName");

            if (action != null) {
                switch (action) {
                    case CreateNotificationMP.ACTION_PLAY:
                        // The play action pauses when audio is playing and resumes otherwise.
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            onTrackPause();
                        } else {
                            onTrackPlay();
                        }
                        break;

                    case CreateNotificationMP.ACTION_PRE:
                        onTrackPrev();
                        break;

                    case CreateNotificationMP.ACTION_NEXT:
                        onTrackNext();
                        break;
                }
            } else {
                // Shows a toast when the broadcast has no action name.
                Toast.makeText(context, "null", Toast.LENGTH_SHORT).show();
            }
        }
    };

    // Click on RecyclerView Items
    public void clickLis() {

        // A tapped row's position is used directly as the index into lessonList; index is set
        // after playSong starts the new player.
        adapter.setOnClickListener(new LessonsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                fadeIn.setRepeatCount(0);
                fadeOut.setRepeatCount(0);
                Lesson lesson = lessonList.get(position);
                stopPlayer();// stop the previous song before merge mediaplayer
                playSong(lesson.getAudio());
                current.setText(lesson.getName());
                index = position;


            }

        });

        repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles modes: repeat-all becomes repeat-one, with the button swapped for
                // repeat1; otherwise repeat-all is turned on and shuffle is cleared.
                if (isRepeat) {
                    isRepeat = false;
                    isRepeat1 = true;
                    repeat.setBackgroundResource(R.drawable.ic_repeat_off);
                    repeat.setVisibility(View.GONE);
                    repeat1.setVisibility(View.VISIBLE);
                    saveData();
                } else {
                    isRepeat = true;
                    isShuffle = false;
                    repeat.setBackgroundResource(R.drawable.ic_repeat);
                    shuffle.setBackgroundResource(R.drawable.ic_shuffle_off);
                    saveData();
                    Toast.makeText(LessonsActivity.this, "وضع التكرار", Toast.LENGTH_SHORT).show();

                }

            }
        });

        repeat1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns repeat-one off and shows the repeat button again; if all flags are now
                // false, playback stops at the end of a track.
                isRepeat1 = false;
                repeat1.setVisibility(View.GONE);
                repeat.setVisibility(View.VISIBLE);
                saveData();
            }
        });

        shuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning shuffle on clears both repeat modes so onCompletion reaches the shuffle
                // branch.
                if (isShuffle) {
                    isShuffle = false;

                    shuffle.setBackgroundResource(R.drawable.ic_shuffle_off);

                    saveData();
                } else {
                    isShuffle = true;
                    shuffle.setBackgroundResource(R.drawable.ic_shuffle);
                    isRepeat = false;
                    isRepeat1 = false;
                    repeat.setVisibility(View.VISIBLE);
                    repeat.setBackgroundResource(R.drawable.ic_repeat_off);
                    repeat1.setVisibility(View.GONE);
                    saveData();
                    Toast.makeText(LessonsActivity.this, "وضع التشغيل العشوائي ", Toast.LENGTH_SHORT).show();
                }
            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dashed placeholder title means no lesson has been picked yet, so the first
                // lesson is started.
                if (mediaPlayer!= null && !mediaPlayer.isPlaying() && current.getText().equals("------------------")) {
                    mediaPlayer.start();

                    playSong(lessonList.get(0).getAudio());
                    current.setText(lessonList.get(0).getName());

                    fadeIn.setRepeatCount(0);
                    fadeOut.setRepeatCount(0);
                    play.setBackgroundResource(R.drawable.ic_pause_circle_filled_black_24dp);
                }

                // Plain toggle: resume if not playing, otherwise pause and start the title
                // blinking.
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                    fadeIn.setRepeatCount(0);
                    fadeOut.setRepeatCount(0);
                    play.setVisibility(View.VISIBLE);
                    play.setBackgroundResource(R.drawable.ic_pause_circle_filled_black_24dp);


                } else if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    current.startAnimation(fadeIn);
                    current.startAnimation(fadeOut);
                    fadeIn.setDuration(400);
                    fadeOut.setDuration(400);
                    fadeOut.setStartOffset(600);
                    fadeIn.setRepeatCount(Animation.INFINITE);
                    fadeOut.setRepeatCount(Animation.INFINITE);
                    play.setBackgroundResource(R.drawable.ic_play_circle_filled_24dp);
                }


            }
        });

        seekBackward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer!= null){
                    int mCurrentPosition = mediaPlayer.getCurrentPosition();
                    // Goes back 5000 ms but not below 0. Example: at 3000 ms it seeks to 0.
                    mediaPlayer.seekTo(Math.max(mCurrentPosition - 5000, 0)); // 5 sec -
                }

            }
        });
        seekForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer!= null){
                    int mCurrentPosition = mediaPlayer.getCurrentPosition();
                    // Goes forward 5000 ms but not past the duration. Example: at 118,000 ms in a
                    // 120,000 ms track it seeks to 120,000.
                    mediaPlayer.seekTo(Math.min(mCurrentPosition + 5000, mediaPlayer.getDuration())); // 5 sec +
                }

            }
        });

        playNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen next and previous buttons share the wrapping logic used by the
                // notification actions.
                playNextSong();
            }
        });

        playPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPrevSong();
            }
        });
    }
}
