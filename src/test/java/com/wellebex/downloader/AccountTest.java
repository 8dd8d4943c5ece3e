/*
 * Robolectric tests that drive the login, logout, profile, suggestion and settings screens through
 * the main activity's navigation menu. They check the toasts, AppConfig's login state, the menu
 * and what the server recorded. openLogin and logIn are shared steps: logIn fills the e-mail and
 * password, taps login and settles before the caller checks the outcome.
 */
package com.wellebex.downloader;

import android.view.Menu;
import android.widget.EditText;

import com.wellebex.utils.AppConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AccountTest extends AppTest {

    private LoginActivity openLogin(MainActivity activity) throws Exception {
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_login, 0);
        return next(LoginActivity.class);
    }

    private void logIn(LoginActivity login, String password) throws Exception {
        ((EditText) login.findViewById(R.id.et_email)).setText("demo@example.com");
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        settle();
    }

    @Test
    public void loginRefusesEmptyAndWrongAndLetsTheRightUserIn() throws Exception {
        MainActivity activity = launch();
        LoginActivity login = openLogin(activity);
        // With both fields empty, the click must only show the fill-in toast.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Please fill in e-mail and password", ShadowToast.getTextOfLatestToast());
        logIn(login, "wrong");
        assertEquals("Wrong e-mail or password", ShadowToast.getTextOfLatestToast());
        // A wrong password keeps the login screen open and the user logged out.
        assertFalse(login.isFinishing() || AppConfig.isLogged);
        logIn(login, "demo1234");
        assertTrue(login.isFinishing() && AppConfig.isLogged);
        // The main activity is paused and resumed before its menu is read, as it would be after
        // the login screen closes.
        controller.pause().resume();
        Menu menu = activity.navigationView.getMenu();
        assertEquals("Logout", menu.findItem(R.id.nav_login).getTitle());
        assertTrue(menu.findItem(R.id.nav_profile).isVisible());
    }

    @Test
    public void logoutReturnsTheMenuToLogin() throws Exception {
        // Starting logged in makes the login item act as logout, so opening it must clear
        // isLogged.
        AppConfig.isLogged = true;
        MainActivity activity = launch();
        openLogin(activity);
        assertFalse(AppConfig.isLogged);
        controller.pause().resume();
        Menu menu = activity.navigationView.getMenu();
        assertEquals("Login", menu.findItem(R.id.nav_login).getTitle());
        assertFalse(menu.findItem(R.id.nav_profile).isVisible());
    }

    @Test
    public void profileShowsTheLoggedInUser() throws Exception {
        MainActivity activity = launch();
        logIn(openLogin(activity), "demo1234");
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_profile, 0);
        ProfileActivity profile = next(ProfileActivity.class);
        // The profile shows the name and e-mail of the demo account that just logged in.
        assertEquals("Demo User", text(profile.getWindow().getDecorView(), R.id.tv_profile_name));
        assertEquals("demo@example.com", text(profile.getWindow().getDecorView(), R.id.tv_profile_email));
    }

    @Test
    public void suggestionIsSentUnlessEmpty() throws Exception {
        MainActivity activity = launch();
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_suggest, 0);
        SuggestionActivity suggest = next(SuggestionActivity.class);
        suggest.findViewById(R.id.btn_send).performClick();
        settle();
        assertEquals("Please write a suggestion", ShadowToast.getTextOfLatestToast());
        // The server recorded nothing, so the blank suggestion never left the device.
        assertTrue(server.suggestions.isEmpty());
        ((EditText) suggest.findViewById(R.id.et_suggestion)).setText("More jazz, please");
        suggest.findViewById(R.id.btn_send).performClick();
        settle();
        assertEquals("More jazz, please", server.suggestions.get(0));
        // A success reply from the server finishes the suggestion screen.
        assertTrue(suggest.isFinishing());
    }

    @Test
    public void settingsShowTheLoadedAppDetails() throws Exception {
        MainActivity activity = launch();
        // The app details are loaded and settled first, so the settings screen can read them from
        // AppConfig.
        activity.contentLoader.load();
        settle();
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        String details = text(next(SettingActivity.class).getWindow().getDecorView(), R.id.tv_details);
        // SettingActivity writes each detail as "key: value", so the app name appears in that
        // form.
        assertTrue(details.contains("app_name: Wellebex Music"));
    }
}
