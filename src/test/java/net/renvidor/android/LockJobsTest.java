/*
 * Drives the PIN lock screen in its unlock and set modes by tapping its number keys. After each
 * step it checks the screen's message, whether the screen finishes, and the PIN stored in shared
 * settings. The pin helper maps each digit to a key through KEYS, and message reads back the text
 * the screen shows. Each test logs in through the base class and takes each started screen in turn
 * with next.
 */
package net.renvidor.android;

import static net.renvidor.android.AccountJobsTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.view.lock.ActivityLock;
import net.renvidor.android.view.tab.ActivityTab2;
import net.renvidor.android.view.tab.config.lock.ActivityConfigLock;
import net.renvidor.android.view.tab.config.setting.ActivityConfigSetting;

import org.junit.Test;

/** The 4-digit PIN: unlocking the app, and setting, changing and turning it off in the settings. */
public class LockJobsTest extends AppTestBase {

    /**
     * Indexed by digit, so KEYS[7] is the key for 7; pin relies on this order.
     */
    private static final int[] KEYS = {
            R.id.activity_lock_image_number_0, R.id.activity_lock_image_number_1, R.id.activity_lock_image_number_2,
            R.id.activity_lock_image_number_3, R.id.activity_lock_image_number_4, R.id.activity_lock_image_number_5,
            R.id.activity_lock_image_number_6, R.id.activity_lock_image_number_7, R.id.activity_lock_image_number_8,
            R.id.activity_lock_image_number_9};

    /** With a PIN stored, the logged-in screen asks for it; a wrong PIN is refused, the right one unlocks. */
    @Test
    public void unlockWithPin() {
        // Stored before login, so the logged-in screen is followed by the lock screen in unlock
        // mode.
        Mi3Shared.setLockPw(app(), "2468");
        loginAs("lock16", "pw16", "Lock");
        ActivityLock lock = next(ActivityLock.class);
        // The lock screen is started with no history, so it leaves no back-stack entry once it
        // finishes.
        assertTrue((lock.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
        assertEquals(android.view.View.GONE, lock.findViewById(R.id.activity_lock_text_cancel).getVisibility());

        // A wrong four-digit entry gives the mismatch message and keeps the screen open.
        pin(lock, "2461");
        assertEquals("암호가 일치하지 않습니다.", message(lock));
        assertFalse(lock.isFinishing());
        // Typing 246, deleting the 6 and typing 8 leaves 248: three digits, so nothing is checked
        // yet.
        pin(lock, "246");
        click(lock, R.id.activity_lock_text_delete);
        pin(lock, "8");
        assertFalse(lock.isFinishing());
        // 2488 is a wrong four-digit entry; since the next four taps alone unlock, this entry does
        // not carry over.
        pin(lock, "8");
        assertFalse(lock.isFinishing());
        pin(lock, "2468");
        assertTrue(lock.isFinishing());
        // Unlocking also marks the lock as passed for the app in the foreground.
        assertTrue(Mi3Foreground.get().isPassLockScreen());
    }

    /** Back on the lock screen closes the app's screens. */
    @Test
    public void backOnLockClosesApp() {
        Mi3Shared.setLockPw(app(), "1111");
        ActivityTab2 tab = loginAs("lock16b", "pw16", "Lock");
        ActivityLock lock = next(ActivityLock.class);
        // idle runs the work posted by the back press before both screens are checked.
        lock.onBackPressed();
        idle();
        assertTrue(lock.isFinishing());
        assertTrue(tab.isFinishing());
    }

    /** Set a PIN from the settings, change it (a mismatch starts over), then turn it off. */
    @Test
    public void setChangeAndTurnOffPin() {
        ActivityTab2 tab = loginAs("lock17", "pw17", "Lock");
        click(tab, R.id.fragment_config_layout_setting);
        ActivityConfigSetting setting = next(ActivityConfigSetting.class);
        click(setting, R.id.activity_setting_layout_config_lock);
        ActivityConfigLock config = next(ActivityConfigLock.class);

        // With no PIN stored, the toggle opens the lock screen in set mode, lock_mode 1; the
        // extra's fallback here is 0.
        click(config, R.id.fragment_config_lock_layout_toggle);
        ActivityLock lock = next(ActivityLock.class);
        assertEquals(1, lock.getIntent().getIntExtra("lock_mode", 0));
        // The first entry only asks for a repeat; the PIN is stored after the second matching
        // entry.
        pin(lock, "1357");
        assertEquals("확인을 위해 한번 더 입력해 주세요.", message(lock));
        pin(lock, "1357");
        assertTrue(lock.isFinishing());
        assertEquals("1357", Mi3Shared.getLockPw(app()));

        // A new config screen is shown to go on from the settings after the lock screen finished.
        config = show(ActivityConfigLock.class, new Intent(app(), ActivityConfigLock.class));
        click(config, R.id.fragment_config_lock_layout_reset_pw);
        lock = next(ActivityLock.class);
        // 9999 then 9990 differ, so the change starts over and the stored PIN stays 1357.
        pin(lock, "9999");
        pin(lock, "9990");
        assertEquals("암호가 일치하지 않습니다.\n처음부터 다시 시도해 주세요.", message(lock));
        assertEquals("1357", Mi3Shared.getLockPw(app()));
        pin(lock, "9990");
        pin(lock, "9990");
        assertEquals("9990", Mi3Shared.getLockPw(app()));

        config = show(ActivityConfigLock.class, new Intent(app(), ActivityConfigLock.class));
        // With a PIN stored, the toggle clears it to an empty string and starts no screen.
        click(config, R.id.fragment_config_lock_layout_toggle);
        assertEquals("", Mi3Shared.getLockPw(app()));
        assertEquals(null, nextIntent());
    }

    /**
     * Digits must be '0' to '9': any other char gives an index outside KEYS and throws.
     */
    private static void pin(Activity lock, String digits) {
        for (char c : digits.toCharArray()) {
            click(lock, KEYS[c - '0']);
        }
    }

    private static String message(Activity lock) {
        return ((TextView) lock.findViewById(R.id.activity_lock_text_msg)).getText().toString();
    }
}
