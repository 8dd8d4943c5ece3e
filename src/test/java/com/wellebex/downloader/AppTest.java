/*
 * Base for the Robolectric tests: before each test it starts the server from Launcher.startStandIn
 * and resets the shared AppConfig fields and the bus's sticky events, so every test begins with an
 * empty queue and isLogged false. Subclasses drive the app through launch, next, type, tap and
 * settle. launch and next record each activity controller they build in opened, so stopServer can
 * tear the activities down. Intents the app sends to PlayerService are only recorded until
 * runServices feeds them to one service controller, which stopServer destroys along with the
 * server.
 */
package com.wellebex.downloader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.wellebex.stubs.StandInServer;
import com.wellebex.utils.AppConfig;
import com.wellebex.utils.EventBusHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server for each test and drives the app as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The Robolectric application; its shadow records the activities and services the app asks to
     * start, which next and runServices read back.
     */
    protected final Application app = RuntimeEnvironment.getApplication();
    protected StandInServer server;
    /**
     * Null until runServices receives its first intent; from then on the same service takes every
     * later intent in the test.
     */
    protected ServiceController<PlayerService> service;

    @Before
    public void startServer() throws Exception {
        server = Launcher.startStandIn();
        // AppConfig fields are static and outlive a test, so without these resets one test's
        // queue, position and flags would be seen by the next.
        AppConfig.songQueue.clear();
        AppConfig.queueTag = "";
        AppConfig.playPosition = 0;
        AppConfig.playRequested = AppConfig.queueChanged = AppConfig.isLogged = false;
        // Sticky events also outlive a test; PlayerTest reads the sticky Album event, so it must
        // start absent.
        EventBusHolder.getBus().removeAllStickyEvents();
    }

    /** Closes what a test opened, so no screen of it hears the next test's events. */
    @After
    public void stopServer() {
        // Each screen goes through pause, stop and destroy; one the test already closed may throw,
        // and that is ignored so the remaining screens still close.
        for (ActivityController<?> opened : this.opened) {
            try {
                opened.pause().stop().destroy();
            } catch (RuntimeException alreadyClosed) {
                // closed by the test itself
            }
        }
        server.stop();
        // Null when the test never called runServices.
        if (service != null) {
            service.destroy();
        }
    }

    /**
     * The most recent MainActivity from launch; PlayerTest closes it directly to simulate leaving
     * the app.
     */
    protected ActivityController<MainActivity> controller;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    protected MainActivity launch() throws Exception {
        // setup takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(controller);
        settle();
        return controller.get();
    }

    /** Types in the toolbar's search box, submitting when asked, and lets the list follow. */
    protected void type(MainActivity activity, String text, boolean submit) throws Exception {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView();
        search.setIconified(false);
        search.setQuery(text, submit);
        // Ten rounds of a 10 ms sleep and a settle, about 100 ms of real time, let results that
        // arrive after the query is set still reach the list before the test reads it.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(10);
            settle();
        }
    }

    protected void settle() throws Exception {
        Launcher.settle();
    }

    /** Opens the activity the app last asked for, checking its class. */
    protected <T extends Activity> T next(Class<T> type) throws Exception {
        // Each call consumes one recorded start, so a second next reads the following one; with
        // none recorded, getComponent fails on null.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the app's own intent, so the extras it set reach the new activity.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        T activity = controller.get();
        settle();
        return activity;
    }

    /** Delivers the intents the app sent PlayerService to one running service. */
    protected void runServices() {
        Intent intent;
        // Drains every recorded service intent in order, idling the main looper after each so work
        // the service posted runs before the next intent.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(PlayerService.class).create();
            }
            service.withIntent(intent).startCommand(0, 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Taps the row at this position with a touch, as a finger would. */
    protected void tap(RecyclerView list, int position) throws Exception {
        // The row must be laid out: for a position off screen findViewByPosition gives null, so
        // callers scroll to it first.
        View row = list.getLayoutManager().findViewByPosition(position);
        // Touch point is the row's centre in the list's coordinates; a row at left 0 and width 300
        // gives x = 150.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up are 10 ms apart, well short of a long press, so the list treats them as a
        // click.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** Lets a drawer or panel animation run to its end. */
    protected void animate(View view) {
        // Forty steps of 20 ms give 800 ms of looper time; computeScroll each step advances
        // scroller-driven animations such as the drawer's.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            view.computeScroll();
        }
    }

    protected void setNetwork(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected gives an active Wi-Fi network in the CONNECTED state; not connected leaves no
        // active network at all.
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    protected static String text(View root, int id) {
        // Fails with a ClassCastException if the view with this id is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
