/*
 * Drives the lessons screen under Robolectric, reaching it the way a user does: home screen, then
 * series list, then a tap on a series row. Each test then checks what the screen, its MediaPlayer,
 * seek bar, mode buttons and player notification show. Before each test the shadow player is told
 * how long every source lasts, and every player the code creates is recorded in players, so the
 * newest entry is the screen's current player. The choreographer is paused, and the helpers move
 * the main looper's clock by fixed steps themselves, so every interaction is followed by idle or
 * an explicit idleFor.
 */
package com.wellelin.al8aleez.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellelin.al8aleez.R;
import com.wellelin.al8aleez.notification.CreateNotificationMP;
import com.wellelin.al8aleez.services.OnClearFormRecentService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LessonsActivityTest {

    /** 1 h 2 min 3.456 s, the length Robolectric's player gives every lesson. */
    static final int DURATION = 3723456;
    static final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void tellThePlayerAboutTheLessons() {
        players.clear();
        // Each data source reports DURATION ms with a preparation delay of 0, so prepare completes
        // at once and no clock time is needed before playback starts.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        // The record that player() and assertOnlyTheCurrentPlayerIsKept read; it must be set
        // before the screen is built so its first player is caught.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** Opens the lessons of the series at this row of the series list, as a tap on it does. */
    static ActivityController<LessonsActivity> open(int series) throws Exception {
        // Builds a new home screen and series list on each call; a test that opens several series
        // from one list passes that list to the two-argument form instead.
        return open(SelselaActivityTest.openSeriesList(), series);
    }

    static ActivityController<LessonsActivity> open(Activity list, int series) {
        SelselaActivityTest.row(list, series).performClick();
        // Robolectric records the start of LessonsActivity but does not perform it, so the
        // recorded intent, carrying the series name, is built here as a real activity.
        return start(shadowOf(list).getNextStartedActivity());
    }

    static ActivityController<LessonsActivity> start(Intent intent) {
        // While a lesson plays, the seek bar's 10 ms runnable redraws the screen; if every frame
        // moved the clock on, idling would never end. The tests move the clock themselves.
        ShadowChoreographer.setPaused(true);
        // setup takes the activity through create, start, resume and the first layout before the
        // shadow of its player can be changed.
        ActivityController<LessonsActivity> controller = Robolectric.buildActivity(LessonsActivity.class, intent).setup();
        // The screen's first player has no source; as on Android, a call on it reports an error.
        shadowOf(player()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Runs the work posted during setup, such as the first frame's layout of the lesson list.
        idle();
        return controller;
    }

    /** The player made last, which is the screen's current one. */
    static MediaPlayer player() {
        // Relies on creation order: any player the screen makes later becomes the current one
        // here.
        return players.get(players.size() - 1);
    }

    /** Runs what is due within one frame; a frame lets the messages held behind a redraw through. */
    static void idle() {
        // As the choreographer is paused, the clock moves only here and in explicit idleFor calls;
        // 20 ms covers two runs of the 10 ms seek bar runnable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static View row(Activity activity, int position) {
        RecyclerView rv = activity.findViewById(R.id.lessonsRV);
        // The RecyclerView binds only rows near the visible area; scrolling and idling lets it lay
        // the row out, since findViewHolderForAdapterPosition returns null for an unbound row.
        rv.scrollToPosition(position);
        idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String rowName(Activity activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.lessonName)).getText().toString();
    }

    static void tap(Activity activity, int position) {
        row(activity, position).performClick();
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int picture(Activity activity, int id) {
        // Returns the drawable resource the background was inflated from, so pictures are compared
        // as R.drawable ids.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    static Notification notification(Activity activity) {
        // Returns null while nothing is posted under this id, which the closing and recents tests
        // check for.
        return shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(88);
    }

    /** Checks that every player but the current one was released. */
    static void assertOnlyTheCurrentPlayerIsKept() {
        // subList drops the newest player; with a single player the loop checks nothing. END is
        // the shadow state after release().
        for (MediaPlayer player : players.subList(0, players.size() - 1)) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
    }

    /** Plays the current lesson, of 1 s, to its end. */
    static void finishLesson() {
        // Works only after the test has set every lesson to 1000 ms: that much clock reaches the
        // completion, and the extra idle lets a next lesson be prepared and started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        idle();
    }

    @Test
    public void listsEachSeriesLessonsWithTheirAudio() throws Exception {
        // Expected lesson counts of the four series, in the order of the series list.
        int[] counts = {13, 10, 9, 16};
        Activity list = SelselaActivityTest.openSeriesList();
        for (int series = 0; series < 4; series++) {
            Activity activity = open(list, series).get();
            assertEquals(counts[series], ((RecyclerView) activity.findViewById(R.id.lessonsRV)).getAdapter().getItemCount());
            tap(activity, 0);
            Set<Integer> audio = new HashSet<>();
            // Steps through every lesson with playNext from row 0; the last click wraps back to
            // the first lesson, but nothing is checked after it.
            for (int i = 0; i < counts[series]; i++) {
                assertEquals(rowName(activity, i), text(activity, R.id.currentLesson));
                assertEquals("raw", activity.getResources().getResourceTypeName(shadowOf(player()).getSourceResId()));
                audio.add(shadowOf(player()).getSourceResId());
                click(activity, R.id.playNext);
            }
            // A set as large as the lesson count shows that no two lessons of a series share an
            // audio resource.
            assertEquals(counts[series], audio.size());
        }
    }

    @Test
    public void anUnknownSeriesListsNothing() {
        // Skips the series list and passes a name that matches no series, so the screen starts
        // with an empty list.
        Activity activity = start(new Intent().putExtra("SELSELA_NAME", "no such series")).get();
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.lessonsRV)).getAdapter().getItemCount());
        // The placeholder the title shows while no lesson has been chosen.
        assertEquals("------------------", text(activity, R.id.currentLesson));
    }

    @Test
    public void tappingALessonPlaysIt() throws Exception {
        Activity activity = open(2).get();
        tap(activity, 3);
        assertEquals("في الموعد", text(activity, R.id.currentLesson));
        assertEquals(R.raw.love_days_in_time, shadowOf(player()).getSourceResId());
        assertTrue(player().isPlaying());
        assertEquals(R.drawable.ic_pause_circle_filled_black_24dp, picture(activity, R.id.play));

        // 3005 ms is three seconds plus a margin, so the 10 ms seek bar updates have passed 3000
        // by the time the checks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3005));
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        assertEquals(DURATION, seekBar.getMax());
        assertTrue(seekBar.getProgress() >= 3000);
        // 3723456 ms is 1 h 2 min 3.456 s, shown as 01:02:03 with the milliseconds dropped; 3005
        // ms likewise shows as 00:00:03.
        assertEquals("01:02:03", text(activity, R.id.totalTime));
        assertEquals("00:00:03", text(activity, R.id.currentTime));
        assertEquals("في الموعد", notification(activity).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void playButtonStartsTheFirstLessonThenToggles() throws Exception {
        Activity activity = open(0).get();
        assertEquals("------------------", text(activity, R.id.currentLesson));
        // With no lesson chosen, play starts row 0 of the series.
        click(activity, R.id.play);
        assertEquals("الحب هو الأصل", text(activity, R.id.currentLesson));
        assertTrue(player().isPlaying());

        click(activity, R.id.play);
        assertFalse(player().isPlaying());
        assertEquals(R.drawable.ic_play_circle_filled_24dp, picture(activity, R.id.play));
        // Pausing sets an infinitely repeating animation on the title; resuming sets the repeat
        // count of that same Animation object to 0, so it stops after its current run.
        Animation blink = activity.findViewById(R.id.currentLesson).getAnimation();
        assertEquals(Animation.INFINITE, blink.getRepeatCount());

        click(activity, R.id.play);
        assertTrue(player().isPlaying());
        assertEquals(R.drawable.ic_pause_circle_filled_black_24dp, picture(activity, R.id.play));
        assertEquals(0, blink.getRepeatCount());
    }

    @Test
    public void seekButtonsAreClampedAndTheSeekBarSeeks() throws Exception {
        Activity activity = open(0).get();
        tap(activity, 0);
        // Three seconds in, a backward click lands on 0 rather than below it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // Paused, so that the position stays where each seek puts it.
        click(activity, R.id.play);
        MediaPlayer player = player();
        click(activity, R.id.backward);
        assertEquals(0, player.getCurrentPosition());
        click(activity, R.id.forward);
        // Forward from 0 reaches 5000, the forward step.
        assertEquals(5000, player.getCurrentPosition());

        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        // Calls the listener directly with fromUser true, as a drag by the user would.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, DURATION - 2000, true);
        idle();
        assertEquals(DURATION - 2000, player.getCurrentPosition());
        click(activity, R.id.forward);
        // From 2000 ms before the end, one forward step of 5000 stops at DURATION rather than
        // passing it.
        assertEquals(DURATION, player.getCurrentPosition());
    }

    @Test
    public void nextAndPreviousWrapAtBothEnds() throws Exception {
        Activity activity = open(2).get();
        // Row 8 is the last of the nine lessons of series 2; next wraps to row 0, and two clicks
        // on previous go back to row 8 and then row 7.
        tap(activity, 8);
        click(activity, R.id.playNext);
        assertEquals("أنت بتبني نفسك", text(activity, R.id.currentLesson));
        assertEquals(R.raw.love_days_build_youself, shadowOf(player()).getSourceResId());
        click(activity, R.id.playPrev);
        assertEquals("أنت أقوى بهم", text(activity, R.id.currentLesson));
        click(activity, R.id.playPrev);
        assertEquals("أين الراحة", text(activity, R.id.currentLesson));
        assertTrue(player().isPlaying());
        assertOnlyTheCurrentPlayerIsKept();
    }

    /** Checks which of the three mode buttons show, and their pictures, on this screen and on the next start. */
    private static Activity assertModes(Activity activity, int repeat, int repeat1, int shuffle) {
        // The second activity is started from the same intent, so each mode must carry over to a
        // new instance of the screen; start also adds that instance's player to players.
        for (Activity a : Arrays.asList(activity, start(activity.getIntent()).get())) {
            // An expected picture of 0 means the button is hidden; only one of the two repeat
            // buttons shows at a time.
            assertEquals(repeat == 0 ? View.GONE : View.VISIBLE, a.findViewById(R.id.repeatBtn).getVisibility());
            assertEquals(repeat1 == 0 ? View.GONE : View.VISIBLE, a.findViewById(R.id.repeatBtn1).getVisibility());
            if (repeat != 0) {
                assertEquals(repeat, picture(a, R.id.repeatBtn));
            }
            assertEquals(shuffle, picture(a, R.id.shuffleBtn));
        }
        return activity;
    }

    @Test
    public void modesCycleAndAreShownAgainOnTheNextStart() throws Exception {
        Activity activity = open(0).get();
        assertModes(activity, R.drawable.ic_repeat, 0, R.drawable.ic_shuffle_off);
        // Repeat cycles from repeat all to repeat one to repeat off; shuffle toggles on its own,
        // and a click on repeat while shuffle is on returns to repeat all with shuffle off.
        click(activity, R.id.repeatBtn);
        assertModes(activity, 0, R.drawable.ic_repeat_one_black_24dp, R.drawable.ic_shuffle_off);
        click(activity, R.id.repeatBtn1);
        assertModes(activity, R.drawable.ic_repeat_off, 0, R.drawable.ic_shuffle_off);
        click(activity, R.id.shuffleBtn);
        assertModes(activity, R.drawable.ic_repeat_off, 0, R.drawable.ic_shuffle);
        click(activity, R.id.repeatBtn);
        assertModes(activity, R.drawable.ic_repeat, 0, R.drawable.ic_shuffle_off);
    }

    @Test
    public void theEndOfALessonFollowsTheMode() throws Exception {
        // Set before the screen is opened so that every player of this test reports 1000 ms and
        // finishLesson reaches each end.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity activity = open(2).get();
        tap(activity, 8);
        // In the starting mode, the end of the last lesson moves on to row 0.
        finishLesson();
        assertEquals("أنت بتبني نفسك", text(activity, R.id.currentLesson));
        assertTrue(player().isPlaying());

        // One click switches to repeat one, so the end of the lesson replays its source on a new
        // player.
        click(activity, R.id.repeatBtn);
        MediaPlayer ended = player();
        finishLesson();
        assertNotSame(ended, player());
        assertEquals(R.raw.love_days_build_youself, shadowOf(player()).getSourceResId());
        assertTrue(player().isPlaying());

        // The shuffled lesson is not fixed, so only its membership among the nine row names is
        // checked.
        click(activity, R.id.shuffleBtn);
        finishLesson();
        assertTrue(player().isPlaying());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            names.add(rowName(activity, i));
        }
        assertTrue(names.contains(text(activity, R.id.currentLesson)));
        assertOnlyTheCurrentPlayerIsKept();

        // Shuffle off again: the end now leaves the same player stopped and the play button
        // showing play.
        click(activity, R.id.shuffleBtn);
        ended = player();
        finishLesson();
        assertEquals(ended, player());
        assertFalse(player().isPlaying());
        assertEquals(R.drawable.ic_play_circle_filled_24dp, picture(activity, R.id.play));
    }

    @Test
    public void backTwiceWithinTwoSecondsReleasesThePlayerAndCloses() throws Exception {
        ActivityController<LessonsActivity> controller = open(0);
        LessonsActivity activity = controller.get();
        tap(activity, 0);
        // The first press only shows a toast; after 2100 ms, past the two-second window, the next
        // press only warns again, and a third press right after it finishes the screen.
        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player()).getState());
    }

    @Test
    public void closingTheScreenStopsThePlayerAndRemovesTheNotification() throws Exception {
        ActivityController<LessonsActivity> controller = open(0);
        tap(controller.get(), 0);
        assertNotNull(notification(controller.get()));
        // Takes the screen through the whole teardown, as the system does when it closes.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player()).getState());
        assertNull(notification(controller.get()));

        // A notification action that comes after the screen is gone finds nothing to drive.
        controller.get().sendBroadcast(new Intent("TRACKS_TRACKS").putExtra("actionName", "actionPlay"));
        // The home screen's snackbar is gone by then, and nothing of this screen runs on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(notification(controller.get()));
        // Duration.ZERO means no task is left queued on the main looper.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void noInternetDialogClosesOrRecreatesTheScreen() throws Exception {
        ActivityController<LessonsActivity> controller = open(0);
        LessonsActivity activity = controller.get();
        // Nothing plays here, and recreate needs frames that move the clock on.
        ShadowChoreographer.setPaused(false);
        activity.buildDialog(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No Internet Connection", shadowOf(dialog).getTitle().toString());
        // The negative button recreates the screen: the controller then holds a new instance, and
        // the old one is not finishing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNotSame(activity, controller.get());
        assertFalse(activity.isFinishing());

        controller.get().buildDialog(controller.get());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(controller.get().isFinishing());
    }

    // The player notification (N1-N3)

    @Test
    public void notificationShowsTheLessonAndLeavesOutPreviousFirstAndNextLast() throws Exception {
        Activity activity = open(2).get();
        // Row 4 lies in the middle of the nine lessons, so previous, play and next all carry an
        // intent; the pause picture shows at index 1 while a lesson plays.
        tap(activity, 4);
        Notification notification = notification(activity);
        assertEquals(CreateNotificationMP.CHANNEL_ID, notification.getChannelId());
        assertEquals("فرَّح ربنا", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.ic_pause_circle_filled_black_24dp, notification.actions[1].getIcon().getResId());
        for (Notification.Action action : notification.actions) {
            assertNotNull(action.actionIntent);
        }

        // On row 0 the previous action at index 0 has no intent, and on row 8 the next action at
        // index 2 has none.
        tap(activity, 0);
        assertNull(notification(activity).actions[0].actionIntent);
        assertNotNull(notification(activity).actions[2].actionIntent);
        tap(activity, 8);
        assertNotNull(notification(activity).actions[0].actionIntent);
        assertNull(notification(activity).actions[2].actionIntent);
    }

    /** Taps the notification's action at this position, as the system sends it. */
    private static void send(Activity activity, int action) throws Exception {
        // The pending intent goes out as a broadcast, which NotificationActionServices turns into
        // one the screen receives, hence the three idles that follow.
        notification(activity).actions[action].actionIntent.send();
        idle(); // NotificationActionServices hands the action on,
        idle(); // the screen receives it,
        idle(); // and a lesson that it starts is prepared
    }

    @Test
    public void notificationActionsReachTheScreen() throws Exception {
        Activity activity = open(2).get();
        tap(activity, 4);
        // Next moves from row 4 to row 5, and the notification title follows; previous then
        // returns to row 4.
        send(activity, 2);
        assertEquals("اشتقت إليك", text(activity, R.id.currentLesson));
        assertEquals("اشتقت إليك", notification(activity).extras.getString(Notification.EXTRA_TITLE));
        send(activity, 0);
        assertEquals("فرَّح ربنا", text(activity, R.id.currentLesson));
        assertTrue(player().isPlaying());

        // Play toggles between pause and play, and the action's icon shows the state that results.
        send(activity, 1);
        assertFalse(player().isPlaying());
        assertEquals(R.drawable.ic_play_circle_filled_24dp, notification(activity).actions[1].getIcon().getResId());
        send(activity, 1);
        assertTrue(player().isPlaying());
        assertEquals(R.drawable.ic_pause_circle_filled_black_24dp, notification(activity).actions[1].getIcon().getResId());
    }

    @Test
    public void removingTheAppFromRecentsRemovesTheNotification() throws Exception {
        Activity activity = open(0).get();
        tap(activity, 0);
        // The first tap starts the recents service; Robolectric only records the start, so the
        // test builds the service from that intent itself.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(OnClearFormRecentService.class.getName(), started.getComponent().getClassName());
        Service service = Robolectric.buildService(OnClearFormRecentService.class, started).create().startCommand(0, 1).get();
        assertNotNull(notification(activity));
        // Stands in for the system removing the task; the service must cancel the notification and
        // stop itself.
        service.onTaskRemoved(activity.getIntent());
        assertNull(notification(activity));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
