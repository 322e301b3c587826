package com.dorvania.z13.community;

import android.os.Looper;

import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.module.UserSession;
import com.priberex.common.constants.ResponseCodeChecker;
import com.priberex.common.http.HttpCallback;

import org.junit.After;
import org.junit.Before;

import stubs.community.CommunityServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the community stand-in on 127.0.0.1 and points the app's server setting at it. */
public abstract class CommunityTestBase {
    protected CommunityServer server;
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new CommunityServer().start(0);
        ResponseCodeChecker.localServerUrl = server.baseUrl();
        ResponseCodeChecker.FILE_INFO_URL = server.baseUrl() + "/openupload/fileinfo";
        ResponseCodeChecker.UPLOAD_CHUNKS = server.baseUrl() + "/openupload/finish";
    }

    @After
    public void stopServer() {
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        if (UserSession.getInstance().isLoggedIn()) {
            UserSession.getInstance().logout();
        }
        server.stop();
    }

    /** Opens a screen with the intent its caller sends; it is closed after the test, before the server stops. */
    protected <A extends android.app.Activity> A open(Class<A> type, android.content.Intent intent) {
        org.robolectric.android.controller.ActivityController<A> c = org.robolectric.Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** The first RecyclerView in a view tree, or null. */
    protected static android.support.v7.widget.RecyclerView recycler(android.view.View v) {
        if (v instanceof android.support.v7.widget.RecyclerView) return (android.support.v7.widget.RecyclerView) v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.support.v7.widget.RecyclerView found = recycler(((android.view.ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Taps a view and lets the main looper run what the tap posted (ButterKnife re-enables clicks so). */
    protected static void click(android.view.View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until cond holds (the API answers on the main thread). */
    protected static void waitFor(java.util.function.BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** A callback that keeps the answer. */
    public static class Result extends HttpCallback<String> {
        public String body;
        public boolean ok, done;

        @Override
        public void onSuccess(String result) {
            body = result;
            ok = true;
            done = true;
        }

        @Override
        public void onFailure(String error) {
            body = error;
            done = true;
        }
    }

    protected Result call(java.util.function.Consumer<Result> request) throws InterruptedException {
        Result r = new Result();
        request.accept(r);
        waitFor(() -> r.done);
        return r;
    }

    /** A view that records each call as "method" -> its arguments. */
    @SuppressWarnings("unchecked")
    protected static <V> V recorder(Class<V> type, java.util.Map<String, Object[]> calls) {
        return (V) java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, m, args) -> {
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? proxy == args[0] : m.getName().equals("hashCode") ? 0 : "recorder";
            }
            calls.put(m.getName(), args == null ? new Object[0] : args);
            return null;
        });
    }

    /** Logs in through the API with a sign-in code, as XYLoginActivity does, and keeps the token. */
    protected void login(String code) throws InterruptedException {
        Result r = call(cb -> CommunityApi.getInstance().login(code, "1", cb));
        assertTrue(r.body, r.ok);
        UserSession.getInstance().getUserInfo().parseToken(r.body);
        long uid = UserSession.getInstance().getUserInfo().realmGet$userId();
        Result info = call(cb -> CommunityApi.getInstance().requestUserInfo(uid + "", cb));
        UserSession.getInstance().getUserInfo().parseInfo(info.body);
    }
}
