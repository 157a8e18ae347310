/*
 * Robolectric tests for the screen that draws a chosen theme, ShowTheme, which is opened with the
 * "showamold" extra or from an editor's preview intent. Most tests first save state, either by
 * clicking an editor's apply button or by writing the SettingsStore directly, and then open
 * ShowTheme and read back its background, text colours and icon list through the shared helpers.
 * The notification and clock tests also drive NLService and the main looper, and they assert only
 * after the looper has run.
 */
package com.melrinex;

import static app.ui.data.SettingKeys.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.data.SettingsStore;

import com.melrinex.Services.NLService;
import com.melrinex.Views.Activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShowThemeTest {

    /**
     * JUnit makes a new instance for each test, so every test gets fresh fields, and the intent
     * below is reused within one test only.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SettingsStore store = new SettingsStore(app);
    private final Intent showamold = new Intent(app, ShowTheme.class).putExtra("showamold", true);
    /**
     * WHITE is -1, the int form of 0xffffffff, which is opaque white in ARGB.
     */
    private static final int RED = 0xffff0000, GREEN = 0xff00ff00, BLUE = 0xff0000ff, WHITE = -1;

    /**
     * setup() takes the activity through create, start, resume and visible, so its views exist and
     * are attached when this returns.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The colours map in order to clock, date and battery text. With set true it writes them,
     * otherwise it asserts them. Fewer than three colours throws ArrayIndexOutOfBoundsException.
     */
    private static void colours(Activity screen, boolean set, int... colours) {
        int[] ids = {R.id.clock, R.id.date, R.id.batrytxt};
        for (int i = 0; i < 3; i++) {
            TextView text = screen.findViewById(ids[i]);
            if (set) text.setTextColor(colours[i]);
            else assertEquals(colours[i], text.getCurrentTextColor());
        }
    }

    private static int background(Activity theme) {
        // Compares by the resource id the background drawable was loaded from, not by its pixels.
        return shadowOf(theme.findViewById(R.id.mainrv).getBackground()).getCreatedFromResId();
    }

    private static int icons(Activity theme) {
        return ((RecyclerView) theme.findViewById(R.id.rv)).getAdapter().getItemCount();
    }

    /**
     * In RED, BLUE, GREEN, the clock is red, the date blue and the battery text green, and the
     * same triple must come back after apply.
     */
    @Test
    public void appliedBuiltInThemeIsDrawnWithItsSavedColours() {
        EditTheme editor = open(EditTheme.class, new Intent().putExtra("id", R.drawable.z3));
        colours(editor, true, RED, BLUE, GREEN);
        // Apply must come before ShowTheme is opened, because the new screen reads what apply
        // saved.
        editor.findViewById(R.id.apply).performClick();

        ShowTheme theme = open(ShowTheme.class, showamold);
        assertEquals(R.drawable.z3, background(theme));
        colours(theme, false, RED, BLUE, GREEN);
    }

    @Test
    public void photoThemeIsFoundByItsImageAndAPreviewDrawsItsExtras() {
        EditMyTheme photoEditor = open(EditMyTheme.class, new Intent()
                .putExtra("imageUri", "file:///sdcard/photo.png").putExtra("Newtheme", true));
        colours(photoEditor, true, WHITE, BLUE, WHITE);
        photoEditor.findViewById(R.id.apply).performClick();
        ShowTheme theme = open(ShowTheme.class, showamold);
        // A photo theme is expected to draw a BitmapDrawable, not a resource id, so background()
        // is not used here.
        assertTrue(theme.findViewById(R.id.mainrv).getBackground() instanceof BitmapDrawable);
        colours(theme, false, WHITE, BLUE, WHITE);

        EditTheme editor = open(EditTheme.class, new Intent().putExtra("id", R.drawable.z5));
        colours(editor, true, WHITE, WHITE, GREEN);
        editor.findViewById(R.id.viewamoled).performClick();
        // The preview is whatever intent the viewamoled click started, so it carries the editor's
        // unsaved id and colours.
        ShowTheme preview = open(ShowTheme.class, shadowOf(editor).getNextStartedActivity());
        assertEquals(R.drawable.z5, background(preview));
        colours(preview, false, WHITE, WHITE, GREEN);
        assertEquals(3, icons(preview));
    }

    @Test
    public void postedNotificationsShowOneIconPerAppWhenNotificationsAreOn() {
        // The store holds strings, so the resource id is saved as its decimal text.
        store.put(THEME_RES_ID, String.valueOf(R.drawable.z3));
        // This instance opens before NOTIFICATION is set to "1" and serves as the
        // notifications-off case.
        ShowTheme off = open(ShowTheme.class, showamold);
        store.put(NOTIFICATION, "1");
        ShowTheme on = open(ShowTheme.class, showamold);
        NLService listener = Robolectric.setupService(NLService.class);
        // The three posts come from two packages, so collapsing duplicate apps should leave 2
        // icons, not 3.
        for (String pkg : new String[]{"com.melrinex", "org.other", "com.melrinex"}) {
            Notification posted = new Notification.Builder(on, "c").setSmallIcon(R.drawable.fb).build();
            listener.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, posted,
                    Process.myUserHandle(), null, 0));
        }
        // Broadcasts and posted work only reach the screens once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();

        // The first broadcast belongs to the first post, so its package is com.melrinex and its
        // icon is fb.
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(NOTIFICATION_ACTION, sent.getAction());
        assertEquals("com.melrinex", sent.getStringExtra("package"));
        assertEquals(R.drawable.fb, sent.getIntExtra(Notification.EXTRA_SMALL_ICON, 0));
        assertEquals(2, icons(on));
        assertEquals(0, icons(off));
    }

    @Test
    public void clockTicksHoursAndMinutesEachSecondWhileAttached() {
        store.put(THEME_RES_ID, String.valueOf(R.drawable.z3));
        TextView clock = open(ShowTheme.class, showamold).findViewById(R.id.clock);
        // Blanking the text makes any later value come from a tick rather than from setup.
        clock.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(clock.getText().toString().matches("\\d\\d:\\d\\d"));
        ((ViewGroup) clock.getParent()).removeView(clock);
        clock.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", clock.getText().toString());
    }
}
