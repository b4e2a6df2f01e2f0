/*
 * Builds tokens locally; unlike real sign-in, no credentials are sent or checked.
 */
package stubs;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for Facebook and Google sign-in, services that cannot be had here: it hands back an
 * access token for the typed email and login type, the same one each time.
 */
public final class SignIn {

    public static String accessToken(int type, String email) {
        return UUID.nameUUIDFromBytes((type + ":" + email).getBytes(StandardCharsets.UTF_8)).toString();
    }
}
