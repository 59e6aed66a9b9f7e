package stubs.server;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.os.Looper;

import com.netease.cloudgame.tv.support.ApiVersionHelper;
import com.netease.cloudgame.tv.support.UrlBuilder;
import com.netease.cloudgame.tv.support.UserSessionResponse;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * The job tests' shared set-up: as a {@code @ClassRule}, the stand-in server answers as the app's API; the package
 * gets the signer an installed one carries, a user can log in, and a test waits on the main looper for the program.
 */
public class StandIn extends ExternalResource {

    @Override
    protected void before() throws Exception {
        System.setProperty(UrlBuilder.API_PROPERTY, StubServer.start());
    }

    @Override
    protected void after() {
        try {
            StubServer.stop();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.clearProperty(UrlBuilder.API_PROPERTY);
    }

    /** An installed package always carries its signer (a debug one here); Robolectric's has none. */
    public static void sign() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[] {new Signature("0123")};
    }

    /** A user logged in as the QR login leaves one. */
    public static void login() {
        UserSessionResponse session = new UserSessionResponse();
        session.token = "user-token";
        session.userId = "user-1";
        ApiVersionHelper.saveSession(session);
        ApiVersionHelper.setLoginState(1);
    }

    /** Runs the main looper until the condition holds (about ten seconds at most). */
    public static boolean idle(BooleanSupplier until) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (until.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
