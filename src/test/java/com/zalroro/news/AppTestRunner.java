package com.zalroro.news;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Method;

import java.nio.file.Paths;

import stubserver.StubServer;

/**
 * Runs every test under Robolectric against the replacement server: the one "news.server" names if it is set (as
 * README's start command does), otherwise one started here once per JVM on a free port, with the app's setting
 * pointed at it before any app class loads. org.apache.http, the server, Gson and this runner stay outside the
 * sandbox: android-all's old org.apache.http classes would shadow httpclient 4.5, and tests read the server's state
 * (SERVER.db(), in Gson's types) directly.
 */
public class AppTestRunner extends RobolectricTestRunner {
    /** The in-process server, or null when the tests run against the one "news.server" names. */
    public static final StubServer SERVER;

    static {
        if (System.getProperty("news.server") != null) {
            SERVER = null;
        } else {
            try {
                SERVER = StubServer.start(0, Paths.get("stubs/stubserver/data.json"));
            } catch (Exception e) {
                throw new ExceptionInInitializerError(e);
            }
            System.setProperty("news.server", "http://127.0.0.1:" + SERVER.port());
        }
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /**
     * Robolectric starts a new application each test but keeps classes: as in a new process, no logged-in user and no
     * open database helper (of the last test's files) carry over.
     */
    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        ClassLoader app = sandbox.getRobolectricClassLoader();
        app.loadClass("com.zalroro.news.global.App").getField("user").set(null, null);
        app.loadClass("com.j256.ormlite.android.apptools.OpenHelperManager")
                .getMethod("setHelper", app.loadClass("com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper"))
                .invoke(null, (Object) null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquirePackage("stubserver.")
                .doNotAcquirePackage("com.google.gson.")
                .doNotAcquireClass(AppTestRunner.class.getName())
                .build();
    }
}
